/*
 * Sends debug, info and error messages to logcat under one tag.
 */
package com.brivania.core.utils;

import android.util.Log;

/**
 * android.util.Log under one tag.
 */
public class FYLog {

    private static final String TAG = "FYSDK";

    public static void d(Object msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
