/*
 * Init result for callers: an int status, which reads 0 until set, and a message that getMessage
 * passes through FYStringUtils.clearNull instead of returning it raw.
 */
package com.brivania.platform.bean;

import com.brivania.core.utils.FYStringUtils;

/**
 * 初始化回调信息
 */
public class FYPInitCallbackInfo {

	/**
	 * 结果状态
	 */
	private int status;

	/**
	 * 信息
	 */
	private String message;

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
}
