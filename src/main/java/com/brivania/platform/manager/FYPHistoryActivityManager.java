/*
 * Lazily created singleton that carries one FYLoginActivityListener between the history page and
 * the other login paths. Setting a listener replaces any earlier one, and callers must check for
 * null before use.
 */
package com.brivania.platform.manager;

import com.brivania.platform.listener.FYLoginActivityListener;

/**
 * Holds the listener of the open FYHistoryActivity, so other login paths can close it. Null when
 * that page was never opened.
 */
public class FYPHistoryActivityManager {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static FYPHistoryActivityManager instance;
    private FYLoginActivityListener listener;

    private FYPHistoryActivityManager() {
    }

    public static FYPHistoryActivityManager getInstance() {
        if (instance == null) {
            instance = new FYPHistoryActivityManager();
        }
        return instance;
    }

    public FYLoginActivityListener getListener() {
        return listener;
    }

    public void setListener(FYLoginActivityListener listener) {
        // A later set overwrites the earlier listener, and passing null clears it.
        this.listener = listener;
    }
}
