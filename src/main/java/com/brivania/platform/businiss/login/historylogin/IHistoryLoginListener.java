/*
 * Callbacks for logging in with a saved account; besides success, error, cancel, extend and undo
 * results it adds onExit, which hands over a UserExitModel.
 */
package com.brivania.platform.businiss.login.historylogin;

import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Results of HistoryLoginController.
 */
public interface IHistoryLoginListener {

    void onLoginError(Map map);

    void onLoginSuccess(LoginModel loginModel, String loginType);

    void onLoginCancel(String msg);

    void onLoginExtend(Map map);

    void onUndo(UndoModel undoModel);

    void onExit(UserExitModel userExitModel);
}
