/*
 * Callbacks for the first-login flow: success with the model and login type, cancel with text,
 * error and extend maps, and an undo result.
 */
package com.brivania.platform.businiss.login.firstlogin;

import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.UndoModel;

import java.util.Map;

/**
 * Results of FirstLoginController. Extend maps carry "type": sendVcode, PhoneFail, VerifyVcode,
 * VerifyVcodeFail.
 */
public interface IFirstLoginListener {

    void onLoginCancel(String msg);

    void onLoginSuccess(LoginModel loginModel, String loginType);

    void onLoginError(Map map);

    void onLoginExtend(Map map);

    void onUndo(UndoModel undoModel);
}
