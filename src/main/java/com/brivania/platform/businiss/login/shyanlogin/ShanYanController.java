/*
 * Runs the one-key login flow through the shared FYPShanYanManager and reports every stage to
 * tracking. loginAction gives the manager a UI config and a two-method callback, then records a
 * page-open event and the QQ and WeChat availability flags. An auth-page result of 1000 is only
 * tracked, and any other code goes to the listener's onLoginError. A one-key status of 1000
 * carries JSON whose token is sent to HttpService. The server status then selects onLoginSuccess,
 * onUndo or onServerError on the constructor's listener, and each is followed by a matching
 * report.
 */
package com.brivania.platform.businiss.login.shyanlogin;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.google.gson.Gson;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPShanYanManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanYanController {


    /**
     * Both are set in the constructor, and gson parses the server's "data" payload into LoginModel
     * or UndoModel inside the HTTP callback.
     */
    GsonUtil gsonUtil;
    Gson gson;
    private IShanLoginListener shanLoginListener;
    /**
     * The singleton is captured at construction, so setButtonAction and loginAction always act on
     * the same manager instance.
     */
    private FYPShanYanManager manager = FYPShanYanManager.getInstance();

    /**
     * The listener must be non-null, because every failure, server and success path calls it
     * without a check.
     */
    public ShanYanController(IShanLoginListener iShanLoginListener) {
        this.shanLoginListener = iShanLoginListener;
        gsonUtil = new GsonUtil();
        gson = gsonUtil.getGson();
    }


    /**
     * Only forwards the button callback to the shared manager; this controller keeps no copy of
     * it.
     */
    public void setButtonAction(FYPShanYanManager.ShanYanActionCallback actionCallback) {
        manager.setActionListener(actionCallback);
    }


    /**
     * The tracking after this call runs as soon as the manager call returns, so event 40020 and
     * the QQ/WeChat flags are recorded however the login later resolves.
     */
    public void loginAction(ShanYanUIConfig config) {
        manager.loginAction(config, new FYPShanYanManager.ShanYanLoginCallback() {
            @Override
            public void openLoginAuthStatusResult(int code, String result) {
                resultLoginAuthStatusResult(code, result);
            }

            @Override
            public void oneKeyLoginStatus(int code, String result) {
                resultOneKeyLoginStatus(code, result);
            }
        });

        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40020");
        trackInfo.setDesc("onekey_login_page");
        trackInfo.setLevel("1");
        FYPTrack.getInstance().track(trackInfo);

        qqTrack();
        wxTrack();

    }

    /**
     * 回调信息方法
     *
     * @param code
     * @param result
     */
    private void resultOneKeyLoginStatus(int code, String result) {
        // Only 1000 is treated as a number obtained. In that case result is the JSON text holding
        // the token, which getServiceResponse parses.
        if (1000 == code) {
            //取号成功
            getServiceResponse(result);

            // Event 40028 with code "0" is sent right after the server request is started, so it
            // does not wait for the server reply.
            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40028");
            trackInfo.setDesc("onekey_auth_result");
            Map<String, Object> extra = new HashMap<>();
            extra.put("message", "授权成功");
            extra.put("code", "0");
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            trackInfo.setLevel("1");
            track(trackInfo);

        } else {
            // For any other code, the listener receives the raw code and result, and the event
            // also stores them as extraCode and extraMessage with code "1".
            getFailResponse(code, result);

            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40028");
            trackInfo.setDesc("onekey_auth_result");
            Map<String, Object> extra = new HashMap<>();
            extra.put("message", "授权成功");
            extra.put("extraMessage", result);
            extra.put("extraCode", code);
            extra.put("code", "1");
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            trackInfo.setLevel("1");
            track(trackInfo);

        }
    }

    /**
     * 回调信息方法
     *
     * @param code
     * @param result
     */
    private void resultLoginAuthStatusResult(int code, String result) {
        // Opening the auth page only records 40028 with errorCode 1000. The listener is not called
        // here, because the login outcome arrives later through resultOneKeyLoginStatus.
        if (1000 == code) {

            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40028");
            trackInfo.setDesc("onekey_auth_result");
            trackInfo.setLevel("1");
            Map<String, Object> extra = new HashMap<>();
            extra.put("message", "onekey_login");
            extra.put("errorMessage", "打开闪验页面成功");
            extra.put("errorCode", code);
            extra.put("code", "0");
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            track(trackInfo);

        } else {
            // A failed page launch notifies the listener like a failed login, but it is tracked
            // under its own id 40007 instead of 40028.
            getFailResponse(code, result);

            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40007");
            trackInfo.setDesc("onekey_login");
            Map<String, Object> extra = new HashMap<>();
            extra.put("message", "拉起一键授权页失败");
            extra.put("extraMessage", result);
            extra.put("code", "1");
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            trackInfo.setLevel("1");
            track(trackInfo);

        }
    }


    //用闪验返回的token请求服务端登录
    private void getServiceResponse(String jsonToken) {

        // A parse error is printed and not rethrown, and jsonObject then stays null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString returns an empty string when the key is absent, so a reply without "token"
        // still sends a request with an empty token.
        String token = jsonObject.optString("token");
        HttpService.getInstance().onShanYanLogin(token, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {

                // The SDK loading indicator is hidden first, on every server outcome.
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);

                // Status 0 stores the parsed model in the loginModel field, reports it with type
                // "moblielogin", then sends 5005 with mode "0" and the 40015 success event.
                if (serviceResponse.getStatus() == 0) {
                    String dataJson = String.valueOf(serviceResponse.getDataValue("data"));
                    loginModel = gson.fromJson(dataJson, LoginModel.class);
                    shanLoginListener.onLoginSuccess(loginModel, "moblielogin");
                    //账号登录模式 0：手机号登录
                    report5005EventId("0");
                    reportLoginSuccess(loginModel);
                } else if (serviceResponse.getStatus() == 3101611) {
                    //账号处于冷静期
                    String dataJson = String.valueOf(serviceResponse.getDataValue("data"));
                    // The cooling-off payload goes to onUndo and is tracked as 40015 with code
                    // "0", the same code as a success.
                    UndoModel undoModel = gson.fromJson(dataJson, UndoModel.class);
                    shanLoginListener.onUndo(undoModel);
                    reportLoginUndo(undoModel);
                } else {
                    // Any other status shows the server message as a toast, passes it to
                    // onServerError, and records 40015 with code "1".
                    FYToast.show(serviceResponse.getMessage());
                    shanLoginListener.onServerError(serviceResponse.getMessage());

                    reportLoginFalse(serviceResponse);
                }
            }

        });

    }

    /**
     * Holds the model from the most recent successful server login. It is written only in the
     * getServiceResponse callback.
     */
    LoginModel loginModel;

    /**
     * Packs the SDK result for the listener. For example, code 1023 with result "x" becomes
     * {"action":"oncliclogincallback","code":"1023","result":"x"}, with the code as a string.
     */
    private void getFailResponse(int code, String result) {
        FYLog.d("code:" + code + "result" + result);
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("action", "oncliclogincallback");
        stringObjectMap.put("code", String.valueOf(code));
        stringObjectMap.put("result", result);

        shanLoginListener.onLoginError(stringObjectMap);
    }

    /**
     * Goes through FYPPointReport rather than FYPTrack. For example, mode "0" sends event 5005
     * with properties {"mode":"0"}.
     */
    private void report5005EventId(String mode) {
        FYPPointReport fyPointReport = FYPPointReport.getInstance();
        FYPPointReportModel fyPointReportModel = new FYPPointReportModel();
        Map<String, String> map = new HashMap<>();
        map.put("mode", mode);
        JSONObject object = new JSONObject(map);
        String params = object.toString();
        fyPointReportModel.setEventId("5005");
        fyPointReportModel.setEventName("login_result");
        fyPointReportModel.setProperties(params);
        fyPointReport.track(fyPointReportModel);
    }


    /**
     * This null guard is used by the result handlers; the report methods below call FYPTrack
     * directly.
     */
    private void track(FYPTrackInfo fypTrackInfo) {
        if (fypTrackInfo == null) {
            return;
        }
        FYPTrack.getInstance().track(fypTrackInfo);
    }

    /**
     * The success event carries the union id, the open id and the certification status from the
     * server model.
     */
    private void reportLoginSuccess(LoginModel loginModel) {
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("unionId", loginModel.getUnion_id());
        extra.put("openId", loginModel.getOpen_id());
        extra.put("IsCertificate", loginModel.getCertification_status());
        extra.put("message", "登录成功");
        extra.put("code", "0");
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));

        FYPTrack.getInstance().track(trackInfo);

    }


    private void reportLoginUndo(UndoModel undoModel) {
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("unionId", undoModel.getUnion_id());
        extra.put("message", "账号处于冷静期");
        extra.put("code", "0");
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));

        FYPTrack.getInstance().track(trackInfo);

    }

    /**
     * A failed login is tracked with code "1" and the server's message text.
     */
    private void reportLoginFalse(ServiceResponse serviceResponse) {
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("message", serviceResponse.getMessage());
        extra.put("code", "1");
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));

        FYPTrack.getInstance().track(trackInfo);

    }

    /**
     * Joins three flags into one message, each position using its own digits. For example, QQ
     * installed, an app id set and the enable value "1" give "0,2,4", and the opposite of all
     * three gives "1,3,5".
     */
    private void qqTrack() {
        boolean installQQ = NavigaterUtil.installQQ();
        String mQQAppId = InitConfig.getInstance().getmQQAppId();
        // String.valueOf turns the getter's value into text so that it can be compared with "1",
        // whatever type the getter returns.
        String enable_qq_login = String.valueOf(FYModelManager.getInstance().getOnInitModel().getEnable_qq_login());

        String installQQFlag = installQQ ? "0" : "1";
        String mQQAppIdFlag = !FYStringUtils.isEmpty(mQQAppId) ? "2" : "3";
        String enable_qq_loginFlag = "1".equals(enable_qq_login) ? "4" : "5";

        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40024");
        trackInfo.setDesc("can_use_qq");
        trackInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("code", "0");
        extra.put("message", installQQFlag + "," + mQQAppIdFlag + "," + enable_qq_loginFlag);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYPTrack.getInstance().track(trackInfo);
    }

    /**
     * This uses the same flag layout as qqTrack, built from WeChat state and sent under id 40024
     * with the desc can_use_weixin.
     */
    private void wxTrack() {
        boolean installWechat = NavigaterUtil.installWechat();
        String mWechatAppId = InitConfig.getInstance().getmWeixinAppId();
        String enable_wechat_login = String.valueOf(FYModelManager.getInstance().getOnInitModel().getEnable_wechat_login());

        String installWechatFlag = installWechat ? "0" : "1";
        String mWechatAppIdFlag = !FYStringUtils.isEmpty(mWechatAppId) ? "2" : "3";
        // Any enable value other than "1" yields "5".
        String enable_wechat_loginFalg = "1".equals(enable_wechat_login) ? "4" : "5";

        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40024");
        trackInfo.setDesc("can_use_weixin");
        trackInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("code", "0");
        extra.put("message", installWechatFlag + "," + mWechatAppIdFlag + "," + enable_wechat_loginFalg);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYPTrack.getInstance().track(trackInfo);
    }


}
