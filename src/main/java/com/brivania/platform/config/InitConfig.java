/*
 * Holds the SDK's configuration values in one shared instance that is created on first request.
 * The string getters pass their fields through FYStringUtils.clearNull. The theme color is checked
 * with RegexUtils.isColor both when it is set and when it is read, and falls back to "#1D67FA"
 * when the check fails. Login style is returned exactly as it was stored.
 */
package com.brivania.platform.config;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.util.RegexUtils;

public class InitConfig {
    private String mAppId;
    private String mAppKey;
    private String mChannelId;
    private String mOrientation;
    private String mWeixinAppId;
    private String mQQAppId;
    private String mShanyanAppId;
    private String companyId;
    /**
     * Default theme color. FYAction uses this color for the button backgrounds and text colors of
     * its dialogs.
     */
    private String themeColor = "#1D67FA";
    private String loginStyle;

    public String getThemeColor() {
        // If the stored color fails the check, the field is reset to the default, so later reads
        // return "#1D67FA" as well.
        if (!RegexUtils.isColor(themeColor)){
            themeColor = "#1D67FA";
        }
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        // An invalid argument is replaced before it is stored, so the field keeps a value that
        // passes RegexUtils.isColor.
        if (!RegexUtils.isColor(themeColor)){
            themeColor = "#1D67FA";
        }
        this.themeColor = themeColor;
    }

    private static InitConfig instance;
    private InitConfig(){

    }

    /**
     * The instance is created lazily on the first call. Every caller after that shares the same
     * object and the values set on it.
     */
    public static InitConfig getInstance(){
        if (instance == null){
            instance = new InitConfig();
        }
        return instance;
    }

    public String getmAppId() {
        return FYStringUtils.clearNull(mAppId);
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getmAppKey() {
        return FYStringUtils.clearNull(mAppKey);
    }

    public void setmAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getmChannelId() {
        return FYStringUtils.clearNull(mChannelId);
    }

    public void setmChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public String getmOrientation() {
        return FYStringUtils.clearNull(mOrientation);
    }

    public void setmOrientation(String mOrientation) {
        this.mOrientation = mOrientation;
    }

    public String getmWeixinAppId() {
        return FYStringUtils.clearNull(mWeixinAppId);
    }

    public void setmWeixinAppId(String mWeixinAppId) {
        this.mWeixinAppId = mWeixinAppId;
    }

    public String getmQQAppId() {
        return FYStringUtils.clearNull(mQQAppId);
    }

    public void setmQQAppId(String mQQAppId) {
        this.mQQAppId = mQQAppId;
    }

    public String getmShanyanAppId() {
        return FYStringUtils.clearNull(mShanyanAppId);
    }

    public void setmShanyanAppId(String mShanyanAppId) {
        this.mShanyanAppId = mShanyanAppId;
    }

    public String getCompanyId() {
        return FYStringUtils.clearNull(companyId);
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getLoginStyle() {
        // Unlike the other getters, this one skips clearNull, so it returns null until a style has
        // been set.
        return loginStyle;
    }

    public void setLoginStyle(String loginStyle) {
        this.loginStyle = loginStyle;
    }
}
