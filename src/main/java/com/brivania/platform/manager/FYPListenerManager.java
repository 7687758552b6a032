/*
 * Lazily created singleton that keeps the game's platform listener so SDK code can report back to
 * the game later.
 */
package com.brivania.platform.manager;

import com.brivania.platform.listener.FYPlatformListener;

/**
 * Holds the game's listener given to doInit.
 */
public class FYPListenerManager {

    private static FYPListenerManager instance;
    /**
     * Null until doInit stores it, so callers reporting to the game must check it first.
     */
    private FYPlatformListener listener;

    private FYPListenerManager() {
    }

    public static FYPListenerManager getInstance() {
        if (instance == null) {
            instance = new FYPListenerManager();
        }
        return instance;
    }

    public FYPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYPlatformListener listener) {
        this.listener = listener;
    }
}
