package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service): whether the auth page opened.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
