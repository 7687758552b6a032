/*
 * Turns an hour of today into a Unix timestamp in seconds, using the device's local time zone.
 */
package com.brivania.antiaddiction.utils;

import java.util.Calendar;

/**
 * 时间段工具
 */

public class TimeSection {

    //今天 hour 点整的时间戳(秒), 本地时区
    public static long timestampOf(int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls over to midnight at the end of today.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
