/*
 * Carries one login result as plain fields. Nothing here validates them, so status may be any int
 * and age stays text; unset fields are null, or 0 for status.
 */
package com.obdavex.sandbox.platform.bean;

/**
 * 登录回调信息. status 0 is a successful login.
 */
public class FYSPLoginCallbackInfo {

    private int status;
    private String userId;
    private String token;
    private String age;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
