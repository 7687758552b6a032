/*
 * Runs the logins for the saved-account screen and turns each server response into a listener
 * callback plus a tracking event. loginAction reads every locally saved user and sends one
 * fast-login request per entry, and each response goes to resultAction. The phone-code path runs
 * as a chain through the listener: vCodeSend asks the UI to open a code dialog, vcodeVerify posts
 * the code, and resultCodeVerifyAction returns a verify token. After that, moblieLoginAction
 * finishes the login and resultLoginAction handles its result. Every outcome is reported through a
 * track info with id "40015".
 */
package com.brivania.platform.businiss.login.historylogin;

import com.google.gson.Gson;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryLoginController {


    /**
     * Replaced by each successful login response and then handed to the listener and the success
     * report.
     */
    private LoginModel loginModel;
    private IHistoryLoginListener loginListener;
    /**
     * The Gson instance is fetched once in the constructor and reused for every fromJson parse
     * below.
     */
    private GsonUtil gsonUtil;
    private Gson gson;

    /**
     * Every result path calls a method on this listener, so it must be non-null.
     */
    public HistoryLoginController(IHistoryLoginListener loginListener) {
        this.loginListener = loginListener;

        gsonUtil = new GsonUtil();
        gson = gsonUtil.getGson();
    }

    public void loginAction() {
        //遍历后自动登录
        JSONObject users = new JSONObject();
        // If the stored text does not yield an object, the listener gets an autologin error with
        // code 310201 and an empty message, and no request is sent. An empty object sends nothing
        // and calls no listener method.
        String userSaveJson = FYLocalDataService.getInstance().loadAllUsers();
        users = FYJSONUtils.jsonToJSONObject(userSaveJson);
        if (users == null) {
            Map errorMap = new HashMap();
            errorMap.put("type", "autologin");
            errorMap.put("code", 310201);
            errorMap.put("message", "");
            loginListener.onLoginError(errorMap);
            return;
        }
        // Each value must be an object with token, unionId and username fields, and optString
        // gives an empty string for a missing field. A non-object entry ends the loop with the
        // 310201 error, but requests already issued for earlier keys are not withdrawn here.
        Iterator it = users.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            JSONObject userInfo = users.optJSONObject(key);
            if (userInfo == null) {
                Map errorMap = new HashMap();
                errorMap.put("type", "autologin");
                errorMap.put("code", 310201);
                errorMap.put("message", "");
                loginListener.onLoginError(errorMap);
                return;
            }
            String token = userInfo.optString("token");
            String unionId = userInfo.optString("unionId");
            String name = userInfo.optString("username");
            // One request is sent per saved user, and each response reaches resultAction on its
            // own, so with several users the listener can be called several times.
            HttpService.getInstance().fastLogin(name, token, unionId, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse response) {
                    resultAction(response);
                }
            });
        }
    }

    public void moblieLoginAction(String phoneNum, String verifyToken) {
        HttpService.getInstance().mobileLogin(phoneNum, verifyToken, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                resultLoginAction(serviceResponse);
            }
        });
    }


    /**
     * Status 0 parses the data value into a LoginModel and reports success with an empty login
     * type. 3101611 or 3101612 goes to the undo flow, and 3101408 or 3101410 calls onExit with no
     * tracking. Any other status shows a toast, sends onLoginError with the server status and
     * reports failure. For example, 3110617 while a mobile nickname is stored shows no toast but
     * still passes code 3110617 to onLoginError.
     */
    public void resultAction(ServiceResponse response) {
        //登录成功
        if (response.getStatus() == 0) {
            // The data value is turned into text with String.valueOf before Gson parses it.
            String loginData = String.valueOf(response.getDataValue("data"));
            loginModel = gson.fromJson(loginData, LoginModel.class);
            //callback登录成功信息
            loginListener.onLoginSuccess(loginModel, "");

            reportLoginSuccess(loginModel);
        } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {//进入uedo流程
            String undoData = String.valueOf(response.getDataValue("data"));
            UndoModel undoModel = gson.fromJson(undoData, UndoModel.class);
            loginListener.onUndo(undoModel);

            reportLoginUndo(undoModel);
        } else if (response.getStatus() == 3101408 || response.getStatus() == 3101410) {
            UserExitModel userExitModel = new UserExitModel();
            userExitModel.setCode(response.getStatus());
            userExitModel.setMessage(response.getMessage());
            loginListener.onExit(userExitModel);
        } else {

            //特殊处理手机号：本地无手机号时才提示
            if (response.getStatus() == 3110617) {
                String nickname = FYLocalDataService.getInstance().getLoginMobiletNickName();
                if (FYStringUtils.isEmpty(nickname)) {
                    FYToast.show(response.getMessage());
                }
            } else {
                //设置Toast提示
                FYToast.show(response.getMessage());
            }


            Map errorMap = new HashMap();
            errorMap.put("type", "autologin");
            errorMap.put("code", response.getStatus());
            errorMap.put("message", response.getMessage());
            loginListener.onLoginError(errorMap);
            //错误
            reportLoginFalse(response);
        }
    }

    /**
     * Only a length under 11 is rejected: "1380013800" (10 chars) shows a toast and returns. This
     * sends no request itself; it asks the listener, via type sendVcode, to open the code dialog.
     */
    public void vCodeSend(String phoneNum) {
        if (phoneNum.length() < 11) {
            FYToast.show("手机号错误，请输入正确的手机号");
            return;
        }
        Map phoneMap = new HashMap();
        phoneMap.put("type", "sendVcode");
        phoneMap.put("phone", phoneNum);
        loginListener.onLoginExtend(phoneMap);
    }

    /**
     * A null code or one shorter than 4 chars is rejected with a toast. Otherwise the code is
     * verified with purpose "login", and phoneNum is captured so the result handler can pass it
     * on.
     */
    public void vcodeVerify(String phoneNum, String codeNum) {
        if (codeNum == null || codeNum.length() < 4) {
            FYToast.show("验证码输入错误，请重新输入");
            return;
        }
        HttpService.getInstance().vcodeVerify(phoneNum, "login", codeNum, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                resultCodeVerifyAction(phoneNum, serviceResponse);
            }
        });
    }

    /**
     * Mirrors resultAction, but success carries the login type "moblielogin" and there is no exit
     * branch. A failure only shows a toast and reports; onLoginError is not called.
     */
    private void resultLoginAction(ServiceResponse response) {
        //登录成功
        if (response.getStatus() == 0) {
            String loginData = String.valueOf(response.getDataValue("data"));
            loginModel = gson.fromJson(loginData, LoginModel.class);
            //callback登录成功信息
            loginListener.onLoginSuccess(loginModel, "moblielogin");

            reportLoginSuccess(loginModel);
        } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {//进入uedo流程
            String undoData = String.valueOf(response.getDataValue("data"));
            UndoModel undoModel = gson.fromJson(undoData, UndoModel.class);
            loginListener.onUndo(undoModel);

            reportLoginUndo(undoModel);
        } else {
            //设置Toast提示
            FYToast.show(response.getMessage());
            //错误
            reportLoginFalse(response);
        }
    }

    /**
     * On status 0 the data value is parsed as JSON and its verify_token is sent back as a
     * VerifyVcode map. If the parse fails, the stack trace is printed and the method returns
     * without any callback. A non-zero status sends VerifyVcodeFail with the phone and shows the
     * server message.
     */
    private void resultCodeVerifyAction(String phoneNum, ServiceResponse response) {
        if (response.getStatus() == 0) {
            //获得verifytoken 用以登录
            String verifyrespon = String.valueOf(response.getDataValue("data"));
            JSONObject verifyJson = null;
            try {
                verifyJson = new JSONObject(verifyrespon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (verifyJson == null) {
                return;
            }
            String token = verifyJson.optString("verify_token");
            Map phoneMap = new HashMap();
            phoneMap.put("type", "VerifyVcode");
            phoneMap.put("phone", phoneNum);
            phoneMap.put("verifyToken", token);
            loginListener.onLoginExtend(phoneMap);
        } else {
            Map phoneMap = new HashMap();
            phoneMap.put("type", "VerifyVcodeFail");
            phoneMap.put("msg", "验证码失败");
            phoneMap.put("phone", phoneNum);
            loginListener.onLoginExtend(phoneMap);
            FYToast.show(response.getMessage());
        }
    }

    /**
     * All three reporters share the id "40015", desc login_result and level 1, and serialise their
     * map to JSON as the extra. Success records the union id, open id and certification status
     * with code "0".
     */
    private void reportLoginSuccess(LoginModel loginModel) {
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40015");
        info.setDesc("login_result");
        info.setLevel("1");
        Map map = new HashMap();
        map.put("unionId", loginModel.getUnion_id());
        map.put("openId", loginModel.getOpen_id());
        map.put("IsCertificate", loginModel.getCertification_status());
        map.put("message", "登录成功");
        map.put("code", "0");
        JSONObject obj = new JSONObject(map);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(obj));
        FYPTrack.getInstance().track(info);
    }

    /**
     * The undo report also uses code "0" and carries only the union id.
     */
    private void reportLoginUndo(UndoModel undoModel) {
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40015");
        info.setDesc("login_result");
        info.setLevel("1");
        Map map = new HashMap();
        map.put("unionId", undoModel.getUnion_id());
        map.put("message", "账号处于冷静期");
        map.put("code", "0");
        JSONObject obj = new JSONObject(map);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(obj));
        FYPTrack.getInstance().track(info);
    }

    /**
     * The failure report uses code "1" with the server message and no account ids.
     */
    private void reportLoginFalse(ServiceResponse response) {
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40015");
        info.setDesc("login_result");
        info.setLevel("1");
        Map map = new HashMap();
        map.put("message", response.getMessage());
        map.put("code", "1");
        JSONObject obj = new JSONObject(map);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(obj));
        FYPTrack.getInstance().track(info);
    }

}
