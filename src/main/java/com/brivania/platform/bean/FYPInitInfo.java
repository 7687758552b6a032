/*
 * Collects the app's init settings and copies each value into the InitConfig singleton as its
 * setter runs; other code, such as FYPlatform.getWXApi, reads that singleton. Filling this object
 * therefore changes global config at once, even if doInit later rejects the call or is never made.
 * A second instance overwrites whatever it sets, and fields left unset leave earlier InitConfig
 * values in place.
 */
package com.brivania.platform.bean;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.config.InitConfig;

public class FYPInitInfo {

	private String companyId;
	private String appId;
	private String appKey;
	private String channelId;
	private String orientation;
	private String weixinAppId;
	private String qqAppId;
	private String shanyanAppId;
	private String themeColor;
	private String loginStyle;

	/**
	 * Unlike the other getters, this returns the field without FYStringUtils.clearNull, so it can
	 * yield null.
	 */
	public String getThemeColor() {
		return themeColor;
	}

	/**
	 * Here InitConfig is updated before the local field, while the other setters write the field
	 * first; both end up holding the same value either way.
	 */
	public void setThemeColor(String themeColor) {
		InitConfig.getInstance().setThemeColor(themeColor);
		this.themeColor = themeColor;
	}

	public String getLoginStyle() {
		return FYStringUtils.clearNull(loginStyle);
	}

	public void setLoginStyle(String loginStyle) {
		this.loginStyle = loginStyle;
		InitConfig.getInstance().setLoginStyle(loginStyle);
	}

	public String getCompanyId() {
		return FYStringUtils.clearNull(companyId);
	}

	/**
	 * The raw value, null included, is passed to InitConfig; clearNull applies only when reading
	 * back from this object.
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
		InitConfig.getInstance().setCompanyId(companyId);
	}

	public String getAppId() {
		return FYStringUtils.clearNull(appId);
	}

	public void setAppId(String appId) {
		this.appId = appId;
		InitConfig.getInstance().setmAppId(appId);
	}

	public String getAppKey() {
		return FYStringUtils.clearNull(appKey);
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
		InitConfig.getInstance().setmAppKey(appKey);
	}

	public String getChannelId() {
		return FYStringUtils.clearNull(channelId);
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
		InitConfig.getInstance().setmChannelId(channelId);
	}

	public String getOrientation() {
		return FYStringUtils.clearNull(orientation);
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
		InitConfig.getInstance().setmOrientation(orientation);
	}

	public String getWeixinAppId() {
		return FYStringUtils.clearNull(weixinAppId);
	}

	public void setWeixinAppId(String weixinAppId) {
		this.weixinAppId = weixinAppId;
		InitConfig.getInstance().setmWeixinAppId(weixinAppId);
	}

	public String getQqAppId() {
		return FYStringUtils.clearNull(qqAppId);
	}

	public void setQqAppId(String qqAppId) {
		this.qqAppId = qqAppId;
		InitConfig.getInstance().setmQQAppId(qqAppId);
	}

	public String getShanyanAppId() {
		return FYStringUtils.clearNull(shanyanAppId);
	}

	public void setShanyanAppId(String shanyanAppId) {
		this.shanyanAppId = shanyanAppId;
		InitConfig.getInstance().setmShanyanAppId(shanyanAppId);
	}
}
