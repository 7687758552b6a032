/*
 * One log entry for FYDebugger.log; its time is a string supplied by the caller, not a date type.
 * With only setters, its fields surface through FYDebugger's Gson dump, and any field never set is
 * left out of it.
 */
package com.brivania.debuger.model;

/**
 * 开发者中心 日志
 */

public class FYDebuggerLogInfo {

    private String sdk;

    private String module;

    private String method;

    private String message;

    private String status;

    private String params;

    private String time;

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
