/*
 * Lazily created singleton holding four independent boolean flags that different parts of the SDK
 * write and read. Nothing resets them together; each keeps its last set value for the life of the
 * process.
 */
package com.brivania.platform.manager;

/**
 * Process-wide flags: init result, one-key prefetch result, logout state and the one-key
 * agreement checkbox.
 */
public class FYStatusManager {

    private static FYStatusManager instance;
    /**
     * All four flags start false until something sets them.
     */
    private boolean iniStatus;
    private boolean initShanYanStatus;
    /**
     * Stays true after a logout until something sets it back to false.
     */
    private boolean islogout;
    /**
     * Holds the checkbox state as last set; nothing here ties it to the prefetch flag.
     */
    private boolean isShanYanCheckbox;

    private FYStatusManager() {
    }

    public static FYStatusManager getInstance() {
        if (instance == null) {
            instance = new FYStatusManager();
        }
        return instance;
    }

    public boolean isIniStatus() {
        return iniStatus;
    }

    public void setIniStatus(boolean iniStatus) {
        this.iniStatus = iniStatus;
    }

    public boolean isInitShanYanStatus() {
        return initShanYanStatus;
    }

    public void setInitShanYanStatus(boolean initShanYanStatus) {
        this.initShanYanStatus = initShanYanStatus;
    }

    public boolean isIslogout() {
        return islogout;
    }

    public void setIslogout(boolean islogout) {
        this.islogout = islogout;
    }

    public boolean isisShanYanCheckbox() {
        return isShanYanCheckbox;
    }

    public void setisShanYanCheckbox(boolean isShanYanCheckbox) {
        this.isShanYanCheckbox = isShanYanCheckbox;
    }
}
