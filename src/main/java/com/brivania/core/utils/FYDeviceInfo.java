/*
 * Gathers device identifiers and build details, falling back to empty strings where a value is
 * missing.
 */
package com.brivania.core.utils;

import android.os.Build;

/**
 * Device identifiers. The device UUID is made once and kept in FYStorageUtils, so it is stable for
 * the install. IMEI and MAC address are not readable by apps on current Android, so they are "".
 */
public class FYDeviceInfo {

    private static final String DEVICE_UUID_KEY = "FY_DEVICE_UUID";

    /**
     * Synchronized so that two first calls cannot each create and store a different id; the id
     * changes only if the stored value is cleared.
     */
    public static synchronized String getDeviceUUID() {
        FYStorageUtils storage = new FYStorageUtils();
        String uuid = storage.getString(DEVICE_UUID_KEY);
        if (FYStringUtils.isEmpty(uuid)) {
            uuid = FYStringUtils.getRandomUUID();
            storage.setString(DEVICE_UUID_KEY, uuid);
        }
        return uuid;
    }

    /**
     * Returns a fresh id on every call, unlike getDeviceUUID.
     */
    public static String getRandomDeviceId() {
        return FYStringUtils.getRandomUUID();
    }

    public static String getDeviceModel() {
        return FYStringUtils.clearNull(Build.MODEL);
    }

    public static String getOSVersion() {
        return FYStringUtils.clearNull(Build.VERSION.RELEASE);
    }

    public static String getIMEI() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }
}
