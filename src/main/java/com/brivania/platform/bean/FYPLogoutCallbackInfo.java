/*
 * Logout result holding only an int status, which reads 0 until setStatus is called.
 */
package com.brivania.platform.bean;

/**
 * 登出回调信息
 */
public class FYPLogoutCallbackInfo {

	/**
	 * 结果状态
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
