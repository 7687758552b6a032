/*
 * Picks the anti-addiction base URL on every call from the environment held by the shared
 * FYCUrlService, so a change of environment takes effect on the next request. Callers append an
 * action path such as "health/config/get" straight after the trailing slash.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷服务地址, ends with "/" (actions are appended). Like PayUrlProvider: "dev" takes
 * FY_ANTI_URL from the dev URL map.
 */

public class ApiHost {

    private static ApiHost instance;

    /**
     * Created lazily on first use; the instance holds no state of its own, so every caller gets
     * the same URL choice.
     */
    public static ApiHost getInstance() {
        if (instance == null) {
            instance = new ApiHost();
        }
        return instance;
    }

    public String getBaseUrl() {
        String environment = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environment)) {
            Map<String, String> urlMap = FYCUrlService.getInstance().getDevURLMap();
            // A null map becomes an empty one, so the lookup below yields null and the built-in
            // dev host is used.
            if (urlMap == null) urlMap = new HashMap();
            String baseUrl = urlMap.get("FY_ANTI_URL");
            if (FYStringUtils.isEmpty(baseUrl)) {
                baseUrl = "http://api.devhost.example/anti/";
            }
            return baseUrl;
        } else if ("sit".equals(environment)) {
            return "https://sit-api.northwind.example/anti/";
        }
        return "https://api.northwind.example/anti/";
    }
}
