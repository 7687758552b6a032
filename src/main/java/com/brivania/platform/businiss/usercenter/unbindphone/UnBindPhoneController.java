/*
 * Runs the old-number check of a phone rebind. vCodeSend validates the number and hands it to the
 * listener, vcodeVerify rejects short codes locally or posts the code to the server, and
 * resultCodeVerifyAction routes the server status to one listener callback. Every outcome, local
 * or remote, reaches the listener and nothing is returned. The only state is the listener given at
 * construction, so it must be non-null before any method runs.
 */
package com.brivania.platform.businiss.usercenter.unbindphone;

import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First half of changing the bound phone: checks an SMS code sent to the old number with the
 * "unbind" scene. Its verify_token goes to onUnBindSuccess as "verifyToken", which the rebind page
 * sends along with the new number. onUnBindExtend maps carry a "type" key, as in
 * BindPhoneController.
 */
public class UnBindPhoneController {
    /**
     * Receives every result and is never replaced after construction.
     */
    private IUnBindPhoneListener iUnBindPhoneListener;

    public UnBindPhoneController(IUnBindPhoneListener listener) {
        this.iUnBindPhoneListener = listener;
    }

    /**
     * Sends nothing itself; it asks the listener to open the code dialog with type "sendVcode".
     * The phone is null when the user center holds no bound number.
     */
    public void vCodeSend(String phone) {
        Map bind = new HashMap();
        // Only the length is checked, so a 10-character input yields PhoneFail while any 11 or
        // more characters pass.
        if (phone == null || phone.length() < 11) {
            bind.put("type", "PhoneFail");
            bind.put("msg", "手机号错误");
        } else {
            bind.put("type", "sendVcode");
            bind.put("phone", phone);
        }
        iUnBindPhoneListener.onUnBindExtend(bind);
    }

    /**
     * A null code or one under 4 chars is rejected locally. The request is sent with the
     * "unbind" scene.
     */
    public void vcodeVerify(String phone, String code) {
        // Short codes skip the network: "123" shows a toast and reports VerifyVcodeFail without
        // sending a request.
        if (code == null || code.length() < 4) {
            FYToast.show("验证码输入错误，请重新输入");
            verifyFail("验证码失败");
        } else {
            HttpService.getInstance().vcodeVerify(phone, "unbind", code, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse paramServiceResponse) {
                    // HttpServiceListener delivers on the main thread, so the listener callbacks
                    // reached from here may touch views.
                    resultCodeVerifyAction(paramServiceResponse);
                }
            });
        }
    }

    private void resultCodeVerifyAction(ServiceResponse response) {
        int status = response.getStatus();
        // Status 0 is success, and the token is read from the data text.
        if (status == 0) {
            JSONObject jObject = null;
            try {
                // The data is held as JSON text. If it does not parse as an object, the exception
                // is printed, jObject stays null, and the branch below reports failure.
                jObject = new JSONObject(String.valueOf(response.getDataValue("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObject == null) {
                verifyFail("验证码失败");
            } else {
                Map map = new HashMap();
                // A reply without verify_token still reports success, carrying optString's default
                // value.
                map.put("verifyToken", jObject.optString("verify_token"));
                iUnBindPhoneListener.onUnBindSuccess(map);
            }
        } else if (status == 3110617) {
            LogoutModel mModel = new LogoutModel();
            mModel.setMessage(response.getMessage());
            mModel.setCode(3110617);
            iUnBindPhoneListener.onLogout(mModel);
        } else if (status == 3101611 || status == 3101612 || status == 3101408 || status == 3101410) {
            UserExitModel mModel = new UserExitModel();
            mModel.setCode(status);
            mModel.setMessage(response.getMessage());
            iUnBindPhoneListener.onExit(mModel);
        } else {
            // Any other status, including the net-error codes HttpService puts in status, reports
            // failure and toasts the server's text.
            verifyFail("验证码失败");
            FYToast.show(response.getMessage());
        }
    }

    /**
     * Local and server-side failures share this one VerifyVcodeFail shape, so the page handles
     * them the same way.
     */
    private void verifyFail(String msg) {
        Map bind = new HashMap();
        bind.put("type", "VerifyVcodeFail");
        bind.put("msg", msg);
        iUnBindPhoneListener.onUnBindExtend(bind);
    }
}
