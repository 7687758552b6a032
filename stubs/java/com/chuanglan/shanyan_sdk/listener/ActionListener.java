package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service): clicks on the auth page. Type 2
 * is the agreement box, type 3 the login button; code 1 means the box is ticked, 0 unticked.
 */
public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
