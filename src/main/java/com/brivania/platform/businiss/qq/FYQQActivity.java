/*
 * Runs QQ SDK authorization and passes its result to QQController, either to log in or to bind,
 * depending on the "type" intent extra. initData builds the controller first, with a listener that
 * closes this activity and, on success or undo, the related login screens. It then creates the
 * Tencent instance and starts login with this activity as the IUiListener. onActivityResult routes
 * the SDK reply back into onComplete, onError or onCancel. Each authorization outcome is tracked
 * as 40027, with code 0, 2 or 3.
 */
package com.brivania.platform.businiss.qq;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.base.BaseActivity;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYPHistoryActivityManager;
import com.brivania.platform.manager.FYPLoginActivityManager;
import com.brivania.platform.manager.FYPShanYanManager;
import com.brivania.platform.manager.FYPUserActivityManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYQQActivity extends BaseActivity implements IUiListener {
    /**
     * Created in initData from the configured QQ app id, just before login is called.
     */
    private Tencent mTencent;

    /**
     * Built in initData before login starts, so it exists by the time onComplete dispatches to it.
     */
    private QQController qqController;
    private FYCallBackActionManager manager;

    /**
     * Read from the "type" extra. Only "QQLOGIN" and "QQBIND" lead to controller calls; any other
     * value makes onComplete record tracking only.
     */
    String type;

    @Override
    public void managerPage(Bundle savedInstanceState) {
        super.managerPage(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_qq_loigon");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //消息回送
        boolean handled = Tencent.onActivityResultData(requestCode, resultCode, data, this);

        // When the SDK reports the result as unhandled, request code 10100 with result code 11101
        // is passed to onActivityResultData a second time.
        if (requestCode == 10100 && !handled) {
            if (resultCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, this);
            }
        }

    }

    @Override
    public void initData() {
        super.initData();

        // Fetched before the controller is created, because the success callback saves login info
        // through it.
        manager = FYCallBackActionManager.getInstance();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");


        //账号登录中心
        qqController = new QQController(new IQQActionListener() {
            @Override
            public void onLoginError(Map error) {
                finish();
            }

            @Override
            public void onLoginSuccess(LoginModel loginModel, String type) {
                //登录成功
                manager.setLoginSuccessInfo(loginModel, type);//保存登录信息
                finish();
                //关闭闪验
                FYPShanYanManager.getInstance().finishAuthActivity();
                //关闭账号登录
                if (FYPLoginActivityManager.getInstance().getListener() != null) {
                    Map<String, Object> params = new HashMap<>();
                    FYPLoginActivityManager.getInstance().getListener().result(params);
                }

                //关闭切换账号页
                if (FYPHistoryActivityManager.getInstance().getListener() != null) {
                    Map<String, Object> params = new HashMap<>();
                    FYPHistoryActivityManager.getInstance().getListener().result(params);
                }
            }

            @Override
            public void onLogoutSuccess(LogoutModel logout) {
                // On logout, the user screen is notified first, then a toast is shown, the
                // platform logs out and the activity finishes.
                if (FYPUserActivityManager.getInstance().getListener() != null) {
                    FYPUserActivityManager.getInstance().getListener().logout();
                }
                FYToast.show(logout.getMessage());
                FYPlatform.getInstance().logout();
                finish();
            }

            @Override
            public void onLoginCancel(String msg) {
                finish();
            }

            @Override
            public void onLoginExtend(Map extend) {
                finish();
            }

            @Override
            public void onBindSuccess(Map bindRestult) {
                FYToast.show("绑定成功");
                // Marks the bind as successful globally, then sends an empty map to the user
                // screen listener.
                FYCallBackActionManager.getInstance().setBindSuccess();

                if (FYPUserActivityManager.getInstance().getListener() != null) {
                    Map<String, Object> params = new HashMap<>();
                    FYPUserActivityManager.getInstance().getListener().result(params);
                }

                finish();
            }

            @Override
            public void onBindCancel(String msg) {
                finish();
            }

            @Override
            public void onBindError(String msg) {
                finish();
            }

            @Override
            public void onExit(UserExitModel userExit) {
                if (FYPUserActivityManager.getInstance().getListener() != null) {
                    Map<String, Object> params = new HashMap<>();
                    FYPUserActivityManager.getInstance().getListener().result(params);
                }
                finish();
            }

            @Override
            public void onUndo(UndoModel undo) {
                // Undo closes the same screens as a success but does not save login info, and then
                // shows the undo dialog with source "qqlogin".
                finish();
                //关闭闪验
                FYPShanYanManager.getInstance().finishAuthActivity();
                //关闭账号登录
                if (FYPLoginActivityManager.getInstance().getListener() != null) {
                    Map<String, Object> params = new HashMap<>();
                    FYPLoginActivityManager.getInstance().getListener().result(params);
                }

                //关闭切换账号页
                if (FYPHistoryActivityManager.getInstance().getListener() != null) {
                    Map<String, Object> params = new HashMap<>();
                    FYPHistoryActivityManager.getInstance().getListener().result(params);
                }

                // This still runs after finish() above, since finish does not stop the method.
                NavigaterUtil.doLoginUndoDialog(undo, "qqlogin");
            }
        });

        // The Tencent instance must exist before login is called, and it is created from the app
        // id held by InitConfig.
        mTencent = Tencent.createInstance(InitConfig.getInstance().getmQQAppId(), this);
        Tencent.setIsPermissionGranted(true);
        /**通过这句代码，SDK实现了QQ的登录，这个方法有三个参数，第一个参数是context上下文，
         * 第二个参数SCOPO 是一个String类型的字符串，表示一些权限

         * 第三个参数是一个事件监听器，IUiListener接口的实例，这里用的是当前Activity */
        //all表示获取所有权限
        mTencent.login(this, "all", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onComplete(Object response) {
        // A response that is not a JSONObject finishes the activity without any tracking.
        if (response instanceof JSONObject) {

            JSONObject data = (JSONObject) response;

            if ("QQLOGIN".equals(type)) {
                qqController.qqLogin(data);
            } else if ("QQBIND".equals(type)) {
                qqController.qqCheckBind(data);
            }

            // The success event is recorded after dispatch, even when type matched neither value.
            FYPTrackInfo trackInfo = new FYPTrackInfo();
            trackInfo.setId("40027");
            trackInfo.setDesc("qq_auth_result");
            trackInfo.setLevel("1");
            Map<String, Object> extra = new HashMap<>();
            extra.put("message", "QQ授权成功");
            extra.put("code", "0");
            trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYPTrack.getInstance().track(trackInfo);

        } else {
            finish();
        }
    }

    @Override
    public void onError(UiError uiError) {
        // On an SDK error the activity finishes first, and the failure is then tracked with code
        // "3".
        finish();

        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40027");
        trackInfo.setDesc("qq_auth_result");
        trackInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("message", "QQ授权失败");
        extra.put("code", "3");
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYPTrack.getInstance().track(trackInfo);

    }

    @Override
    public void onCancel() {

        // Only bind attempts report 5017 with result "0". A login cancel gets just the toast and
        // tracking code "2".
        if ("QQBIND".equals(FYStringUtils.clearNull(type))) {
            report5017EventId("0", "1");
        }

        FYToast.show("取消授权");
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40027");
        trackInfo.setDesc("qq_auth_result");
        trackInfo.setLevel("1");
        Map<String, Object> extra = new HashMap<>();
        extra.put("message", "取消QQ授权");
        extra.put("code", "2");
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYPTrack.getInstance().track(trackInfo);

        finish();
    }

    @Override
    public void onWarning(int i) {

    }


    /**
     * Sends event 5017 binding_change_result. For example, result "0" produces properties with
     * result "0" and with mode, type and trigger_type each set to "1".
     */
    private void report5017EventId(String result, String mode) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", result);
        paramsMap.put("mode", "1");
        paramsMap.put("type", "1");
        paramsMap.put("trigger_type", "1");

        JSONObject jsonObject = new JSONObject(paramsMap);
        String params = jsonObject.toString();

        FYPPointReportModel fyPointReportModel = new FYPPointReportModel();
        fyPointReportModel.setEventId("5017");
        fyPointReportModel.setEventName("binding_change_result");
        fyPointReportModel.setProperties(params);
        FYPPointReport.getInstance().track(fyPointReportModel);

    }
}
