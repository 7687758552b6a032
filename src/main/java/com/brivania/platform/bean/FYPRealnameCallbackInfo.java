/*
 * Holds the result of a real-name check: an int status, a message, the birthday, and total and
 * remaining time kept as strings. String getters pass values through FYStringUtils.clearNull, and
 * setters store them unchanged.
 */
package com.brivania.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYPRealnameCallbackInfo {

	/**
	 * 结果状态
	 */
	private int status;

	/**
	 * 错误信息
	 */
	private String message;

	/**
	 * 生日
	 */
	private String birthday;

	/**
	 * 总共时间
	 */
	private String totalTime;

	/**
	 * 剩余时间
	 */
	private String remainTime;

	/**
	 * Primitive int, so status reads 0 until it is set.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return FYStringUtils.clearNull(message);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBirthday() {
		return FYStringUtils.clearNull(birthday);
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * The time values are strings, so callers parse them themselves; this class fixes no unit.
	 */
	public String getTotalTime() {
		return FYStringUtils.clearNull(totalTime);
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getRemainTime() {
		return FYStringUtils.clearNull(remainTime);
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}
}
