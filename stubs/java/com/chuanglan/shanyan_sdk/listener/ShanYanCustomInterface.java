package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** Stand-in for the one-key carrier login SDK (a sign-in service): a click on a custom view. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
