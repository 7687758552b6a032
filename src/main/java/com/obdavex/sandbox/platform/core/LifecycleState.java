/*
 * A lazily created singleton holding one public flag, inBackground, which is false until first
 * set.
 */
package com.obdavex.sandbox.platform.core;

/**
 * 前后台状态, set by FYSandboxPlatform.onStart/onStop.
 */
public class LifecycleState {

    private static LifecycleState instance;

    public boolean inBackground;

    public static LifecycleState getInstance() {
        if (instance == null) {
            instance = new LifecycleState();
        }
        return instance;
    }
}
