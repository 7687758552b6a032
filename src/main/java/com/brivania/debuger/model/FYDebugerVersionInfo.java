/*
 * Module and version pair that FYDebugger.sendVersion appends to its records and logs through
 * Gson.
 */
package com.brivania.debuger.model;

/**
 * 开发者中心 上报版本
 */

public class FYDebugerVersionInfo {

    private String module;

    private String verSion;

    public void setModule(String module) {
        this.module = module;
    }

    public void setVerSion(String verSion) {
        this.verSion = verSion;
    }
}
