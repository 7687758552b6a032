/*
 * Holds only the int status of the payment SDK's init callback.
 */
package com.brivania.platform.pay.bean;

/**
 * 初始化回调信息
 */
public class FYPAInitCallbackInfo {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
