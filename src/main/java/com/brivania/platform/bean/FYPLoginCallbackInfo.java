/*
 * Bundles a login outcome: a status, a message, and the account's union and open ids, user name,
 * birthday and token. It is a plain holder; the setters store what they get and nothing checks
 * that the fields agree, so a success status can come with an empty token.
 */
package com.brivania.platform.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * 登录回调信息
 */
public class FYPLoginCallbackInfo {

	/**
	 * 结果状态
	 */
	private int status;

	/**
	 * 错误信息
	 */
	private String message;

	/**
	 * 用户统一标识
	 */
	private String unionId;

	/**
	 * 账号id
	 */
	private String openId;

	/**
	 * 登录账号
	 */
	private String userName;

	/**
	 * 生日
	 */
	private String birthday;

	/**
	 * token
	 */
	private String token;

	/**
	 * status is an int that defaults to 0 when setStatus is never called, so an unset status reads
	 * the same as 0.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * String getters return the field passed through FYStringUtils.clearNull, not the raw value
	 * that was set.
	 */
	public String getMessage() {
		return FYStringUtils.clearNull(message);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUnionId() {
		// Routed through clearNull like getMessage; unionId and openId are separate fields, so
		// setting one leaves the other as it was.
		return FYStringUtils.clearNull(unionId);
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getOpenId() {
		return FYStringUtils.clearNull(openId);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserName() {
		return FYStringUtils.clearNull(userName);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBirthday() {
		return FYStringUtils.clearNull(birthday);
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getToken() {
		// Cleaned by clearNull like the other strings; nothing here checks the token's form.
		return FYStringUtils.clearNull(token);
	}

	public void setToken(String token) {
		this.token = token;
	}
}
