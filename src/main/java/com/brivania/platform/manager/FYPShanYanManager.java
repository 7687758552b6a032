/*
 * Wraps the ShanYan one-key login SDK, OneKeyLoginManager, covering setup with a phone-number
 * pre-fetch, the login page flow, action events and operator lookup. initShanYanManger must run
 * first. Its outcome is kept in FYStatusManager's init flag, which is set true only when both init
 * and the pre-fetch report code 1022. Action events update FYStatusManager's checkbox flag. Login
 * results are passed to caller callbacks and trigger a 5004 point report, and init results are
 * recorded as FYPTrack events.
 */
package com.brivania.platform.manager;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYPShanYanManager {

    private static FYPShanYanManager instance;
    /**
     * These are the short operator codes returned by getTelecoSignalType.
     */
    public static final String FYP_AUTH_TELECO_TYPE_CMCC = "CM"; //移动
    public static final String FYP_AUTH_TELECO_TYPE_CTCC = "CT"; //电信
    public static final String FYP_AUTH_TELECO_TYPE_CUCC = "CU"; //联通

    private FYPShanYanManager(){

    }

    public static FYPShanYanManager getInstance(){
        if(instance == null){
            instance = new FYPShanYanManager();
        }
        return instance;
    }

    public void initShanYanManger(String appId){
        // The pre-login timeout is set before init, and so before the pre-fetch started inside the
        // init callback.
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6);
        OneKeyLoginManager.getInstance().init(FYAPP.getInstance().getApplication(), appId,
                new InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        FYLog.d("code:" + code + "result" + result);
                        // Only code 1022 goes on to the phone pre-fetch. The pre-fetch then sets
                        // the status flag from its own code.
                        if (code == 1022) {
                            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                                @Override
                                public void getPhoneInfoStatus(int code, String result) {
                                    FYLog.d("code:" + code + "result" + result);
                                    if (code==1022) {
                                        FYStatusManager.getInstance().setInitShanYanStatus(true);
                                    }else {
                                        FYStatusManager.getInstance().setInitShanYanStatus(false);
                                    }
                                    // Event 40028 is tracked whatever the pre-fetch code is. Its
                                    // code field is always "0", and the SDK's own code and text go
                                    // into errorCode and errorMessage.
                                    FYPTrackInfo info = new FYPTrackInfo();
                                    info.setId("40028");
                                    info.setDesc("onekey_auth_result");
                                    info.setLevel("1");
                                    Map maptemp = new HashMap();
                                    maptemp.put("message","闪验预取号");
                                    maptemp.put("errorMessage",result);
                                    maptemp.put("errorCode",code);
                                    maptemp.put("code",String.valueOf(0));
                                    info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(maptemp)));
                                    track(info);
                                }
                            });

                        }else {

                            // On init failure the flag is cleared, no pre-fetch runs, and the same
                            // event id is tracked with a different message.
                            FYStatusManager.getInstance().setInitShanYanStatus(false);
                            FYPTrackInfo info = new FYPTrackInfo();
                            info.setId("40028");
                            info.setDesc("onekey_auth_result");
                            info.setLevel("1");
                            Map maptemp = new HashMap();
                            maptemp.put("message","闪验初始化失败");
                            maptemp.put("errorMessage",result);
                            maptemp.put("errorCode",code);
                            maptemp.put("code",String.valueOf(0));
                            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(maptemp)));
                            track(info);
                        }
                    }
                });

    }

    public void setActionListener(ShanYanActionCallback callback){
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int type, int code, String message) {
                FYLog.d("code:" + code + "result" + message);
                // For action types 2 and 3, code 0 clears the checkbox flag and any other code
                // sets it; for example, type 3 with code 5 gives true. Every event of every type
                // is then forwarded to the callback.
                if (type == 3 || type == 2) {
                    if (code == 0) {
                        FYStatusManager.getInstance().setisShanYanCheckbox(false);
                    } else {
                        FYStatusManager.getInstance().setisShanYanCheckbox(true);
                    }
                }
                callback.result(type, code, message);
            }
        });
    }

    /**
     * 闪验登陆
     */
    public void loginAction (ShanYanUIConfig config, ShanYanLoginCallback loginCallback){
        // The theme config is applied before the page is opened, with null as the second argument.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(config,null);
        // The page-open status and the final login result reach the same callback object through
        // its two separate methods.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                FYLog.d("code:" + code + "result" + result);
                loginCallback.openLoginAuthStatusResult(code,result);
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code,String result){
                FYLog.d("code:" + code + "result" + result);
                loginCallback.oneKeyLoginStatus(code,result);
                // 1011 时不上报 5004 事件
                if (code != 1011) {
                    report5004EventId();
                }
            }
        });
    }

    public Map getOperatorInfo(){
        Map map = new HashMap<>();
        String information = OneKeyLoginManager.getInstance().getOperatorInfo(FYAPP.getInstance().getApplication());
        // optString returns empty strings for missing keys and never throws. The only possible
        // failure is parsing, which happens before any put, so on malformed JSON the trace is
        // printed and an empty map is returned.
        try {
            JSONObject jsonObject = new JSONObject(information);
            String telecom = jsonObject.optString("telecom");
            String protocolName = jsonObject.optString("protocolName");
            String protocolUrl = jsonObject.optString("protocolUrl");
            map.put("telecom",telecom);
            map.put("protocolName",protocolName);
            map.put("protocolUrl",protocolUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public void finishAuthActivity () {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    /**
     * 获取运营商
     * @return
     */
    public String getTelecoSignalType () {
        String telecomType = "";
        String information = OneKeyLoginManager.getInstance().getOperatorType(FYAPP.getInstance().getApplication());
        // SDK operator names are mapped to short codes; for example, "CMCC" becomes "CM". Any
        // other value goes through FYStringUtils.clearNull instead.
        if ("CTCC".equals(information)) {
            telecomType = FYPShanYanManager.FYP_AUTH_TELECO_TYPE_CTCC;
        }else if ("CMCC".equals(information)) {
            telecomType = FYPShanYanManager.FYP_AUTH_TELECO_TYPE_CMCC;
        }else if ("CUCC".equals(information)) {
            telecomType = FYPShanYanManager.FYP_AUTH_TELECO_TYPE_CUCC;
        }else {
            telecomType = FYStringUtils.clearNull(information);
        }
        return telecomType;
    }

    /**
     * 登录开始上报
     */
    private void report5004EventId() {
        // Sends point event 5004, login_start, with the properties {"mode":"0"}. It runs from
        // loginAction's result listener for every code except 1011.
        FYPPointReportModel model=new FYPPointReportModel();
        HashMap<String,String> map=new HashMap<>();
        map.put("mode","0");

        JSONObject jsonObject=new JSONObject(map);
        String json=jsonObject.toString();
        model.setEventId("5004");
        model.setEventName("login_start");
        model.setProperties(json);
        FYPPointReport.getInstance().track(model);
    }

    /**
     * 闪验一键登陆回调接口
     */
    public interface ShanYanLoginCallback {
        void openLoginAuthStatusResult (int status, String body);
        void oneKeyLoginStatus (int code, String result);
    }

    /**
     * 闪验操作回调接口
     */

    public interface ShanYanActionCallback {
        /**
         * Receives every action event after the checkbox flag has been updated.
         */
        void result (int action, int code, String result);
    }

    /**
     * Every tracking event in this class goes through this helper to FYPTrack.
     */
    private void track(FYPTrackInfo info) {
        FYPTrack.getInstance().track(info);
    }

}
