package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service): the answer of init.
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}
