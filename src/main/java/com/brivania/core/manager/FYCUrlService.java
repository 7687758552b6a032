/*
 * A singleton that reads the config asset once, in its constructor. getDevURLMap returns the
 * stored map itself, not a copy, so changes to it reach every module that picks a dev URL.
 */
package com.brivania.core.manager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The environment ("dev", "sit", anything else is production) and, for "dev", the map of base
 * URLs by key (for example FYP_PAY_URL). Both start from "environment_type" and "dev_url_map" in
 * the game config asset; the setters let the host or a test point the SDK elsewhere.
 */
public class FYCUrlService {

    private static FYCUrlService instance;

    private String environmentType;
    private Map<String, String> devURLMap;

    public static synchronized FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    private FYCUrlService() {
        JSONObject config = FYCoreConfigManager.readConfig();
        // A missing key gives "", which matches neither "dev" nor "sit" and so selects production.
        environmentType = config.optString("environment_type");
        devURLMap = new HashMap<String, String>();
        JSONObject map = config.optJSONObject("dev_url_map");
        if (map != null) {
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each entry is stored through optString, so a non-string value is kept as its
                // string form.
                devURLMap.put(key, map.optString(key));
            }
        }
    }

    public String getEnvironmentType() {
        return environmentType;
    }

    public void setEnvironmentType(String environmentType) {
        this.environmentType = environmentType;
    }

    public Map<String, String> getDevURLMap() {
        return devURLMap;
    }

    public void setDevURLMap(Map<String, String> devURLMap) {
        // The whole map is replaced, not merged; a null map is handled by the dev lookups in
        // ApiHost and FYCombineURLManager, which fall back to their built-in hosts.
        this.devURLMap = devURLMap;
    }
}
