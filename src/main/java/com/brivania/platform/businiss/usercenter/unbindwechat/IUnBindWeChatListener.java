/*
 * Callback contract for unbinding WeChat from the account; its payloads are String-keyed maps like
 * the QQ listener's.
 */
package com.brivania.platform.businiss.usercenter.unbindwechat;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Results of UnBindWeChatController.
 */
public interface IUnBindWeChatListener {

    void onUnBindError(Map<String, Object> map);

    void onUnBindSuccess(Map<String, Object> map);

    void onUnBindCancel(String msg);

    void onUnBindExtend(Map<String, Object> map);

    /**
     * Session-ending results arrive here, separate from ordinary unbind errors.
     */
    void onLogout(LogoutModel model);

    void onExit(UserExitModel model);
}
