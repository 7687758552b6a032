/*
 * Describes one module for FYDebugger.registModule: its identifiers, its version and two lists of
 * FYDMethodInfo. With no getters, its content is seen only through Gson, which writes these
 * private fields under their exact names.
 */
package com.brivania.debuger.model;

import java.util.ArrayList;

/**
 * 开发者中心 模块
 */

public class FYDRegistModuleInfo {

    private String module;

    private String version;

    private String moduleName;

    /**
     * The setters store the caller's lists by reference.
     */
    private ArrayList<FYDMethodInfo> methods;

    private ArrayList<FYDMethodInfo> callbackMethods;

    public void setModule(String module) {
        this.module = module;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setMethods(ArrayList<FYDMethodInfo> methods) {
        this.methods = methods;
    }

    public void setCallbackMethods(ArrayList<FYDMethodInfo> callbackMethods) {
        this.callbackMethods = callbackMethods;
    }
}
