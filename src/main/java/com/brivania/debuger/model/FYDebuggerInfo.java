/*
 * One call record for FYDebugger.send, made of sdk, module, method, params, url, message,
 * statusText and status, all kept as strings. With only setters, the values surface through
 * FYDebugger's Gson dump, where fields never set are left out.
 */
package com.brivania.debuger.model;

/**
 * 开发者中心 调用记录
 */

public class FYDebuggerInfo {

    private String sdk;

    private String module;

    private String method;

    private String params;

    private String url;

    private String message;

    private String statusText;

    private String status;

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
