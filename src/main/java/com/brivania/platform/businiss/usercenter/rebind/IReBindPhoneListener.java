/*
 * Callbacks for changing the phone bound to an account; same shape as IBindPhoneListener,
 * including the logout and exit results with their models.
 */
package com.brivania.platform.businiss.usercenter.rebind;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Results of ReBindPhoneController. Extend maps carry "type": sendVcode, PhoneFail, VerifyVcode, VerifyVcodeFail.
 */
public interface IReBindPhoneListener {

    void onBindSuccess(Map map);

    void onBindError(Map map);

    void onBindExtend(Map map);

    void onBindCancel(String msg);

    void onLogout(LogoutModel model);

    void onExit(UserExitModel model);
}
