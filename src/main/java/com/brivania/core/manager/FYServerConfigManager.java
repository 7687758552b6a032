/*
 * Process-wide singleton that report code asks for the current time, an id fixed for this launch,
 * and two log switches.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYStringUtils;

/**
 * Time and switches the SDK reports with. The time is the device clock in seconds since the epoch
 * (the unit FYTimeUtils.format takes) as a string; the startup id is made once per launch; both
 * log switches are on.
 */
public class FYServerConfigManager {

    private static FYServerConfigManager instance;

    private final String startUpId = FYStringUtils.getRandomUUID();

    /**
     * Synchronized so that concurrent first calls share one instance, and therefore one startup
     * id.
     */
    public static synchronized FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    public String getServerTime() {
        // Integer division drops the milliseconds: 12345678 ms becomes "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getStartUpId() {
        return startUpId;
    }

    public boolean isReportLogIfNeed() {
        return true;
    }

    public boolean isReportErrorLogIfNeed() {
        return true;
    }
}
