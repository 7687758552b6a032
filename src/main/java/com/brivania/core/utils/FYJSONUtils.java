/*
 * Converts between JSON text, org.json objects, and plain Java maps and lists.
 */
package com.brivania.core.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FYJSONUtils {

    public static String jsonObjectToJSON(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Returns null for empty or malformed input; callers check for null.
     */
    public static JSONObject jsonToJSONObject(String json) {
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            FYLog.d(e.toString());
            return null;
        }
    }

    /**
     * Nested objects become maps and arrays become lists; bad input gives an empty map.
     */
    public static Map jsonToMap(String json) {
        JSONObject jsonObject = jsonToJSONObject(json);
        // Never returns null, so an empty stored value reads back as an empty map.
        return jsonObject == null ? new HashMap() : toMap(jsonObject);
    }

    public static String mapToJSON(Map map) {
        return map == null ? "" : new JSONObject(map).toString();
    }

    private static Map toMap(JSONObject jsonObject) {
        Map map = new HashMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt does not throw for a key taken from keys(), and each value is converted
            // recursively.
            map.put(key, toValue(jsonObject.opt(key)));
        }
        return map;
    }

    /**
     * For example, {"a":{"b":[1,null]}} becomes a map from a to a map from b to the list [1,
     * null].
     */
    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so callers test for null, not the sentinel; numbers,
        // strings and booleans pass through as org.json parsed them.
        return value == JSONObject.NULL ? null : value;
    }
}
