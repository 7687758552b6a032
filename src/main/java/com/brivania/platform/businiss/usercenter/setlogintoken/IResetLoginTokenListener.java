/*
 * Callbacks for resetting the login token: success and errors arrive as maps, extend steps as
 * maps, cancel as text, plus logout and exit results with their models.
 */
package com.brivania.platform.businiss.usercenter.setlogintoken;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Results of ResetLoginTokenController.
 */
public interface IResetLoginTokenListener {

    /**
     * @param map {resetToken}
     */
    void onResetSuccess(Map map);

    void onResetCancel(String msg);

    void onResetError(Map map);

    void onResetExtend(Map map);

    void onLogout(LogoutModel model);

    void onExit(UserExitModel model);
}
