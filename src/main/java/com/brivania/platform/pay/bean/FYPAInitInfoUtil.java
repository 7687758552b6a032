/*
 * Lazily created process-wide holder for one FYPAInitInfo. getInitInfo returns null until
 * setInitInfo is called.
 */
package com.brivania.platform.pay.bean;

/**
 * 临时存储初始化信息
 */

public class FYPAInitInfoUtil {
    public FYPAInitInfo initInfo;
    public static FYPAInitInfoUtil instance;

    public static FYPAInitInfoUtil getInstance() {
        if (instance == null) {
            instance = new FYPAInitInfoUtil();
        }

        return instance;
    }

    public FYPAInitInfo getInitInfo() {
        return initInfo;
    }

    public void setInitInfo(FYPAInitInfo initInfo) {
        this.initInfo = initInfo;
    }
}
