/*
 * Runs the real-name verification requests and turns each server reply into one call on the
 * listener given to the constructor. realName checks the two inputs locally, then posts them with
 * the login token, while getServiceRealNameText fetches the explanatory text and help link. Both
 * treat status 0 as success and parse the data field with Gson, send 3110617 through setLogout,
 * send listed exit statuses to onExit, and pass anything else to onRealNameError.
 */
package com.brivania.platform.businiss.usercenter.realname;

import com.google.gson.Gson;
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
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterRealNameController {
    private IUserCenterRealNameListener listener;
    private GsonUtil gsonUtil;
    /**
     * Taken once from GsonUtil and reused to parse the data field of every successful reply.
     */
    private Gson gson;

    public UserCenterRealNameController(IUserCenterRealNameListener listener) {
        this.listener = listener;
        gsonUtil = new GsonUtil();
        gson = gsonUtil.getGson();
    }


    /**
     * Both arguments must be non-null, since length() is called on them directly. Only emptiness
     * is checked, so a name of one space passes on to the server. An empty name returns before the
     * card check, so at most one local error with code -1 is reported per call.
     */
    public void realName(String namecode,String cardcode){
        if (namecode.length() <= 0) {
            FYToast.show("请输入正确的姓名");
            Map errorMap = new HashMap();
            errorMap.put("code", -1);
            errorMap.put("message","请输入正确的姓名");
            listener.onRealNameError(errorMap);
            return;
        }
        if (cardcode.length() <= 0) {
            FYToast.show("请输入正确的身份证号");
            Map errorMap = new HashMap();
            errorMap.put("code", -1);
            errorMap.put("message","请输入您的身份证号");
            listener.onRealNameError(errorMap);
            return;
        }
        // The token comes from the login model held by FYModelManager, so a login must already be
        // stored when this runs.
        String token = FYModelManager.getInstance().getLoginModel().getToken();
        HttpService.getInstance().setCertification(namecode, cardcode, token, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                if (serviceResponse.getStatus() == 0) {
                    // Appending an empty string turns whatever object sits under data into text
                    // for Gson.
                    String dataStr = serviceResponse.getDataValue("data") + "";
                    RealNameModel realNameModel = gson.fromJson(dataStr,RealNameModel.class);
                    listener.onRealNameSuccess(realNameModel);

                }else if (serviceResponse.getStatus() == 3110617) {
                    setLogout(serviceResponse);

                }else if(serviceResponse.getStatus() == 3101611 || serviceResponse.getStatus() == 3101612){
                    UserExitModel userExitModel = new UserExitModel();
                    userExitModel.setCode(serviceResponse.getStatus());
                    userExitModel.setMessage(serviceResponse.getMessage());
                    listener.onExit(userExitModel);

                } else if (serviceResponse.getStatus() == 3101408 || serviceResponse.getStatus() == 3101410) {
                    UserExitModel userExitModel = new UserExitModel();
                    userExitModel.setCode(serviceResponse.getStatus());
                    userExitModel.setMessage(serviceResponse.getMessage());
                    listener.onExit(userExitModel);
                } else {
                    // Any other status becomes an error map with code and message, a toast and
                    // event 5009 with result 2. The fragment's onRealNameError reports nothing, so
                    // this is the only 5009 event on this path.
                    Map errorMap = new HashMap();
                    errorMap.put("code", serviceResponse.getStatus());
                    errorMap.put("message",serviceResponse.getMessage());
                    listener.onRealNameError(errorMap);
                    FYToast.show(serviceResponse.getMessage());
                    report5009ResultEventId("2");
                }
            }
        });
    }

    /**
     * 获取服务端的实名信息
     */
    public void getServiceRealNameText() {
        HttpService.getInstance().getRealNameContent(new HttpServiceListener() {
            @Override
            public void result(ServiceResponse serviceResponse) {
                if (serviceResponse.getStatus() == 0) {
                    // The cast expects the data value to be a String; any other type throws
                    // ClassCastException.
                    String dataValue = (String) serviceResponse.getDataValue("data");
                    RealNameTextModel realNameTextModel = gson.fromJson(dataValue, RealNameTextModel.class);
                    Map map = new HashMap();
                    map.put("content",realNameTextModel.getContent());
                    map.put("problem_url",realNameTextModel.getProblem_url());
                    listener.onRealNameExtend(map);
                }else if (serviceResponse.getStatus() == 3110617) {
                    setLogout(serviceResponse);
                }else if(serviceResponse.getStatus() == 3101611 || serviceResponse.getStatus() == 3101612){
                    UserExitModel userExitModel = new UserExitModel();
                    userExitModel.setCode(serviceResponse.getStatus());
                    userExitModel.setMessage(serviceResponse.getMessage());
                    listener.onExit(userExitModel);
                }else {
                    // This map holds only message, with no code key, and no toast or report
                    // follows.
                    Map map = new HashMap();
                    map.put("message",serviceResponse.getMessage());
                    listener.onRealNameError(map);
                }
            }
        });

    }

    /**
     * 退出登录处理
     *
     * @param serviceResponse
     */
    private void setLogout(ServiceResponse serviceResponse) {
        LogoutModel logoutModel = new LogoutModel();
        logoutModel.setMessage(serviceResponse.getMessage());
        // The code is fixed, not read from the reply; both callers reach this only on status
        // 3110617, so the two match.
        logoutModel.setCode(3110617);
        listener.onLogout(logoutModel);
    }

    private void report5009ResultEventId(String result) {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map map = new HashMap<>();
        map.put("result", result);
        // For result "2" this gives {"result":"2"}.
        String properties = new JSONObject(map).toString();
        reportModel.setEventId("5009");
        reportModel.setEventName("idca_result");
        reportModel.setProperties(properties);
        FYPPointReport.getInstance().track(reportModel);
    }

}
