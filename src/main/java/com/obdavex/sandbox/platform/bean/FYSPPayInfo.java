/*
 * Three text fields that PlatformActionImpl.pay reads to build the confirmation text; nothing
 * parses or checks them.
 */
package com.obdavex.sandbox.platform.bean;

/**
 * 订单信息, shown to the player to confirm or cancel. amount is in yuan.
 */
public class FYSPPayInfo {

    private String goodsName;
    /**
     * Appended as it stands before 元, e.g. "6" shows as 6元, so it must already be formatted for
     * display.
     */
    private String amount;
    private String appOrderId;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }
}
