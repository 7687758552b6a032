package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** Stand-in for the WeChat open SDK (a sign-in service): the WeChat app's answer to a request. */
public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_command_type", getType());
        bundle.putInt("wx_err_code", errCode);
        bundle.putString("wx_err_str", errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_err_code");
        errStr = bundle.getString("wx_err_str");
    }
}
