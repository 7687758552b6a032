/*
 * Saves a user with flag z and reports whether an auto-login user is stored.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;

/**
 * 本地登录数据
 */
public interface ISPLocalModel {

    void setLoginInfo(FYSPLoginUserInfo fYSPLoginUserInfo, boolean z);

    boolean isExistAutoLoginUser();
}
