/*
 * Process-wide singleton holding the order ids and payment URLs for the current payment.
 * FYPAWebActivity loads getWxPayurl on every resume and getAliPayUrl when AliPay status 320105
 * arrives. Whatever is set here drives those reloads until it is overwritten, because nothing in
 * this class clears it.
 */
package com.brivania.platform.pay.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * 微信与支付宝的支付信息
 */

public class FYPAWXPayInfo {

    public String orderId;//订单号
    public String wxOrderId;//微信订单号
    public String wxPayurl;//微信支付链接
    public String aliPayUrl;//支付宝支付链接

    public static FYPAWXPayInfo instance = null;

    public static FYPAWXPayInfo getInstance() {
        if (null == instance) {
            instance = new FYPAWXPayInfo();
        }
        return instance;
    }

    public String getAliPayUrl() {
        return FYStringUtils.clearNull(aliPayUrl);
    }

    /**
     * Only getOrderId returns its raw field, while the other getters go through clearNull.
     */
    public String getOrderId() {
        return orderId;
    }

    public String getWxOrderId() {
        return FYStringUtils.clearNull(wxOrderId);
    }

    public String getWxPayurl() {
        return FYStringUtils.clearNull(wxPayurl);
    }

    public void setAliPayUrl(String aliPayUrl) {
        this.aliPayUrl = aliPayUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setWxOrderId(String wxOrderId) {
        this.wxOrderId = wxOrderId;
    }

    public void setWxPayurl(String wxPayurl) {
        this.wxPayurl = wxPayurl;
    }
}
