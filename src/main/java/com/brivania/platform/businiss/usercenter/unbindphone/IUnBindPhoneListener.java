/*
 * Callback contract through which UnBindPhoneController reports every outcome of the old-number
 * check; the maps are raw, so their keys are agreed by convention only.
 */
package com.brivania.platform.businiss.usercenter.unbindphone;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Results of UnBindPhoneController. Success carries "verifyToken"; extend maps carry "type".
 */
public interface IUnBindPhoneListener {

    void onUnBindError(Map map);

    void onUnBindExtend(Map map);

    void onUnBindSuccess(Map map);

    void onUnBindCancel(String msg);

    /**
     * Receives the re-login model the controller builds for that session status, with the server's
     * message kept.
     */
    void onLogout(LogoutModel model);

    void onExit(UserExitModel model);
}
