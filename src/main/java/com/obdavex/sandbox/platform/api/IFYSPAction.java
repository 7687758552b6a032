/*
 * Operations the sandbox platform offers its caller. In PlatformActionImpl, doInit only stores the
 * listener, the other calls work on the local current user, and isRealName is the only query that
 * returns a value.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;

/**
 * 沙盒平台对外接口
 */
public interface IFYSPAction {

    void doInit(FYSPInitInfo fYSPInitInfo, FYSPPlatformListener fYSPPlatformListener);

    void login();

    void logout();

    void switchAccount();

    void userCenter(FYSPUsercenterData fYSPUsercenterData);

    void pay(FYSPPayInfo fYSPPayInfo);

    void realName();

    boolean isRealName();
}
