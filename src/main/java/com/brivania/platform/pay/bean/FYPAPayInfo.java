/*
 * Carries one order's details for a payment request. Every field is a string, including amount and
 * goodsNum, so nothing here parses or validates numbers. Every getter except getUnionId passes its
 * value through FYStringUtils.clearNull, and getUnionId returns the field exactly as stored.
 */
package com.brivania.platform.pay.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * 支付信息
 */

public class FYPAPayInfo {

    public String goodsName; // 商品名称
    /**
     * Kept as text exactly as set, so any format rules for the amount belong to the caller.
     */
    public String amount; // 商品金额
    public String openId;
    public String unionId;
    public String goodsId; // 游戏商品ID
    public String goodsNum; // 游戏商品数量
    public String appCallbackExt; // 附加信息
    public String appCallbackUrl; // 游戏厂商回调地址
    public String appOrderId; // 游戏订单号

    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    public String getAppCallbackExt() {
        return FYStringUtils.clearNull(appCallbackExt);
    }

    public String getAppCallbackUrl() {
        return FYStringUtils.clearNull(appCallbackUrl);
    }

    public String getAppOrderId() {
        return FYStringUtils.clearNull(appOrderId);
    }

    public String getGoodsId() {
        return FYStringUtils.clearNull(goodsId);
    }

    public String getGoodsName() {
        return FYStringUtils.clearNull(goodsName);
    }

    public String getGoodsNum() {
        return FYStringUtils.clearNull(goodsNum);
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    /**
     * Returned raw, unlike the other getters, so it is null if it was never set.
     */
    public String getUnionId() {
        return unionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppCallbackExt(String appCallbackExt) {
        this.appCallbackExt = appCallbackExt;
    }

    public void setAppCallbackUrl(String appCallbackUrl) {
        this.appCallbackUrl = appCallbackUrl;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
