package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service): the answer of
 * the number prefetch.
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
