/*
 * Single-method callback that receives Alipay payment status updates.
 */
package com.brivania.platform.pay.listener;

import com.brivania.platform.pay.bean.FYPAAliPayCallBackInfo;

/**
 * 支付宝支付状态回调
 */
public interface FYPAAliPayStatuslisenter {

    public void callBack(FYPAAliPayCallBackInfo data);
}
