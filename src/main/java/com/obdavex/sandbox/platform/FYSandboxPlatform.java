package com.obdavex.sandbox.platform;

import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.core.PlatformActionImpl;
import com.obdavex.sandbox.platform.core.LifecycleState;
import com.obdavex.sandbox.platform.core.RealNameState;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;

import java.util.Map;

public class FYSandboxPlatform implements IFYSPAction {
    public static final String FYSandboxPlatformName = "FYSandboxPlatform";
    public static final String FYSandboxPlatformVersion = "3.3.42";
    public static final String INTERNAL_VERSION = "10178";
    private static FYSandboxPlatform instance;
    private IFYSPAction mAction;

    private FYSandboxPlatform() {
        if (mAction == null) {
            mAction = new PlatformActionImpl();
        }
    }

    public static FYSandboxPlatform getInstance() {
        if (instance == null) {
            instance = new FYSandboxPlatform();
        }
        return instance;
    }

    @Override
    public void doInit(FYSPInitInfo fYSPInitInfo, FYSPPlatformListener fYSPPlatformListener) {
        mAction.doInit(fYSPInitInfo, fYSPPlatformListener);
        FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
        fYLogTraceInfo.setId("13001");
        fYLogTraceInfo.setProject("sandbox");
        fYLogTraceInfo.setProjectVersion(FYSandboxPlatformVersion);
        fYLogTraceInfo.setDesc("init");
        fYLogTraceInfo.setLevel("1");
        FYLogTrace.getInstance().report(fYLogTraceInfo);
    }

    @Override
    public void login() {
        mAction.login();
    }

    @Override
    public void logout() {
        mAction.logout();
    }

    @Override
    public void switchAccount() {
        mAction.switchAccount();
        FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
        fYLogTraceInfo.setId("13006");
        fYLogTraceInfo.setProject("sandbox");
        fYLogTraceInfo.setProjectVersion(FYSandboxPlatformVersion);
        fYLogTraceInfo.setDesc("switch");
        fYLogTraceInfo.setLevel("1");
        FYLogTrace.getInstance().report(fYLogTraceInfo);
    }

    @Override
    public void userCenter(FYSPUsercenterData fYSPUsercenterData) {
        mAction.userCenter(fYSPUsercenterData);
        FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
        fYLogTraceInfo.setId("13005");
        fYLogTraceInfo.setProject("sandbox");
        fYLogTraceInfo.setProjectVersion(FYSandboxPlatformVersion);
        fYLogTraceInfo.setDesc("usercenter");
        fYLogTraceInfo.setLevel("1");
        FYLogTrace.getInstance().report(fYLogTraceInfo);
    }

    @Override
    public void pay(FYSPPayInfo fYSPPayInfo) {
        mAction.pay(fYSPPayInfo);
    }

    @Override
    public void realName() {
        mAction.realName();
    }

    @Override
    public boolean isRealName() {
        return mAction.isRealName();
    }

    public void onStart() {
        LifecycleState.getInstance().inBackground = false;
        RealNameState.getInstance().inBackground = false;
    }

    public void onStop() {
        LifecycleState.getInstance().inBackground = true;
        RealNameState.getInstance().inBackground = true;
    }

    public String name() {
        return FYSandboxPlatformName;
    }

    public String version() {
        return FYSandboxPlatformVersion;
    }

    @Deprecated
    public void setDev(boolean z) {
    }

    @Deprecated
    public void setDevURLMap(Map map) {
    }
}
