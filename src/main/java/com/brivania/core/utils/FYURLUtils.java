/*
 * Turns string maps and single strings into URL-encoded query text; mapToURLParam builds each pair
 * through urlEncode, so both share its UTF-8 handling and its fallback to an empty string when
 * encoding throws.
 */
package com.brivania.core.utils;

import java.net.URLEncoder;
import java.util.Map;

public class FYURLUtils {

    /**
     * "k1=v1&k2=v2" in the map's order, keys and values URL-encoded.
     */
    public static String mapToURLParam(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // A null map gives "", and an empty map gives "" too because the loop never runs.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first, so no leading or trailing "&"
            // appears; e.g. entries a=1 then b="x y" give "a=1&b=x+y".
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(urlEncode(entry.getKey())).append("=").append(urlEncode(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * UTF-8 form encoding; null gives "".
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(FYStringUtils.clearNull(str), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
