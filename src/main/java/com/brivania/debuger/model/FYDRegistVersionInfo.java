/*
 * Version record for one module; FYDebugger keys its version map by getModule and writes these
 * fields, including the spelling verSion, as JSON keys.
 */
package com.brivania.debuger.model;

/**
 * 开发者中心 版本
 */

public class FYDRegistVersionInfo {

    private String module;

    private String verSion;

    private String language;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setVerSion(String verSion) {
        this.verSion = verSion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
