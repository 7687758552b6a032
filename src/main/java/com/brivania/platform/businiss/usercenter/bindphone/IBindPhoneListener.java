/*
 * Callbacks for binding a phone to the account; besides bind success, error, extend and cancel it
 * reports logout and exit results with their models.
 */
package com.brivania.platform.businiss.usercenter.bindphone;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Results of BindPhoneController. Extend maps carry "type": sendVcode, PhoneFail, VerifyVcode, VerifyVcodeFail.
 */
public interface IBindPhoneListener {

    void onBindSuccess(Map map);

    void onBindError(Map map);

    void onBindExtend(Map map);

    void onBindCancel(String msg);

    void onLogout(LogoutModel model);

    void onExit(UserExitModel model);
}
