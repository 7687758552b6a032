/*
 * Callback pair for the user center: result to refresh it, logout to close it.
 */
package com.brivania.platform.listener;

import java.util.Map;

/**
 * Lets bind results refresh the user center (result) or close it (logout).
 */
public interface FYUserCenterActivityListener {

    void result(Map map);

    void logout();
}
