/*
 * Singleton front for the sandbox platform that hands every IFYSPAction call to one
 * PlatformActionImpl and, after the init, switch-account and user-center calls return, reports a
 * fixed trace event tagged with this SDK's version. onStart and onStop set background flags on the
 * LifecycleState and RealNameState singletons, so code reading either singleton sees the same
 * foreground state. The remaining methods return constants or do nothing.
 */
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
    /**
     * Built on the first getInstance call and then reused for the life of the process.
     */
    private static FYSandboxPlatform instance;
    /**
     * Set once in the constructor. Every action method goes through this delegate, so changing the
     * implementation means changing only the constructor.
     */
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
    public void doInit(FYSPInitInfo initInfo, FYSPPlatformListener listener) {
        // The trace is sent only after the delegate returns. If the delegate throws, no init trace
        // is reported.
        mAction.doInit(initInfo, listener);
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        // Each reporting method sends its own fixed id: 13001 for init, 13006 for switch and 13005
        // for user center. The project version is FYSandboxPlatformVersion, not the app's
        // BuildConfig version.
        traceInfo.setId("13001");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatformVersion);
        traceInfo.setDesc("init");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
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
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13006");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatformVersion);
        traceInfo.setDesc("switch");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    @Override
    public void userCenter(FYSPUsercenterData usercenterData) {
        mAction.userCenter(usercenterData);
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId("13005");
        traceInfo.setProject("sandbox");
        traceInfo.setProjectVersion(FYSandboxPlatformVersion);
        traceInfo.setDesc("usercenter");
        traceInfo.setLevel("1");
        FYLogTrace.getInstance().report(traceInfo);
    }

    @Override
    public void pay(FYSPPayInfo payInfo) {
        // Unlike init, switch and user center, pay and the login calls only delegate and report
        // nothing from here.
        mAction.pay(payInfo);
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
        // Both singletons are changed together, so after onStart or onStop their inBackground
        // flags always agree.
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
    public void setDev(boolean isDev) {
    }

    @Deprecated
    public void setDevURLMap(Map map) {
    }
}
