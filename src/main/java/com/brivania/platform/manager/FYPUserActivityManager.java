/*
 * Lazily created singleton that keeps the user center's FYUserCenterActivityListener, so bind
 * flows elsewhere can refresh or close that page. Setting a listener replaces any earlier one, and
 * callers must check for null.
 */
package com.brivania.platform.manager;

import com.brivania.platform.listener.FYUserCenterActivityListener;

/**
 * Holds the user center's listener, so QQ and WeChat bind results can refresh or close it. Null
 * when the user center was never opened.
 */
public class FYPUserActivityManager {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static FYPUserActivityManager instance;
    private FYUserCenterActivityListener listener;

    private FYPUserActivityManager() {
    }

    public static FYPUserActivityManager getInstance() {
        if (instance == null) {
            instance = new FYPUserActivityManager();
        }
        return instance;
    }

    public FYUserCenterActivityListener getListener() {
        return listener;
    }

    public void setListener(FYUserCenterActivityListener listener) {
        // A later set overwrites the earlier listener, and passing null clears it.
        this.listener = listener;
    }
}
