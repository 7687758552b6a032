/*
 * Holds an Alipay payment status and message for the status callback.
 */
package com.brivania.platform.pay.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * 支付宝支付状态信息
 */
public class FYPAAliPayCallBackInfo {

    private int status;

    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        // clearNull is applied on read, so the stored message itself is left as it was set.
        return FYStringUtils.clearNull(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
