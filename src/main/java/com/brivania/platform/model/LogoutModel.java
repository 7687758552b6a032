/*
 * Plain holder for a session-end result, with the code and message set by whoever detects that
 * status.
 */
package com.brivania.platform.model;

/**
 * 登录失效（3110617）时的登出信息
 */
public class LogoutModel {

    /**
     * Only written here; this class exposes no getter for it.
     */
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
