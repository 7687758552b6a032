/*
 * Drives the phone-binding exchange with the server and reports each outcome to an
 * IBindPhoneListener, either as a callback or as a map keyed by "type". The steps run in order:
 * checkBind emits "sendVcode" when its status is 0, then vcodeVerify emits "VerifyVcode" with the
 * server's verify_token, then moblieBindAction sends that token and reports success, logout, exit
 * or failure. The listener's handling of each event drives the next step. checkBind and
 * moblieBindAction read the login token from FYModelManager, so a login model must already exist.
 */
package com.brivania.platform.businiss.usercenter.bindphone;

import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneController {
    /**
     * Receives every result; it is set once in the constructor and not reassigned in this class.
     */
    private IBindPhoneListener listener;

    public BindPhoneController(IBindPhoneListener listener) {
        this.listener = listener;
    }

    /**
     * This is the final step and expects the verifyToken carried by a "VerifyVcode" event;
     * resultLoginAction interprets the response.
     */
    public void moblieBindAction(final String phone, String verifyToken) {
        String token = FYModelManager.getInstance().getLoginModel().getToken();
        HttpService.getInstance().mobileBind(phone, token, verifyToken, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse response) {
                resultLoginAction(response);
            }
        });
    }

    /**
     * Turns a passed phone check into a "sendVcode" event, and the listener answers it by asking
     * the user for the code; a phone shorter than 11 characters yields "PhoneFail" instead.
     */
    private void vCodeSend(String phone) {
        if (phone.length() < 11) {
            Map bind = new HashMap();
            bind.put("type", "PhoneFail");
            bind.put("msg", "手机号错误");
            listener.onBindExtend(bind);
        } else {
            Map bind = new HashMap();
            bind.put("type", "sendVcode");
            bind.put("phone", phone);
            listener.onBindExtend(bind);
        }

    }

    /**
     * Numbers under 11 characters are rejected locally with a toast and a "PhoneFail" event, so
     * "1380000" (7 characters) never reaches the server; phone must be non-null because its length
     * is read.
     */
    public void checkBind(final String phone) {
        if (phone.length() < 11) {
            FYToast.show("请输入手机号");
            Map bind = new HashMap();
            bind.put("type", "PhoneFail");
            bind.put("msg", "手机号错误");
            listener.onBindExtend(bind);
        } else {
            String token = FYModelManager.getInstance().getLoginModel().getToken();
            HttpService.getInstance().moblieCheckBind(phone, token, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse response) {
                    // 成功
                    if (response.getStatus() == 0) {
                        vCodeSend(phone);
                        // 重新登录
                    } else if (response.getStatus() == 3110617) {
                        setLogout(response);
                    } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {
                        UserExitModel mModel = new UserExitModel();
                        mModel.setCode(response.getStatus());
                        mModel.setMessage(response.getMessage());
                        listener.onExit(mModel);
                    } else if (response.getStatus() == 3101408 || response.getStatus() == 3101410) {
                        UserExitModel mModel = new UserExitModel();
                        mModel.setCode(response.getStatus());
                        mModel.setMessage(response.getMessage());
                        listener.onExit(mModel);
                    } else {
                        FYToast.show(response.getMessage());
                        Map bind = new HashMap();
                        bind.put("type", "PhoneFail");
                        bind.put("msg", response.getMessage());
                        listener.onBindExtend(bind);
                    }
                }

            });
        }
    }

    public void vcodeVerify(String phone, final String code) {
        // A null code, or one shorter than 4 characters such as "123", is refused without a
        // request and reported as "VerifyVcodeFail".
        if (code == null || code.length() < 4) {
            FYToast.show("验证码输入错误，请重新输入");
            Map bind = new HashMap();
            bind.put("type", "VerifyVcodeFail");
            bind.put("msg", "验证码失败");
            listener.onBindExtend(bind);
        } else {
            HttpService.getInstance().vcodeVerify(phone, "bind", code, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse response) {
                    resultCodeVerifyAction(response);
                }
            });
        }

    }

    /**
     * Every non-zero status ends with setBindFail after the listener is told. Statuses 3101408 and
     * 3101410, which checkBind treats as exit, fall through to the generic failure branch here.
     */
    private void resultLoginAction(ServiceResponse response) {
        if (response.getStatus() == 0) {
            Map mapModel = new HashMap();
            listener.onBindSuccess(mapModel);
        } else if (response.getStatus() == 3110617) {
            setLogout(response);
            FYCallBackActionManager.getInstance().setBindFail(response.getMessage());
        } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {
            UserExitModel mModel = new UserExitModel();
            mModel.setCode(response.getStatus());
            mModel.setMessage(response.getMessage());
            listener.onExit(mModel);
            FYCallBackActionManager.getInstance().setBindFail(response.getMessage());
        } else {
            Map bind = new HashMap();
            bind.put("type", "BindinFail");
            bind.put("msg", response.getMessage());
            listener.onBindError(bind);
            FYToast.show(response.getMessage());
            FYCallBackActionManager.getInstance().setBindFail(response.getMessage());
        }
    }

    private void resultCodeVerifyAction(ServiceResponse response) {
        if (response.getStatus() == 0) {
            // String.valueOf turns a missing value into the text "null", which JSONObject cannot
            // parse, so a response without data ends in the jObject == null branch.
            String data = String.valueOf(response.getDataValue("data"));
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObject == null) {
                Map bind = new HashMap();
                bind.put("type", "VerifyVcodeFail");
                bind.put("msg", "验证码失败");
                listener.onBindExtend(bind);
            } else {
                // optString gives an empty string when verify_token is absent, so an empty token
                // is still forwarded as a success.
                String verify_token = jObject.optString("verify_token");
                Map bind = new HashMap();
                bind.put("type", "VerifyVcode");
                bind.put("verifyToken", verify_token);
                listener.onBindExtend(bind);
            }
        } else {
            Map bind = new HashMap();
            bind.put("type", "VerifyVcodeFail");
            bind.put("msg", "验证码失败");
            listener.onBindExtend(bind);
            FYToast.show(response.getMessage());
        }
    }


    /**
     * The code is always set to 3110617, which matches the only status that leads here.
     */
    private void setLogout(ServiceResponse response) {
        LogoutModel mModel = new LogoutModel();
        mModel.setMessage(response.getMessage());
        mModel.setCode(3110617);
        listener.onLogout(mModel);
    }

}
