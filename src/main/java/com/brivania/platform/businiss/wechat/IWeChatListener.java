/*
 * Callback contract for the WeChat activity, covering login, logout, bind, exit and undo results;
 * the maps are raw, with keys agreed by convention only.
 */
package com.brivania.platform.businiss.wechat;

import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Login and bind results of FYWeChatActivity.
 */
public interface IWeChatListener {

    void onLoginError(Map map);

    void onLoginSuccess(LoginModel loginModel, String loginType);

    void onLogoutSuccess(LogoutModel logoutModel);

    void onLoginCancel(String msg);

    void onLoginExtend(Map map);

    void onBindSuccess(Map map);

    void onBindCancel(String msg);

    void onBindError(String msg);

    /**
     * Receives the exit model when the account may not continue, kept apart from login errors.
     */
    void onExit(UserExitModel userExitModel);

    /**
     * Receives the undo model for an account the server reports as pending deregistration.
     */
    void onUndo(UndoModel undoModel);
}
