/*
 * Whole-string checks with Pattern.matches, which compiles the pattern on each call; null input
 * always gives false.
 */
package com.brivania.platform.util;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";
    /**
     * Only 6 or 8 hex digits pass, so the short form #FFF is refused.
     */
    private static final String REGEX_COLOR = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$";

    /**
     * 简单验证手机号：1 开头的 11 位数字
     */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_SIMPLE, input);
    }

    /**
     * Colours Color.parseColor accepts: #RRGGBB or #AARRGGBB.
     */
    public static boolean isColor(String input) {
        return input != null && Pattern.matches(REGEX_COLOR, input);
    }
}
