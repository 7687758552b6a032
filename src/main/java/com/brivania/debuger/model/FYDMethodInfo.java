/*
 * A method entry (method, methodName) for FYDRegistModuleInfo's lists; with no getters, its fields
 * surface through Gson.
 */
package com.brivania.debuger.model;

/**
 * 开发者中心 方法
 */

public class FYDMethodInfo {

    private String method;

    private String methodName;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
