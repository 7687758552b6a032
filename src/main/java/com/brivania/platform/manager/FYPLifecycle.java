/*
 * Lazily created singleton that holds one foreground/background flag, written by lifecycle hooks
 * and read elsewhere.
 */
package com.brivania.platform.manager;

/**
 * Foreground/background flag, set by FYPlatform.onStart/onStop and read by the online report.
 */
public class FYPLifecycle {

    private static FYPLifecycle instance;
    /**
     * Starts false, so before any onStop the app counts as being in the foreground.
     */
    private boolean isBackground;

    private FYPLifecycle() {
    }

    public static FYPLifecycle getInstance() {
        if (instance == null) {
            instance = new FYPLifecycle();
        }
        return instance;
    }

    public boolean isIsBackground() {
        return isBackground;
    }

    public void setIsBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }
}
