/*
 * Formats epoch seconds, and the current time, as text in the device's time zone and locale.
 */
package com.brivania.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FYTimeUtils {

    /**
     * time is in seconds since the epoch, the unit of FYServerConfigManager.getServerTime.
     */
    public static String format(long time, String pattern) {
        // Multiplying by 1000 gives the milliseconds Date takes, so 60 means one minute after the
        // epoch; a new formatter is made per call.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time * 1000));
    }

    /**
     * The device's current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
