/*
 * Plain holder for an exit result; its code and message are only written here.
 */
package com.brivania.platform.model;

/**
 * 账号注销中或被限制时的退出信息
 */
public class UserExitModel {

    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
