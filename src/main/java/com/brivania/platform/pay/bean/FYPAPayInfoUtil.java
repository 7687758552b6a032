/*
 * Lazily created process-wide holder for the current FYPAPayInfo. It is null until setPayInfo is
 * called, and each later call replaces it.
 */
package com.brivania.platform.pay.bean;

/**
 * 临时储存支付信息
 */

public class FYPAPayInfoUtil {
    public FYPAPayInfo payInfo;
    public static FYPAPayInfoUtil instance;

    public static FYPAPayInfoUtil getInstance() {
        if (instance == null) {
            instance = new FYPAPayInfoUtil();
        }
        return instance;
    }

    public FYPAPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(FYPAPayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
