/*
 * Small string helpers for null handling, emptiness, ids and server switch values.
 */
package com.brivania.core.utils;

import java.util.UUID;

public class FYStringUtils {

    /**
     * null becomes "", any other string is returned as is.
     */
    public static String clearNull(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmpty(String str) {
        // Only null and "" are empty; a string of spaces is not.
        return str == null || str.length() == 0;
    }

    /**
     * A random UUID without dashes, 32 hex characters.
     */
    public static String getRandomUUID() {
        // The UUID's 36 characters minus its 4 dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Server switches arrive as "1" for on; anything else is off.
     */
    public static boolean isEnable(String str) {
        return "1".equals(str);
    }
}
