/*
 * Submits a name and an ID card number for real-name certification and fetches the explanatory
 * text shown with it, reporting each outcome to the IFYRealNameListener given at construction.
 * realName checks both inputs locally, sends them with the current login token through
 * HttpService, and maps the response status onto success, logout, exit or error callbacks.
 * Outcomes are also logged as behaviour records through FYPTrack; general server errors
 * additionally send point event 5009 through FYPPointReport.
 */
package com.brivania.platform.businiss.realname;

import com.google.gson.Gson;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.RealNameModel;
import com.brivania.platform.model.RealNameTextModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYRealNameController {
    private IFYRealNameListener listener;
    private GsonUtil gsonUtil;
    private Gson gson;

    public FYRealNameController(IFYRealNameListener listener) {
        this.listener = listener;
        gsonUtil = new GsonUtil();
        gson = gsonUtil.getGson();
    }

    public void realName(String name, String cardId) {
        // Empty inputs are rejected before any request: each shows a toast, calls onRealNameError
        // with code -1 and records a failure. The name is checked first, so when both are empty
        // only the name error is reported. Only the length is checked, so input made of spaces
        // passes, and a null argument throws here.
        if (name.length() <= 0) {
            FYToast.show("请输入正确的姓名");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", -1);
            map.put("message", "请输入正确的姓名");
            listener.onRealNameError(map);
            reportRealNameError("请输入正确的姓名");
            return;
        }
        if (cardId.length() <= 0) {
            FYToast.show("请输入您的身份证号");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", -1);
            map.put("message", "请输入正确的身份证号");
            listener.onRealNameError(map);
            reportRealNameError("请输入正确的身份证号");
            return;
        }
        // Requires a logged-in user, since the token is taken from the LoginModel held by
        // FYModelManager.
        final String token = FYModelManager.getInstance().getLoginModel().getToken();
        HttpService.getInstance().setCertification(name, cardId, token, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                if (serviceResponse.getStatus() == 0) {
                    String dataString = String.valueOf(serviceResponse.getDataValue("data"));
                    // On status 0 the data field is parsed into a RealNameModel, which goes to the
                    // listener before the success record is sent.
                    RealNameModel realNameModel = gson.fromJson(dataString, RealNameModel.class);
                    listener.onRealNameSuccess(realNameModel);
                    reportRealNameSucess();
                } else if (serviceResponse.getStatus() == 3110617) {
                    LogoutModel model = new LogoutModel();
                    model.setCode(3110617);
                    model.setMessage(serviceResponse.getMessage());
                    listener.onLogout(model);
                    reportRealNameError(serviceResponse.getMessage());
                } else if (serviceResponse.getStatus() == 3101611 || serviceResponse.getStatus() == 3101612) {
                    UserExitModel model = new UserExitModel();
                    model.setCode(serviceResponse.getStatus());
                    model.setMessage(serviceResponse.getMessage());
                    listener.onExit(model);
                    reportRealNameError(serviceResponse.getMessage());
                }else if(serviceResponse.getStatus() == 3101408||serviceResponse.getStatus() == 3101410){
                    UserExitModel model = new UserExitModel();
                    model.setCode(serviceResponse.getStatus());
                    model.setMessage(serviceResponse.getMessage());
                    listener.onExit(model);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("code", serviceResponse.getStatus());
                    map.put("message", serviceResponse.getMessage());
                    listener.onRealNameError(map);
                    FYToast.show(serviceResponse.getMessage());
                    reportRealNameError(serviceResponse.getMessage());
                    report5009ResultEventId("2");
                }
            }
        });
    }

    /**
     * Fetches the content text and a problem_url and hands them to onRealNameExtend as a map;
     * status 3110617 becomes onLogout. No login token is sent with this request.
     */
    public void getServiceRealNameText() {
        HttpService.getInstance().getRealNameContent(new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                if (serviceResponse.getStatus() == 0) {
                    // Here data is cast to String rather than converted with String.valueOf as in
                    // realName, so the value must already be a String.
                    String dataString = (String) serviceResponse.getDataValue("data");
                    RealNameTextModel realNameTextModel = gson.fromJson(dataString, RealNameTextModel.class);
                    Map map = new HashMap();
                    map.put("content", realNameTextModel.getContent());
                    map.put("problem_url", realNameTextModel.getProblem_url());
                    listener.onRealNameExtend(map);
                } else if (serviceResponse.getStatus() == 3110617) {
                    LogoutModel model = new LogoutModel();
                    model.setCode(3110617);
                    model.setMessage(serviceResponse.getMessage());
                    listener.onLogout(model);
                }
            }
        });
    }

    /**
     * 埋点上报事件5009
     * @param result  2：失败
     */
    private void report5009ResultEventId(String result){
        // Properties are sent as a JSON string; result 2 gives {"result":"2"}.
        FYPPointReportModel model = new FYPPointReportModel();
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("result",result);
        String params = new JSONObject(eventParams).toString();
        model.setEventId("5009");
        model.setEventName("idca_result");
        model.setProperties(params);
        FYPPointReport.getInstance().track(model);
    }

    /**--------------------------------------------上报行为--------------------------------------------------------*/
    /**
     * 实名制成功行为
     */
    private void reportRealNameSucess() {
        // Success and failure share track id 40018, description realname_result and level 1, and
        // differ only in the extra JSON, which has code 0 here.
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40018");
        trackInfo.setDesc("realname_result");
        trackInfo.setLevel("1");
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", 0 + "");//成功
        map.put("message", "成功");//成功
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYPTrack.getInstance().track(trackInfo);
    }

    /**
     * 实名制失败行为
     */
    private void reportRealNameError(String message) {
        // A failure record always has code 1 with a fixed failure text in the extra JSON.
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40018");
        trackInfo.setDesc("realname_result");
        trackInfo.setLevel("1");
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", 1 + "");//失败
        map.put("message", "失败");//失败
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYPTrack.getInstance().track(trackInfo);
    }
}
