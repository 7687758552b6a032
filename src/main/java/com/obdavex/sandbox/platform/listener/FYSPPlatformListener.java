/*
 * Callback interface the sandbox platform uses to hand login results back.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;

/**
 * 沙盒平台回调
 */
public interface FYSPPlatformListener {

    void loginCallback(FYSPLoginCallbackInfo info);
}
