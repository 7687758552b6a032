/*
 * Callback pair for the payment SDK: one call reports init and the other reports a payment result.
 */
package com.brivania.platform.pay.listener;

import com.brivania.platform.pay.bean.FYPAInitCallbackInfo;
import com.brivania.platform.pay.bean.FYPAPayCallbakInfo;

/**
 * 支付SDK回调
 */
public interface FYPAPayListener {

    public void fypaInitCallback(FYPAInitCallbackInfo initCallbackInfo);

    public void fypaPayCallback(FYPAPayCallbakInfo payCallbakInfo);
}
