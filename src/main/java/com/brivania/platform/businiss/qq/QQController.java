/*
 * Turns a third-party login result into a platform login or account binding. It sends the result's
 * access_token through HttpService and maps each ServiceResponse status onto a callback of the
 * IQQActionListener given at construction. qqLogin parses the response data into a LoginModel,
 * kept in the loginModel field, or into an UndoModel. qqCheckBind checks first and, on status 0,
 * calls qqBind with the same two tokens. Results arrive in HttpServiceListener callbacks. Those
 * callbacks also send point events through FYPPointReport and behaviour records through FYPTrack.
 */
package com.brivania.platform.businiss.qq;

import com.google.gson.Gson;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQController {
    /**
     * Receives every login and bind outcome from inside the response callbacks, so a null listener
     * would throw there rather than in the constructor.
     */
    private IQQActionListener listener;
    GsonUtil gsonUtil;
    Gson gson;
    /**
     * Last LoginModel parsed by a successful qqLogin; it stays null until then and is overwritten
     * by each later success.
     */
    LoginModel loginModel;

    public QQController(IQQActionListener listener) {
        this.listener = listener;
        gsonUtil = new GsonUtil();
        // The one Gson instance from GsonUtil is reused to parse the data field of every response
        // in this class.
        gson = gsonUtil.getGson();
    }

    public void qqLogin(JSONObject result) {
        // optString returns a default instead of throwing when access_token is absent, so the
        // request is still sent in that case.
        String accessToken = result.optString("access_token");
        HttpService.getInstance().qqLogin(accessToken, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                if (serviceResponse.getStatus() == 0) {
                    // The data value is turned into text with String.valueOf before Gson maps it
                    // to LoginModel.
                    String dataString = String.valueOf(serviceResponse.getDataValue("data"));
                    loginModel = gson.fromJson(dataString, LoginModel.class);
                    // The listener is told before any analytics run; the second argument labels
                    // the login channel.
                    listener.onLoginSuccess(loginModel, "qqlogin");
                    // Event 5005 carries mode 3, the value the report5005EventId doc comment gives
                    // for this login type.
                    report5005EventId("3");
                    reportLoginSuccess(loginModel);
                } else if (serviceResponse.getStatus() == 3101611) {
                    String dataString = String.valueOf(serviceResponse.getDataValue("data"));
                    UndoModel undoModel = gson.fromJson(dataString, UndoModel.class);
                    listener.onUndo(undoModel);
                    reportLoginUndo(undoModel);
                } else {
                    // Any other status becomes a map of strings; for example status 42 with
                    // message x gives code "42" and result "x".
                    int code = serviceResponse.getStatus();
                    String result = serviceResponse.getMessage();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("code", String.valueOf(code));
                    map.put("result", result);
                    listener.onLoginError(map);

                    reportLoginFalse(serviceResponse);
                }
            }
        });
    }

    /**
     * Only checks whether binding may go ahead; the bind itself happens in qqBind, called from the
     * callback on status 0 with the same two tokens. A logged-in user is required, because the
     * login token is read from the LoginModel held by FYModelManager before the request is made.
     */
    public void qqCheckBind(JSONObject result) {
        // Both tokens are final so that the anonymous callback can hand them on to qqBind.
        final String accessToken = result.optString("access_token");
        final String loginToken = FYModelManager.getInstance().getLoginModel().getToken();
        HttpService.getInstance().qqCheckBind(accessToken, loginToken, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                if (serviceResponse.getStatus() == 0) {
                    qqBind(accessToken, loginToken);
                } else if (serviceResponse.getStatus() == 3110617) {
                    LogoutModel model = new LogoutModel();
                    model.setCode(3110617);
                    model.setMessage(serviceResponse.getMessage());
                    listener.onLogoutSuccess(model);
                } else if(serviceResponse.getStatus() == 3101611 || serviceResponse.getStatus() == 3101612) {
                    UserExitModel model = new UserExitModel();
                    model.setCode(serviceResponse.getStatus());
                    model.setMessage(serviceResponse.getMessage());
                    listener.onExit(model);
                } else if(serviceResponse.getStatus() == 3101408||serviceResponse.getStatus() == 3101410) {
                    UserExitModel model = new UserExitModel();
                    model.setCode(serviceResponse.getStatus());
                    model.setMessage(serviceResponse.getMessage());
                    listener.onExit(model);
                }else {
                    // Any other status shows the message as a toast, calls onBindError and records
                    // event 5017 with result 0.
                    String result = serviceResponse.getMessage();
                    FYToast.show(result);
                    listener.onBindError(result);
                    report5017EventId("0", "1");
                }
            }
        });

    }

    /**
     * Performs the bind after qqCheckBind passes, or when called directly. Unlike the check, both
     * failure paths here also hand the server message to FYCallBackActionManager.setBindFail.
     */
    public void qqBind(String accessToken, String loginToken) {
        HttpService.getInstance().qqBind(accessToken, loginToken, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                if (serviceResponse.getStatus() == 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The success map holds an Integer code, while the error map in qqLogin holds
                    // the code as a string.
                    map.put("code", 0);
                    map.put("result", "成功");
                    listener.onBindSuccess(map);
                    // Event 5017 uses result 1 for success; failures in both qqCheckBind and
                    // qqBind send 0, always with type 1.
                    report5017EventId("1", "1");
                } else if (serviceResponse.getStatus() == 3110617) {
                    LogoutModel model = new LogoutModel();
                    model.setCode(3110617);
                    model.setMessage(serviceResponse.getMessage());
                    listener.onLogoutSuccess(model);
                    FYCallBackActionManager.getInstance().setBindFail(serviceResponse.getMessage());
                } else {
                    String result = serviceResponse.getMessage();
                    FYToast.show(result);
                    listener.onBindError(result);
                    report5017EventId("0", "1");
                    FYCallBackActionManager.getInstance().setBindFail(serviceResponse.getMessage());
                }
            }
        });

    }
    /**--------------------------------------上报事件--------------------------------------*/
    /**
     * 埋点上报事件5005
     */
    private void report5005EventId(String mode){
        // Properties are sent as a JSON string built from the map; mode 3 becomes {"mode":"3"}.
        FYPPointReportModel model = new FYPPointReportModel();
        Map<String, Object> eventParams = new HashMap<>();
        /**
         * mode: 登录方式，3 表示 QQ 登录
         */
        eventParams.put("mode",mode);
        String params = new JSONObject(eventParams).toString();
        model.setEventId("5005");
        model.setEventName("login_result");
        model.setProperties(params);
        FYPPointReport.getInstance().track(model);
    }
    /**
     * 埋点上报事件5017
     */
    private void report5017EventId(String result,String mode){
        // Only result and type vary between calls; mode and trigger_type are fixed at 1, and the
        // second parameter is stored under the key type, not mode.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("result",result);
        eventParams.put("type",mode);
        eventParams.put("mode","1");
        eventParams.put("trigger_type","1");
        String params = new JSONObject(eventParams).toString();

        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5017");
        model.setEventName("binding_change_result");
        model.setProperties(params);
        FYPPointReport.getInstance().track(model);
    }

    /**--------------------------------------------上报行为--------------------------------------------------------*/
    /**
     * 上报登陆成功行为
     */
    private void reportLoginSuccess(LoginModel result) {
        // Every login outcome uses track id 40015, description login_result and level 1; only the
        // extra JSON tells them apart, with code 0 here.
        FYPTrackInfo fypTrackInfo = new FYPTrackInfo();
        fypTrackInfo.setId("40015");
        fypTrackInfo.setDesc("login_result");
        fypTrackInfo.setLevel("1");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unionId", result.getUnion_id());//游戏账号id
        map.put("openId", result.getOpen_id());
        map.put("IsCertificate", result.getCertification_status());
        map.put("message", "登录成功");
        map.put("code", "0");
        fypTrackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYPTrack.getInstance().track(fypTrackInfo);
    }

    /**
     * 上报登陆异常行为
     */
    private void reportLoginUndo(UndoModel model) {
        // Uses code 0 like the success record, so only the message and the missing openId and
        // IsCertificate distinguish this case.
        FYPTrackInfo fypTrackInfo = new FYPTrackInfo();
        fypTrackInfo.setId("40015");
        fypTrackInfo.setDesc("login_result");
        fypTrackInfo.setLevel("1");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unionId", model.getUnion_id());//游戏账号id
        map.put("message", "账号处于冷静期");
        map.put("code", "0");
        fypTrackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYPTrack.getInstance().track(fypTrackInfo);
    }

    /**
     * 上报登陆失败行为
     */
    private void reportLoginFalse(ServiceResponse serviceResponse) {
        // A failure record carries code 1 and the server message, with no account ids, because no
        // model was parsed.
        FYPTrackInfo fypTrackInfo = new FYPTrackInfo();
        fypTrackInfo.setId("40015");
        fypTrackInfo.setDesc("login_result");
        fypTrackInfo.setLevel("1");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("message", serviceResponse.getMessage());
        map.put("code", "1");
        fypTrackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYPTrack.getInstance().track(fypTrackInfo);
    }
}
