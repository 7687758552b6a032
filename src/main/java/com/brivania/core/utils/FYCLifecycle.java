/*
 * Process-wide singleton that records what the game reports about its lifecycle; each recorded
 * call name is also written to the debug log.
 */
package com.brivania.core.utils;

/**
 * The last lifecycle call the game forwarded, and whether the game is in the background.
 */
public class FYCLifecycle {

    private static FYCLifecycle instance;

    private String funName;
    private boolean isBackground;

    /**
     * Synchronized so that first callers on different threads share one instance.
     */
    public static synchronized FYCLifecycle getInstance() {
        if (instance == null) {
            instance = new FYCLifecycle();
        }
        return instance;
    }

    public void setFunName(String funName) {
        this.funName = funName;
        FYLog.d("lifecycle:" + funName);
    }

    public void setIsBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }
}
