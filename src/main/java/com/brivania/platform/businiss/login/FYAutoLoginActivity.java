/*
 * Runs a silent login from locally stored accounts and closes itself as soon as an outcome
 * arrives. initData installs the listener that decides where to go next and then calls autologin,
 * which reads the stored user map and sends one fast-login request per entry. Each response comes
 * back through resultAction, which sorts it by status code into success, undo, exit, logout or
 * error, then calls the matching listener method and an analytics report. The listener must be
 * assigned before autologin runs, because every path through autologin and resultAction calls it.
 * Separately, onPostCreate and onResume schedule a two-stage hide of the system bars.
 */
package com.brivania.platform.businiss.login;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.base.BaseActivity;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FYAutoLoginActivity extends BaseActivity {

    /**
     * Assigned in onCreate to the window's decor view; mHidePart2Runnable dereferences it, which
     * works because the first hide is posted from onPostCreate, after onCreate.
     */
    private View mContentView;
    private final Handler mHideHandler = new Handler();

    /**
     * Second hide stage: sets the decor view into sticky immersive fullscreen, so bars swiped into
     * view hide again on their own.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    /**
     * First hide stage, posted by delayedHide; it only schedules the second stage.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Delay between the hide request and the change of the status and navigation bar.
     */
    private static final int UI_ANIMATION_DELAY = 300;

    /**
     * Posts the second stage 300 ms later, so delayedHide(100) reaches the flag change after about
     * 400 ms; unlike delayedHide, it does not remove an already pending second stage.
     */
    private void hide() {
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }


    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    @SuppressLint("NewApi")
    private void delayedHide(int delayMillis) {
        // Removing first keeps at most one first stage pending, so onPostCreate followed closely
        // by onResume still yields a single hide.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @SuppressLint("NewApi")
    @Override
    public void managerPage(Bundle savedInstanceState) {
        super.managerPage(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name at runtime through FYResUtils.
        return FYResUtils.getLayoutId("fy_auto_login");
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void initData() {
        super.initData();
        // Every handler that acts calls finish() before navigating, so the next screen opens while
        // this one is closing.
        loginListener = new IAutoLoginListener() {
            @Override
            public void onLoginError(Map stringObjectMap) {
                finish();
                FYPlatform.getInstance().switchHistoryAccount("firstPage");
            }

            @Override
            public void onLoginSuccess(LoginModel loginModel, String type) {
                // The login result is handed to the callback manager before the activity closes.
                FYCallBackActionManager.getInstance().setLoginSuccessInfo(loginModel, type);
                finish();
            }

            @Override
            public void onUndo(UndoModel undoModel) {
                finish();
                NavigaterUtil.doLoginUndoDialog(undoModel, "");
            }

            @Override
            public void onLogoutSuccess(LogoutModel logoutModel) {
                finish();
                FYToast.show(logoutModel.getMessage());
                //如果存在自动登录用户，直接打开切换账号登录
                boolean autoLogin = FYLocalDataService.getInstance().isExistAutoLoginUser();
                String lastLoginType = FYLocalDataService.getInstance().getLoginType();
                if (FYStringUtils.isEmpty(lastLoginType) || !autoLogin) {
                    //一键登录页面登录
                    FYPlatform.getInstance().switchHistoryAccount("firstPage");
                } else {
                    // 一键换用户页面登录
                    String pageStyle = "";
                    NavigaterUtil.doOpenSWLogin(pageStyle);
                    report5001EventId("2");
                }
            }

            @Override
            public void onExit(UserExitModel userExitModel) {
                finish();
                NavigaterUtil.doShowExitDialog();
            }

            @Override
            public void onLoginExtend(Map stringObjectMap) {

            }

            @Override
            public void onLoginCancel(String type) {

            }
        };
        // Must come after loginListener is assigned, since autologin may call onLoginError
        // synchronously.
        autologin();

        // Reports login_start with mode "6", the same mode report5005EventId sends on success.
        report5004EventId("6");

        // Separate track event 40003 marks that auto-login was entered.
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40003");
        trackInfo.setDesc("auto_login");
        trackInfo.setLevel("1");
        track(trackInfo);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutInDisplayCutoutMode exists only from API 28; SHORT_EDGES lets the window extend
        // into a cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        mContentView = getWindow().getDecorView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides again whenever the activity returns to the foreground, since the bars may have
        // been shown while it was away.
        delayedHide(100);
    }

    /**
     * Null until initData runs.
     */
    private IAutoLoginListener loginListener;

    /**
     * One callback per outcome: resultAction calls five of them, and autologin itself calls
     * onLoginError.
     */
    public interface IAutoLoginListener {

        /**
         * 获取数据失败回调，调起登录页面
         *
         * @param hashMap
         */
        void onLoginError(Map hashMap);

        /**
         * 登录成功回调
         *
         * @param loginModel
         */
        void onLoginSuccess(LoginModel loginModel, String type);

        /**
         * 账号处于冷静期的回调
         *
         * @param undoModel
         */
        void onUndo(UndoModel undoModel);

        /**
         * 登录账号被封的回调
         *
         * @param logoutModel
         */
        void onLogoutSuccess(LogoutModel logoutModel);

        /**
         * 账号强制下线回调
         *
         * @param userExitModel
         */
        void onExit(UserExitModel userExitModel);

        /**
         * 登录扩展回调
         *
         * @param map
         */
        void onLoginExtend(Map map);

        /**
         * 快速登录取消回调
         *
         * @param type
         */
        void onLoginCancel(String type);
    }

    /**
     * auto login autoLogin
     * 快速登录
     *
     */
    public void autologin() {
        // The stored users form one JSON object whose values are per-user objects. Example: with
        // two valid entries, two fastLogin requests go out and resultAction runs once per
        // response, so the listener can be called twice.
        String allUser = FYLocalDataService.getInstance().loadAllUsers();
        JSONObject users = FYJSONUtils.jsonToJSONObject(allUser);

        // Fails with code 310201 and an empty message when jsonToJSONObject returns null.
        if (users == null) {
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("type", "autologin");
            errorMap.put("code", 310201);
            errorMap.put("message", "");
            loginListener.onLoginError(errorMap);
            return;
        }

        // Requests are sent in the key order JSONObject iteration yields.
        Iterator it = users.keys();
        JSONObject userInfo;


        while (it.hasNext()) {
            String key = (String) it.next();
            userInfo = users.optJSONObject(key);
            // A value that is not a JSON object stops the loop with the same 310201 error;
            // requests already sent for earlier keys are still answered.
            if (userInfo == null) {
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("type", "autologin");
                errorMap.put("code", 310201);
                errorMap.put("message", "");

                loginListener.onLoginError(errorMap);
                return;
            }


            // optString returns an empty string for a missing key, so the request is still sent
            // with that field empty.
            String token = userInfo.optString("token");
            String unionId = userInfo.optString("unionId");
            String accountName = userInfo.optString("username");


            // The response is handled in resultAction, not here.
            HttpService.getInstance().fastLogin(accountName, token, unionId, new HttpServiceListener() {
                @Override
                public void result(ServiceResponse serviceResponse) {
                    resultAction(serviceResponse);
                }
            });

        }
    }


    /**
     * 接口返回状态码的处理
     *
     * @param result
     */
    public void resultAction(ServiceResponse result) {
        // Dispatches on the status code. 0 parses data into a LoginModel, calls onLoginSuccess
        // with an empty type, then reports 5005 and a 40015 success. 3101611 or 3101612 parse an
        // UndoModel for onUndo. 3101408 or 3101410 go to onExit without any report. 3110617 goes
        // to onLogoutSuccess. Any other status goes to onLoginError plus a toast. Both of the last
        // two also send the 40015 failure report.
        Gson gson = new GsonUtil().getGson();
        if (result.getStatus() == 0) {
            LoginModel data;
            // The data value is turned to a string and parsed again by Gson into the model.
            data = gson.fromJson(String.valueOf(result.getDataValue("data")), LoginModel.class);
            loginListener.onLoginSuccess(data, "");
            report5005EventId();
            reportLoginSuccess(data);
        } else if (result.getStatus() == 3101611 || result.getStatus() == 3101612) {
            UndoModel undoModel;
            undoModel = gson.fromJson(String.valueOf(result.getDataValue("data")), UndoModel.class);
            loginListener.onUndo(undoModel);
            reportLoginUndo(undoModel);
        } else if (result.getStatus() == 3101408 || result.getStatus() == 3101410) {
            // The exit and logout models are built from the status and message only; the data
            // field is not read.
            UserExitModel userExitModel = new UserExitModel();
            userExitModel.setCode(result.getStatus());
            userExitModel.setMessage(result.getMessage());
            loginListener.onExit(userExitModel);
        } else if (result.getStatus() == 3110617) {
            LogoutModel logoutModel = new LogoutModel();
            logoutModel.setCode(result.getStatus());
            logoutModel.setMessage(result.getMessage());
            loginListener.onLogoutSuccess(logoutModel);
            reportLoginFalse(result);
        } else {
            // Uses the same type, code and message keys as autologin's own errors, so onLoginError
            // always receives the same map shape.
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("type", "autologin");
            errorMap.put("code", result.getStatus());
            errorMap.put("message", result.getMessage());
            loginListener.onLoginError(errorMap);
            FYToast.show(result.getMessage());
            reportLoginFalse(result);
        }
    }

    /**
     * 登录开始事件上报
     *
     * @param loginStartType
     */
    private void report5004EventId(String loginStartType) {
        // The properties map is serialized to a JSON string before being attached to the report
        // model.
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map<String, Object> properties = new HashMap<>();
        properties.put("mode", loginStartType);

        String loginStartProperties = new JSONObject(properties).toString();

        reportModel.setEventId("5004");
        reportModel.setEventName("login_start");
        reportModel.setProperties(loginStartProperties);

        FYPPointReport.getInstance().track(reportModel);
    }

    /**
     * 登录接口成功
     */
    private void report5005EventId() {
        // The mode is fixed at "6", matching the login_start report sent from initData.
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map<String, Object> properties = new HashMap<>();
        properties.put("mode", "6");

        String loginStartProperties = new JSONObject(properties).toString();

        reportModel.setEventId("5005");
        reportModel.setEventName("login_result");
        reportModel.setProperties(loginStartProperties);

        FYPPointReport.getInstance().track(reportModel);
    }

    /**
     * Track上报
     *
     *
     */
    private void track(FYPTrackInfo info) {
        FYPTrack.getInstance().track(info);
    }

    /**
     * 登录成功回调,埋点上报
     *
     * @param loginModel 登录成功Model
     */
    private void reportLoginSuccess(LoginModel loginModel) {
        // Success, undo and failure reports all use track id 40015 "login_result"; success and
        // undo both send code "0", while failure sends "1".
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");

        Map<String, Object> params = new HashMap<>();
        params.put("unionId", loginModel.getUnion_id());
        params.put("openId", loginModel.getOpen_id());
        // The certification status is sent under the key "IsCertificate".
        params.put("IsCertificate", loginModel.getCertification_status());
        params.put("message", "登录成功");
        params.put("code", "0");
        JSONObject jsonObject = new JSONObject(params);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));

        FYPTrack.getInstance().track(trackInfo);
    }

    /**
     * 处于冷静期回调
     * 埋点上报
     *
     * @param undoModel 冷静期model
     */
    private void reportLoginUndo(UndoModel undoModel) {
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");

        Map<String, Object> params = new HashMap<>();
        // Undo reports carry only the unionId from UndoModel and a fixed message.
        params.put("unionId", undoModel.getUnion_id());
        params.put("message", "账号处于冷静期");
        params.put("code", "0");
        JSONObject jsonObject = new JSONObject(params);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));

        FYPTrack.getInstance().track(trackInfo);
    }

    /**
     * 登录失败回调，
     * 埋点上报
     *
     * @param result 登录失败model
     */
    private void reportLoginFalse(ServiceResponse result) {
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");

        Map<String, Object> params = new HashMap<>();
        // The failure message comes straight from the server response.
        params.put("message", result.getMessage());
        params.put("code", "1");
        JSONObject jsonObject = new JSONObject(params);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));

        FYPTrack.getInstance().track(trackInfo);
    }

    /**
     * 5001上报事件
     * 登录页面事件的触发
     *
     * @param pageStyle 登录页面label
     */
    private void report5001EventId(String pageStyle) {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map<String, Object> properties = new HashMap<>();
        // The page type is sent under "page_type"; the only call here passes "2".
        properties.put("page_type", pageStyle);

        String loginActiveProperties = new JSONObject(properties).toString();

        reportModel.setEventId("5001");
        reportModel.setEventName("login_active");
        reportModel.setProperties(loginActiveProperties);

        FYPPointReport.getInstance().track(reportModel);
    }
}
