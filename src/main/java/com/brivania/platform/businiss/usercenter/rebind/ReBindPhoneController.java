/*
 * Runs a three-step phone rebind through HttpService and reports each outcome to the
 * IReBindPhoneListener given to the constructor. checkBind asks the server about the number and,
 * on status 0, tells the listener to send a code. vcodeVerify checks that code and passes on a
 * verify token, and moblieReBindAction submits the number with that token and an unbind token.
 * Each step only fires listener callbacks, so the listener must start the next step. Requests read
 * the current login model's token at call time.
 */
package com.brivania.platform.businiss.usercenter.rebind;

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

public class ReBindPhoneController {

    private IReBindPhoneListener listener;

    public ReBindPhoneController(IReBindPhoneListener listener) {
        this.listener = listener;
    }

    /**
     * Final step. The reply to this request, made with the login token, the verify token from
     * resultCodeVerifyAction and the caller's unbind token, is handled asynchronously by
     * resultLoginAction.
     */
    public void moblieReBindAction(String phone, String vtoken, String unbindToken) {
        String token = FYModelManager.getInstance().getLoginModel().getToken();
        HttpService.getInstance().mobileReBind(phone, token, vtoken,unbindToken, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                resultLoginAction(serviceResponse);
            }
        });

    }

    /**
     * Sends nothing itself and only turns the number into a listener event. Under 11 characters
     * gives a PhoneFail map; otherwise a sendVcode map carries the number so the listener can open
     * code entry.
     */
    private void vCodeSend(String phone) {
        if (phone.length() < 11) {


            Map dateMap = new HashMap();
            dateMap.put("type", "PhoneFail");
            dateMap.put("msg", "手机号错误");
            listener.onBindExtend(dateMap);
        } else {

            Map dateMap = new HashMap();
            dateMap.put("type", "sendVcode");
            dateMap.put("phone", phone);
            listener.onBindExtend(dateMap);

        }
    }

    /**
     * First step. Numbers under 11 characters are rejected locally with a toast and a PhoneFail
     * event, and no request is made. phone is final because the response callback passes it on to
     * vCodeSend.
     */
    public void checkBind(final String phone) {
        if (phone.length() < 11) {
            FYToast.show("请输入手机号");
            Map dateMap = new HashMap();
            dateMap.put("type", "PhoneFail");
            dateMap.put("msg", "手机号错误");
            listener.onBindExtend(dateMap);
        } else {
            String token = FYModelManager.getInstance().getLoginModel().getToken();
            HttpService.getInstance().moblieCheckBind(phone, token, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse serviceResponse) {
                    // The status picks the branch. 0 leads to vCodeSend and 3110617 to setLogout.
                    // 3101408, 3101410, 3101611 and 3101612 all go to onExit, with the status and
                    // message copied into a UserExitModel. Any other status shows a toast and
                    // sends PhoneFail with the server message.
                    if (serviceResponse.getStatus() == 0) {
                        vCodeSend(phone);
                    } else if (serviceResponse.getStatus() == 3110617) {
                        setLogout(serviceResponse);
                    } else if (serviceResponse.getStatus() == 3101408 || serviceResponse.getStatus() == 3101410) {
                        UserExitModel userExitModel = new UserExitModel();
                        userExitModel.setCode(serviceResponse.getStatus());
                        userExitModel.setMessage(serviceResponse.getMessage());
                        listener.onExit(userExitModel);

                    } else if (serviceResponse.getStatus() == 3101611 || serviceResponse.getStatus() == 3101612) {


                        UserExitModel userExitModel = new UserExitModel();
                        userExitModel.setCode(serviceResponse.getStatus());
                        userExitModel.setMessage(serviceResponse.getMessage());
                        listener.onExit(userExitModel);
                    } else {


                        FYToast.show(serviceResponse.getMessage());

                        Map dateMap = new HashMap();
                        dateMap.put("type", "PhoneFail");
                        dateMap.put("msg", serviceResponse.getMessage());
                        listener.onBindExtend(dateMap);
                    }


                }


            });
        }

    }

    /**
     * Second step, called with the typed code. Codes under 4 characters fail locally with a toast
     * and VerifyVcodeFail. Otherwise the code is checked on the server under the fixed scene
     * "rebind".
     */
    public void vcodeVerify(String phone, String vcode) {
        if (vcode.length() < 4) {

            FYToast.show("验证码输入错误，请重新输入");
            Map dateMap = new HashMap();
            dateMap.put("type", "VerifyVcodeFail");
            dateMap.put("msg", "验证码失败");
            listener.onBindExtend(dateMap);

        } else {

            HttpService.getInstance().vcodeVerify(phone, "rebind", vcode, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse serviceResponse) {
                    resultCodeVerifyAction(serviceResponse);
                }
            });
        }
    }

    /**
     * Status 0 gives onBindSuccess with an empty map, 3110617 a logout, 3101611 or 3101612 an
     * exit, and anything else onBindError with type BindinFail plus a toast. Every non-zero branch
     * reports the server message through setBindFail, and the SDK success callback is left to the
     * listener.
     */
    private void resultLoginAction(ServiceResponse serviceResponse) {

        if (serviceResponse.getStatus() == 0) {
            Map dateMap = new HashMap();
            listener.onBindSuccess(dateMap);

        } else if (serviceResponse.getStatus() == 3110617) {
            setLogout(serviceResponse);

            //sdk回调
            FYCallBackActionManager.getInstance().setBindFail(serviceResponse.getMessage());
        } else if (serviceResponse.getStatus() == 3101611
                || serviceResponse.getStatus() == 3101612) {
            UserExitModel userExitModel = new UserExitModel();
            userExitModel.setCode(serviceResponse.getStatus());
            userExitModel.setMessage(serviceResponse.getMessage());
            listener.onExit(userExitModel);

            //sdk回调
            FYCallBackActionManager.getInstance().setBindFail(serviceResponse.getMessage());
        } else {

            Map dateMap = new HashMap();
            dateMap.put("type", "BindinFail");
            dateMap.put("msg", serviceResponse.getMessage());
            listener.onBindError(dateMap);

            FYToast.show(serviceResponse.getMessage());

            //sdk回调
            FYCallBackActionManager.getInstance().setBindFail(serviceResponse.getMessage());
        }

    }


    private void resultCodeVerifyAction(ServiceResponse serviceResponse) {
        if (serviceResponse.getStatus() == 0) {

            // The data value is turned into text and parsed as JSON. A parse error is only printed
            // and leaves dataobj null, which is then reported as VerifyVcodeFail.
            String dataStr = String.valueOf(serviceResponse.getDataValue("data"));

            JSONObject dataobj = null;
            try {
                dataobj = new JSONObject(dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(null == dataobj) {
                Map dateMap = new HashMap();
                dateMap.put("type", "VerifyVcodeFail");
                dateMap.put("msg", "验证码失败");
                listener.onBindExtend(dateMap);
                return;
            }
            // A missing verify_token does not fail here, because optString returns its default and
            // the VerifyVcode event is still sent.
            String verifytoken = dataobj.optString("verify_token");

            Map dateMap = new HashMap();
            dateMap.put("type", "VerifyVcode");
            dateMap.put("verifyToken", verifytoken);
            listener.onBindExtend(dateMap);
        } else {

            Map dateMap = new HashMap();
            dateMap.put("type", "VerifyVcodeFail");
            dateMap.put("msg", "验证码失败");
            listener.onBindExtend(dateMap);


            FYToast.show(serviceResponse.getMessage());
        }


    }

    /**
     * This method is only called for status 3110617, so the fixed code matches the status that
     * caused it; only the message comes from the server.
     */
    private void setLogout(ServiceResponse serviceResponse) {
        LogoutModel logoutModel = new LogoutModel();
        logoutModel.setMessage(serviceResponse.getMessage());
        logoutModel.setCode(3110617);
        listener.onLogout(logoutModel);
    }
}
