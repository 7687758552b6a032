/*
 * Builds request signatures from a parameter map and a shared key.
 */
package com.brivania.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class FYSignUtils {

    /**
     * md5 hex of "k1=v1&k2=v2..." + key: every entry but "sign", keys in ascending order, a null
     * value as "". For example {b=2, a=1} with key K signs "a=1&b=2K". The server checks the same
     * way.
     */
    public static String sign(Map params, String key) {
        // TreeMap sorts in String order, where capitals come before lowercase: {a=1, B=2} gives
        // "B=2&a=1" before the key.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // String.valueOf turns a null key into the text null.
                String k = String.valueOf(e.getKey());
                // The sign entry is left out, so a map that already carries its signature signs to
                // the same value.
                if (!"sign".equals(k)) {
                    sorted.put(k, e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(e.getKey()).append("=").append(e.getValue());
        }
        builder.append(FYStringUtils.clearNull(key));
        return FYMD5Utils.md5(builder.toString());
    }
}
