/*
 * Lazily created singleton that carries one FYLoginActivityListener between the login page and the
 * other login paths. Setting a listener replaces any earlier one, and callers must check for null
 * before use.
 */
package com.brivania.platform.manager;

import com.brivania.platform.listener.FYLoginActivityListener;

/**
 * Holds the listener of the open FYLoginActivity, so other login paths can close it. Null when
 * that page was never opened.
 */
public class FYPLoginActivityManager {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static FYPLoginActivityManager instance;
    private FYLoginActivityListener listener;

    private FYPLoginActivityManager() {
    }

    public static FYPLoginActivityManager getInstance() {
        if (instance == null) {
            instance = new FYPLoginActivityManager();
        }
        return instance;
    }

    public FYLoginActivityListener getListener() {
        return listener;
    }

    /**
     * A later set overwrites the earlier listener, and passing null clears it.
     */
    public void setListener(FYLoginActivityListener listener) {
        this.listener = listener;
    }
}
