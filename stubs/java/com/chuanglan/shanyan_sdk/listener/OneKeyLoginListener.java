package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service): the answer of
 * the one-key login.
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
