/*
 * Handles the WeChat OpenSDK callback for this platform's WeChat login and account binding, then
 * reports the outcome to the platform's screens and analytics. onCreate passes the launching
 * intent to the platform's WeChat API object with this activity as the handler, and builds the
 * IWeChatListener that holds the reactions to each outcome. onResp receives the auth result and
 * uses its state string to choose between wxLogin and wxCheckBind. It records a 40026 track event
 * and finishes the activity. The HttpService callbacks call the listener, which updates the
 * singleton login, history, user and callback managers; the report helpers emit point events 5005
 * and 5017 and track event 40015.
 */
package com.brivania.platform.businiss.wechat;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.base.BaseActivity;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPHistoryActivityManager;
import com.brivania.platform.manager.FYPLoginActivityManager;
import com.brivania.platform.manager.FYPShanYanManager;
import com.brivania.platform.manager.FYPUserActivityManager;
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
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYWeChatActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate and read by every HttpService callback below, so it is the single place
     * where login and bind outcomes reach the shared manager singletons.
     */
    private IWeChatListener listener;

    @Override
    public void managerPage(Bundle savedInstanceState) {
        super.managerPage(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name at runtime through FYResUtils rather than
        // through a generated R constant.
        return FYResUtils.getLayoutId("fy_wechat_login");
    }

    @Override
    public void initView(View view_root) {
        super.initView(view_root);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the result WeChat put in the launching intent and delivers it to onReq or
        // onResp on this activity.
        FYPlatform.getInstance().getWXApi().handleIntent(getIntent(), this);

        listener = new IWeChatListener() {
            @Override
            public void onLoginSuccess(LoginModel loginModel, String loginType) {
                // The login is stored as type "wechatlogin" before any page listener is notified,
                // so pages that react to result() can read it from the callback manager.
                FYCallBackActionManager.getInstance().setLoginSuccessInfo(loginModel, loginType);
                //销毁闪验预取号页面
                FYPShanYanManager.getInstance().finishAuthActivity();
                //登录页面--返回结果
                if (FYPLoginActivityManager.getInstance().getListener() != null) {
                    // The pages receive an empty map, which acts only as a completion signal; the
                    // login data itself travels through FYCallBackActionManager.
                    HashMap map = new HashMap<String, Object>();
                    FYPLoginActivityManager.getInstance().getListener().result(map);
                }
                //历史账号列表--返回结果
                if (FYPHistoryActivityManager.getInstance().getListener() != null) {
                    HashMap map = new HashMap<String, Object>();
                    FYPHistoryActivityManager.getInstance().getListener().result(map);
                }
            }

            @Override
            public void onLoginCancel(String code) {
            }

            @Override
            public void onLoginError(Map result) {
            }

            @Override
            public void onLoginExtend(Map result) {
            }

            // The map argument is ignored; success is shown as a toast, recorded in the callback
            // manager, and signalled to the user page with an empty map.
            @Override
            public void onBindSuccess(Map map) {
                FYToast.show("绑定成功");
                FYCallBackActionManager.getInstance().setBindSuccess();
                if (FYPUserActivityManager.getInstance().getListener() != null) {
                    HashMap bindData = new HashMap();
                    FYPUserActivityManager.getInstance().getListener().result(bindData);
                }
            }

            @Override
            public void onBindCancel(String code) {
            }

            @Override
            public void onBindError(String code) {
            }

            // The user page is told to log out first, then the server message is shown, then the
            // platform-wide logout runs.
            @Override
            public void onLogoutSuccess(LogoutModel logoutModel) {
                //登出
                if (FYPUserActivityManager.getInstance().getListener() != null) {
                    FYPUserActivityManager.getInstance().getListener().logout();
                }
                FYToast.show(logoutModel.getMessage());
                //退出登录接口
                FYPlatform.getInstance().logout();
            }

            @Override
            public void onExit(UserExitModel userExitModel) {
                if (FYPUserActivityManager.getInstance().getListener() != null) {
                    HashMap userData = new HashMap();
                    FYPUserActivityManager.getInstance().getListener().result(userData);
                }
            }

            // This reaches the same pages as onLoginSuccess but stores no login info, then opens
            // the undo dialog built from the server's UndoModel under the "wechatlogin" type.
            @Override
            public void onUndo(UndoModel undoModel) {
                //销毁闪验预取号页面
                FYPShanYanManager.getInstance().finishAuthActivity();

                //登录页面--返回结果
                if (FYPLoginActivityManager.getInstance().getListener() != null) {
                    HashMap dataUndo = new HashMap();
                    FYPLoginActivityManager.getInstance().getListener().result(dataUndo);
                }
                //历史账号列表--返回结果
                if (FYPHistoryActivityManager.getInstance().getListener() != null) {
                    HashMap dataUndo = new HashMap();
                    FYPHistoryActivityManager.getInstance().getListener().result(dataUndo);
                }
                NavigaterUtil.doLoginUndoDialog(undoModel, "wechatlogin");
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only auth responses are acted on; incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // In the OpenSDK, errCode 0 means OK, and the state echoes what the auth request was sent
        // with. For example, state "WECHATBIND" runs wxCheckBind. Any other state starts no
        // request but is still tracked as a successful authorization and the activity still
        // finishes.
        if (baseResp.errCode == 0) {
            Bundle bundle = new Bundle();
            baseResp.toBundle(bundle);
            SendAuth.Resp sp = (SendAuth.Resp) baseResp;
            String WXCode = sp.code;

            if("WECHATBIND".equals(sp.state)){
                wxCheckBind(WXCode);
            } else if("WECHATLOGIN".equals(sp.state)){
                wxLogin(WXCode);
            }
            // Track event 40026 is sent in every branch with the same id, desc and level; only the
            // extra map differs by outcome.
            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40026");
            trackInfo.setDesc("weixin_auth_result");
            trackInfo.setLevel("1");
            Map map = new HashMap();
            map.put("message", "微信授权成功");
            map.put("code", "0");
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
            FYPTrack.getInstance().track(trackInfo);
            // finish() runs right after the request starts; the result callbacks use only the
            // listener field and singleton managers.
            finish();
        } else if (baseResp.errCode == -2) {
            // In the OpenSDK, -2 is the user-cancel code. The state is not checked here, so a
            // cancelled login also reports a failed 5017 bind result.
            report5017EventId("0");
            FYToast.show("取消授权");

            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40026");
            trackInfo.setDesc("weixin_auth_result");
            trackInfo.setLevel("1");
            Map map = new HashMap();
            map.put("message", "微信授权失败");
            // The string is built by concatenation, so errCode -2 with a null errStr becomes
            // "-2,null".
            map.put("errorMessage", String.valueOf(baseResp.errCode + "," + baseResp.errStr));
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
            FYPTrack.getInstance().track(trackInfo);
            finish();
        } else {
            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40026");
            trackInfo.setDesc("weixin_auth_result");
            trackInfo.setLevel("1");
            Map map = new HashMap();
            map.put("message", "微信授权失败");
            map.put("errorMessage", String.valueOf(baseResp.errCode + "," + baseResp.errStr));
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
            FYPTrack.getInstance().track(trackInfo);
            finish();
        }
    }


    //微信登录
    public void wxLogin(String code) {
        // On status 0, the "data" value is parsed into a LoginModel, then the listener is
        // notified, then events 5005 (mode "2") and 40015 are reported. Status 3101611 is parsed
        // as an UndoModel instead. Any other status shows the server message and passes a map with
        // the status as a string, e.g. {"code":"500","result":message}, to onLoginError.
        HttpService.getInstance().wechatLogin(code, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse response) {
                if (response.getStatus() == 0) {
                    // The data value is turned back into a JSON string with String.valueOf so Gson
                    // can map it onto the model class.
                    String loginJson = String.valueOf(response.getDataValue("data"));
                    LoginModel loginModel = new GsonUtil().getGson().fromJson(loginJson, LoginModel.class);
                    listener.onLoginSuccess(loginModel, "wechatlogin");
                    report5005EventId("2");
                    reportLoginSuccess(loginModel);
                } else if (response.getStatus() == 3101611) {
                    UndoModel model = new GsonUtil().getGson().fromJson(String.valueOf(response.getDataValue("data")), UndoModel.class);
                    listener.onUndo(model);
                    reportLoginUndo(model);
                } else {
                    int status = response.getStatus();
                    String message = response.getMessage();
                    FYToast.show(message);
                    Map data = new HashMap();
                    data.put("code", String.valueOf(status));
                    data.put("result", message);
                    listener.onLoginError(data);
                    reportLoginFalse(response);
                }
            }
        });
    }

    //微信是否绑定
    public void wxCheckBind(final String code) {
        // The token comes from the currently stored login model, so a login must exist before a
        // bind flow starts. The same token is then reused for wxBind, so the check and the bind
        // send the same token.
        final String token = FYModelManager.getInstance().getLoginModel().getToken();
        HttpService.getInstance().wechatCheckBind(code, token, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse response) {
                if (response.getStatus() == 0) {
                    // A status of 0 from the check chains straight into the actual bind request
                    // with the same auth code.
                    wxBind(code, token);
                } else if (response.getStatus() == 3110617) {
                    report5017EventId("0");
                    LogoutModel logoutModel = new LogoutModel();
                    logoutModel.setCode(3110617);
                    logoutModel.setMessage(response.getMessage());
                    FYWeChatActivity.this.listener.onLogoutSuccess(logoutModel);
                } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {
                    report5017EventId("0");
                    UserExitModel exitModel = new UserExitModel();
                    exitModel.setCode(response.getStatus());
                    exitModel.setMessage(response.getMessage());
                    FYWeChatActivity.this.listener.onExit(exitModel);
                } else if (response.getStatus() == 3101408 || response.getStatus() == 3101410) {
                    UserExitModel exitModel = new UserExitModel();
                    exitModel.setCode(response.getStatus());
                    exitModel.setMessage(response.getMessage());
                    FYWeChatActivity.this.listener.onExit(exitModel);
                } else {
                    report5017EventId("0");
                    String message = response.getMessage();
                    FYToast.show(message);
                    FYWeChatActivity.this.listener.onBindError(message);
                }
            }
        });
    }

    //微信绑定
    public void wxBind(String code, String token) {
        HttpService.getInstance().wechatBind(code, token, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse response) {
                // On success the map holds an Integer code 0 rather than a string; the 5017 result
                // is "1" for success and "0" for failure. The failure message is also saved
                // through setBindFail.
                if (response.getStatus() == 0) {
                    Map data = new HashMap();
                    data.put("code", 0);
                    data.put("result", "成功");
                    listener.onBindSuccess(data);
                    report5017EventId("1");
                } else {
                    String message = response.getMessage();
                    FYToast.show(message);
                    listener.onBindError(message);
                    report5017EventId("0");
                    FYCallBackActionManager.getInstance().setBindFail(response.getMessage());
                }
            }
        });
    }

    //5005-登录结果
    private void report5005EventId(String mode) {
        FYPPointReportModel pointReportModel = new FYPPointReportModel();
        HashMap map = new HashMap();
        //登录方式 微信登录：2
        map.put("mode", mode);
        JSONObject jsonObject = new JSONObject(map);
        String jsonStr = jsonObject.toString();
        pointReportModel.setEventId("5005");
        pointReportModel.setEventName("login_result");
        pointReportModel.setProperties(jsonStr);
        FYPPointReport.getInstance().track(pointReportModel);
    }

    //5017-绑定切换结果
    private void report5017EventId(String result) {
        // Only result varies between calls; mode "0", type "1" and trigger_type "1" are fixed.
        // With "1" the properties hold result "1" plus those three keys, in whatever order the
        // HashMap yields.
        HashMap map = new HashMap();
        //面板改变结果 修改/绑定成功：1 修改/绑定失败：0
        map.put("result", result);
        //登录方式
        map.put("mode", "0");
        //账户绑定类型
        map.put("type", "1");
        //触发类型
        map.put("trigger_type", "1");
        JSONObject jsonObject = new JSONObject(map);
        String jsonStr = jsonObject.toString();

        FYPPointReportModel pointReportModel = new FYPPointReportModel();
        pointReportModel.setEventId("5017");
        pointReportModel.setEventName("binding_change_result");
        pointReportModel.setProperties(jsonStr);
        FYPPointReport.getInstance().track(pointReportModel);
    }



    //日志上报
    //登录成功
    private void reportLoginSuccess(LoginModel data) {
        // Event 40015 with code "0" carries the union and open ids and the certification status
        // taken from the parsed LoginModel.
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");
        Map map = new HashMap();
        map.put("unionId", data.getUnion_id());
        map.put("openId", data.getOpen_id());
        map.put("IsCertificate", data.getCertification_status());
        map.put("message", "登录成功");
        map.put("code", "0");
        JSONObject jsonObject = new JSONObject(map);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYPTrack.getInstance().track(trackInfo);
    }

    //登录冷静期
    private void reportLoginUndo(UndoModel data) {
        // The cooling-off case reuses event 40015 with code "0" as well and is told apart only by
        // its message; it carries just the unionId.
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");
        Map map = new HashMap();
        map.put("unionId", data.getUnion_id());
        map.put("message", "账号处于冷静期");
        map.put("code", "0");
        JSONObject jsonObject = new JSONObject(map);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYPTrack.getInstance().track(trackInfo);
    }

    //登录失败
    private void reportLoginFalse(ServiceResponse data) {
        // Failures use code "1" and pass the server's message through unchanged.
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");
        Map map = new HashMap();
        map.put("message", data.getMessage());
        map.put("code", "1");
        JSONObject jsonObject = new JSONObject(map);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYPTrack.getInstance().track(trackInfo);
    }

}
