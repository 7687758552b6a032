package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** Stand-in for the WeChat open SDK (a sign-in service): a request sent to the WeChat app. */
public abstract class BaseReq {

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_command_type", getType());
    }
}
