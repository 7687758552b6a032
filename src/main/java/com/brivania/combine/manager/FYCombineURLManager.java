/*
 * Keeps no state of its own: the setters write through to the shared FYCUrlService. They therefore
 * also change the hosts other modules pick from it, such as the anti-addiction base URL.
 */
package com.brivania.combine.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * Base URL of the combine server, chosen like PayUrlProvider's: environment "dev" takes
 * FYC_COMBINE_URL from the dev URL map (or the built-in dev host), "sit" and other values take the
 * built-in hosts. The deprecated FYCombine.setDev/setDevURLMap hand on to the same settings.
 */
public class FYCombineURLManager {

    private static FYCombineURLManager instance;

    public static synchronized FYCombineURLManager getInstance() {
        if (instance == null) {
            instance = new FYCombineURLManager();
        }
        return instance;
    }

    public void setIsDev(boolean isDev) {
        // Any false value sets "prod", which getCombineUrl treats as production; "sit" cannot be
        // chosen through this setter.
        FYCUrlService.getInstance().setEnvironmentType(isDev ? "dev" : "prod");
    }

    public void setDevURLMap(Map devURLMap) {
        FYCUrlService.getInstance().setDevURLMap(devURLMap);
    }

    public String getCombineUrl() {
        String environment = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environment)) {
            Map<String, String> urlMap = FYCUrlService.getInstance().getDevURLMap();
            // A null map, or a missing or empty FYC_COMBINE_URL, falls back to the built-in dev
            // host.
            String url = urlMap == null ? null : urlMap.get("FYC_COMBINE_URL");
            return FYStringUtils.isEmpty(url) ? "http://api.devhost.example/combine" : url;
        } else if ("sit".equals(environment)) {
            return "https://sit-api.northwind.example/combine";
        }
        return "https://api.northwind.example/combine";
    }
}
