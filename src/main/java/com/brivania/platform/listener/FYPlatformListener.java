/*
 * Callbacks the host app implements to receive the results of the init, login, logout, bind and
 * real-name flows, each as its own info bean. FYAction.doInit stores the listener and calls
 * fypInitCallback with status 0 on success or 310101 on failure.
 */
package com.brivania.platform.listener;

import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;

public interface FYPlatformListener {

    public void fypInitCallback(FYPInitCallbackInfo initCallbackInfo);

    public void fypLoginCallback(FYPLoginCallbackInfo loginCallbackInfo);

    public void fypLogoutCallback(FYPLogoutCallbackInfo logoutCallbackInfo);

    public void fypBindCallback(FYPBindCallbackInfo bindCallbackInfo);

    public void fypRealnameCallback(FYPRealnameCallbackInfo realnameCallbackInfo);
}
