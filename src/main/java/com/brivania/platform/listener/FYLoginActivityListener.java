/*
 * Single-method callback through which a login page can be told to close.
 */
package com.brivania.platform.listener;

import java.util.Map;

/**
 * Lets other login paths close FYLoginActivity or FYHistoryActivity.
 */
public interface FYLoginActivityListener {

    void result(Map map);
}
