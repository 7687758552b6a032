/*
 * Holds the one platform listener that login results go to; getInstence creates the shared holder
 * lazily, and the listener stays null until setListener is called.
 */
package com.obdavex.sandbox.platform.listener;

public class FYSPListenerHolder {

    public static FYSPListenerHolder instance;

    public FYSPPlatformListener listener;


    public static FYSPListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYSPListenerHolder();
        }
        return instance;
    }

    public FYSPPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYSPPlatformListener listener) {
        this.listener = listener;
    }
}
