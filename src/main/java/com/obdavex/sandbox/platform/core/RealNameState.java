/*
 * Counts how often each user skipped the optional real-name page and decides whether another skip
 * is allowed. addSkipTime reads the user's count from the persisted map, adds one and writes it
 * back through Storage. canSkip only compares the in-memory realManagerTime with SKIP_TIMES.
 * getInstance creates one shared instance lazily.
 */
package com.obdavex.sandbox.platform.core;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * 实名状态. realManagerTime is how often the user has skipped the optional real-name page, kept per
 * user id in the map "FYSP3_RealManagerTime"; after SKIP_TIMES skips the page is forced.
 */
public class RealNameState {

    private static final String REAL_MANAGER_TIME = "FYSP3_RealManagerTime";
    private static final int SKIP_TIMES = 2;
    private static RealNameState instance;

    public boolean inBackground;
    public int realManagerTime;
    public final Storage storage = new Storage();

    public static RealNameState getInstance() {
        if (instance == null) {
            instance = new RealNameState();
        }
        return instance;
    }

    /**
     * True only below SKIP_TIMES: counts 0 and 1 allow a skip, and 2 or more force the page.
     */
    public boolean canSkip() {
        return realManagerTime < SKIP_TIMES;
    }

    /**
     * 跳过一次实名
     */
    public void addSkipTime(String userId) {
        String time = storage.getMapItem(REAL_MANAGER_TIME, userId);
        // A missing entry counts as zero skips, so the first call stores 1; stored text that is
        // not a number makes Integer.valueOf throw NumberFormatException.
        int skipTime = FYStringUtils.isEmpty(time) ? 0 : Integer.valueOf(time);
        storage.setMapItem(REAL_MANAGER_TIME, userId, String.valueOf(skipTime + 1));
    }

    /**
     * Maps kept as JSON strings in FYStorageUtils; a missing item reads as "".
     */
    public static class Storage {

        private final FYStorageUtils store = new FYStorageUtils();

        public String getMapItem(String mapKey, String itemKey) {
            Object value = store.getMap(mapKey).get(itemKey);
            return value == null ? "" : String.valueOf(value);
        }

        public void setMapItem(String mapKey, String itemKey, String value) {
            // Read, change, write back: the whole map is stored again, so other users' counts are
            // kept.
            Map map = store.getMap(mapKey);
            map.put(itemKey, value);
            store.setMap(mapKey, map);
        }
    }
}
