/*
 * Callbacks for loading the user center's main page: the loaded UserCenterModel on success, logout
 * and exit models, or an error map.
 */
package com.brivania.platform.businiss.usercenter.main;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserCenterModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Results of FirstUserCenterController.
 */
public interface IFirstUserCenterController {

    void onSuccess(UserCenterModel model);

    void onLogout(LogoutModel model);

    void onExit(UserExitModel model);

    /**
     * @param map {code, message}
     */
    void onError(Map map);
}
