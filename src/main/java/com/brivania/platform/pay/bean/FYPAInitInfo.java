/*
 * Holds the values the SDK is initialized with. The getters for appKey, channelId and orientation
 * pass their values through FYStringUtils.clearNull. The getters for appId, companyId and wxAppId
 * return the fields exactly as stored, so their callers must handle whatever was set, including
 * null.
 */
package com.brivania.platform.pay.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * 初始化信息
 */

public class FYPAInitInfo {

    public String appId;
    public String companyId;
    public String appKey;
    public String channelId;
    public String wxAppId;
    public String orientation;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(channelId);
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getOrientation() {
        return FYStringUtils.clearNull(orientation);
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
