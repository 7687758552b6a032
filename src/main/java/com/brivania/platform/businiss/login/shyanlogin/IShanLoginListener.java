/*
 * Callbacks for the one-key login: besides success, cancel, error, extend and undo results,
 * onServerError reports a server failure as plain text, not a map.
 */
package com.brivania.platform.businiss.login.shyanlogin;

import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.UndoModel;

import java.util.Map;

/**
 * Results of the one-key login (ShanYanController and the auth page's buttons).
 */
public interface IShanLoginListener {

    void onLoginExtend(Map map);

    void onLoginError(Map map);

    void onServerError(String msg);

    void onLoginCancel(String msg);

    void onUndo(UndoModel undoModel);

    void onLoginSuccess(LoginModel loginModel, String loginType);
}
