/*
 * Lazily created singleton that resolves the server base addresses. Both getters go through
 * getURL, which reads the environment type at each call, so a change of environment affects the
 * next request without restarting.
 */
package com.brivania.platform.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base URLs of the account and report servers. Resolved on every call from the current
 * environment: dev takes them from the dev URL map (FYP_ACCOUNT_URL, FYP_REPORT_URL), sit and
 * production use the built-in hosts.
 */
public class FYPURLManager {

    private static FYPURLManager instance;

    private FYPURLManager() {
    }

    public static FYPURLManager getInstance() {
        if (instance == null) {
            instance = new FYPURLManager();
        }
        return instance;
    }

    /**
     * The account base, used by HttpService for every account request.
     */
    public String getBaseURL() {
        return getURL("FYP_ACCOUNT_URL", "http://api.devhost.example/account",
                "https://sit-api.northwind.example/account", "https://api.northwind.example/account");
    }

    public String getBaseReportURL() {
        return getURL("FYP_REPORT_URL", "http://report.devhost.example/report",
                "https://sit-report.northwind.example/report", "https://report.northwind.example/report");
    }

    /**
     * Resolution works as follows: "dev" with a map holding the key returns the map's value; "dev"
     * without it returns devUrl; "sit" returns sitUrl; any other value, null included, returns the
     * production url.
     */
    private String getURL(String devKey, String devUrl, String sitUrl, String url) {
        String environment = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environment)) {
            Map<String, String> urlMap = FYCUrlService.getInstance().getDevURLMap();
            // A missing map is treated as empty, so the built-in dev host is used.
            if (urlMap == null) urlMap = new HashMap<>();
            String devMapUrl = urlMap.get(devKey);
            // An empty map value also falls back to the built-in dev host.
            return FYStringUtils.isEmpty(devMapUrl) ? devUrl : devMapUrl;
        } else if ("sit".equals(environment)) {
            return sitUrl;
        }
        return url;
    }
}
