/*
 * Shows the quick re-login page for the last used account and reacts to HistoryLoginController's
 * callbacks. initView themes the views and picks the logo and displayed name from the stored login
 * type: "qqlogin", "wechatlogin", or otherwise a phone account with a masked number. initData
 * creates the controller with the anonymous listener, so clicks depend on initData having run
 * first. A phone account whose login fails with 3110617 enters an in-app code loop: vCodeSend,
 * setLoginExtend opening FYVcViewCode, vcodeVerify, then moblieLoginAction. QQ or WeChat errors
 * switch to the "twoPage" account page. Success, undo and exit each finish the top activity.
 */
package com.brivania.platform.businiss.login.historylogin;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.util.AbScreenUtils;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYVcViewCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HistoryLoginFragment extends BaseFragemt implements View.OnClickListener {

    /**
     * Static, so all instances share it. It starts at 0, so the first click is never treated as
     * fast.
     */
    private static long lastClickTime;
    private Drawable qqDrawable;
    private Drawable wxDrawable;
    private RelativeLayout ivBackRelayout;
    private Drawable btnDrawable;
    private Button loginbtn;
    private Drawable logoDrawable;
    private Button loginlogo;
    private TextView otherloginText;
    private TextView loginText;
    private Drawable msureDawable;
    /**
     * Created in the sendVcode branch and reused by VerifyVcodeFail to clear its input.
     */
    private FYVcViewCode code;
    private RelativeLayout logintypelogolayout;
    private HistoryLoginController mLoginController;
    /**
     * On success the model and login type go to FYCallBackActionManager, event 5005 is reported,
     * and the top activity is closed.
     */
    private IHistoryLoginListener loginListener = new IHistoryLoginListener() {
        @Override
        public void onLoginError(Map errorMsg) {
            setLoginError(errorMsg);
        }

        @Override
        public void onLoginSuccess(LoginModel loginModel, String loginTpye) {
            FYCallBackActionManager.getInstance().setLoginSuccessInfo(loginModel, loginTpye);

            report5005EventId();
            //关闭登录界面页面
            FYAPP.getInstance().getTopActivity().finish();
        }

        @Override
        public void onLoginCancel(String msg) {
            FYCallBackActionManager.getInstance().setLoginCancelInfo(msg);
        }

        @Override
        public void onLoginExtend(Map phoneMap) {
            setLoginExtend(phoneMap);
        }

        @Override
        public void onUndo(UndoModel undoModel) {
            // The top activity is finished before the undo dialog is shown.
            FYAPP.getInstance().getTopActivity().finish();
            NavigaterUtil.doLoginUndoDialog(undoModel, "");
        }

        @Override
        public void onExit(UserExitModel userExitModel) {
            //关闭当前activity
            FYAPP.getInstance().getTopActivity().finish();
            //弹出退出提示框
            NavigaterUtil.doShowExitDialog();
        }
    };

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at runtime through FYResUtils, so they are not constants
        // and an if-chain is used instead of a switch.
        int id = v.getId();
        if (id == FYResUtils.getId("iv_back_relayout")) {//返回事件
            // Back finishes the activity first, then reports the cancel through the listener.
            FYAPP.getInstance().getTopActivity().finish();
            loginListener.onLoginCancel("登录取消");
        } else if (id == FYResUtils.getId("loginbtn")) {//登录事件
            report5004EventId();
            mLoginController.loginAction();
        } else if (id == FYResUtils.getId("otherlogin")) {
            // Event 5003 is reported before the fast-click check, so even a suppressed click is
            // counted.
            report5003EventId();
            if (isFastClick()) {
                return;
            }

            FYPlatform.getInstance().switchHistoryAccount("twoPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void managerPage(Bundle args) {
        super.managerPage(args);
    }

    @Override
    public int getLayoutId() {
        // An orientation value of "0" selects the landscape layout; any other value keeps the
        // portrait one.
        int id = FYResUtils.getLayoutId("fy_portrait_history_login");
        if ("0".equals(InitConfig.getInstance().getmOrientation())) {
            return FYResUtils.getLayoutId("fy_land_history_login");
        }
        return id;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        String loginType = FYLocalDataService.getInstance().getLoginType();

        btnDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        qqDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_qq"));
        /**
         * 微信登录
         */
        wxDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_weixin"));
        //验证码确认drawable
        msureDawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 80, Color.parseColor(InitConfig.getInstance().getThemeColor()));
        //返回
        ivBackRelayout = (RelativeLayout) view.findViewById(FYResUtils.getId("iv_back_relayout"));
        // SRC_ATOP tints only the drawable's drawn pixels with the theme colour.
        btnDrawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        loginbtn = (Button) view.findViewById(FYResUtils.getId("loginbtn"));
        logintypelogolayout = (RelativeLayout) view.findViewById(FYResUtils.getId("logintypelogolayout"));
        logoDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_phonelogo"));
        logoDrawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        loginlogo = (Button) view.findViewById(FYResUtils.getId("loginlogo"));
        otherloginText = (TextView) view.findViewById(FYResUtils.getId("otherlogin"));
        otherloginText.setTextColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));
        otherloginText.setOnClickListener(this);
        loginText = (TextView) view.findViewById(FYResUtils.getId("logintext"));


        // For QQ and WeChat, an empty stored nickname hides the name text and pushes the logo
        // block down with a 60dp top margin.
        if ("qqlogin".equals(loginType)) {
            loginlogo.setBackground(qqDrawable);
            String qqname = FYLocalDataService.getInstance().getLoginQQNickName();
            if (!FYStringUtils.isEmpty(qqname)) {
                loginText.setText(qqname);
            } else {
                loginText.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logintypelogolayout.getLayoutParams();
                params.topMargin = AbScreenUtils.dp2px(FYAPP.getInstance().getTopActivity(), 60);
                logintypelogolayout.setLayoutParams(params);
            }
        } else if ("wechatlogin".equals(loginType)) {
            loginlogo.setBackground(wxDrawable);
            String wxname = FYLocalDataService.getInstance().getLoginWeChatNickName();
            if (!FYStringUtils.isEmpty(wxname)) {
                loginText.setText(wxname);
            } else {
                loginText.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logintypelogolayout.getLayoutParams();
                params.topMargin = AbScreenUtils.dp2px(FYAPP.getInstance().getTopActivity(), 60);
                logintypelogolayout.setLayoutParams(params);
            }
        } else {
            // The stored mobile nickname is decrypted with the app key. At 11 chars or more, chars
            // 3 to 6 are masked, so "12345678901" becomes "123****8901". With no stored nickname,
            // the text and margin stay as the layout defines them.
            String nickname = FYLocalDataService.getInstance().getLoginMobiletNickName();
            if (!FYStringUtils.isEmpty(nickname)) {
                String newnickname = FYAESUtil.aesCBCEDecrypt(nickname, InitConfig.getInstance().getmAppKey());
                if (newnickname.length() >= 11) {
                    newnickname = newnickname.substring(0, 3) + "****" + newnickname.substring(7);
                }
                if (!FYStringUtils.isEmpty(newnickname)) {
                    loginText.setText(newnickname);
                } else {
                    loginText.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logintypelogolayout.getLayoutParams();
                    params.topMargin = AbScreenUtils.dp2px(FYAPP.getInstance().getTopActivity(), 60);
                    logintypelogolayout.setLayoutParams(params);
                }
            }
            loginlogo.setBackground(logoDrawable);
        }
        loginbtn.setBackground(btnDrawable);
        loginbtn.setOnClickListener(this);
        ivBackRelayout.setOnClickListener(this);
    }


    @Override
    public void initData() {
        super.initData();

        // The controller exists only from here on, and every click handler uses it.
        mLoginController = new HistoryLoginController(loginListener);

    }

    /**
     * The code is read by casting to int, so a missing or non-Integer code is caught and left as
     * 0. Code 8001 is ignored. Phone accounts act only on 3110617, so for example a 310201 error
     * does nothing here.
     */
    private void setLoginError(Map errorMsg) {
        int code = 0;
        try {
            code = (int) errorMsg.get("code");
        } catch (Exception e) {
        }
        if (code == 8001) {
            return;
        }
        String loginType = FYLocalDataService.getInstance().getLoginType();
        //QQ 微信登录时，直接进入二级
        if ("wechatlogin".equals(loginType) || "qqlogin".equals(loginType)) {
            FYPlatform.getInstance().switchHistoryAccount("twoPage");

        } else if (code == 3110617) {//手机号登录时进行应用内验证码登录
            String nickname = FYLocalDataService.getInstance().getLoginMobiletNickName();
            if (!FYStringUtils.isEmpty(nickname)) {
                String newnickname = FYAESUtil.aesCBCEDecrypt(nickname, InitConfig.getInstance().getmAppKey());
                // The decrypted number is sent, and vCodeSend rejects it with a toast if it is
                // shorter than 11 chars.
                mLoginController.vCodeSend(newnickname);

            } else {
                FYPlatform.getInstance().switchHistoryAccount("twoPage");
            }

        }
    }

    private void setLoginExtend(Map phoneMap) {
        String type = String.valueOf(phoneMap.get("type"));
        if ("sendVcode".equals(type)) {
            final String phoneStr = String.valueOf(phoneMap.get("phone"));
            // A new dialog is built for each sendVcode, with a 60-unit countdown and the themed
            // confirm drawable.
            code = new FYVcViewCode();
            code.setmSureStr("重新发送");
            code.setContentStr(phoneStr);
            // 计时
            code.setSection(60); // 发送验证码成功 开始倒计时
            code.setType("login");
            code.setmSureColor(InitConfig.getInstance().getThemeColor());
            code.setmSuredrawabe(msureDawable);
            //验证码点击事件
            code.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
                @Override
                public void onContinueClicked(String input) { //点击"确认"后的回调
                    // phoneStr is final so the callback can verify against the same number the
                    // dialog displays.
                    mLoginController.vcodeVerify(phoneStr, input);
                }

                @Override
                public void onCancelClicked(String cancel) { //点击空白处"取消"后的回调

                }
            });
            code.show(getFragmentManager(), "");
        } else if ("VerifyVcode".equals(type)) {
            String phone = String.valueOf(phoneMap.get("phone"));
            String verifyToken = String.valueOf(phoneMap.get("verifyToken"));
            // The verify token from the code check becomes the credential for the mobile login.
            mLoginController.moblieLoginAction(phone, verifyToken);
        } else if ("VerifyVcodeFail".equals(type)) {
            // Clears the input of the dialog opened by the earlier sendVcode.
            code.setEmpty();
        }
    }

    private void report5003EventId() {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        reportModel.setEventId("5003");
        reportModel.setEventName("switch_account");
        reportModel.setProperties("");
        FYPPointReport.getInstance().track(reportModel);
    }

    /**
     * The start (5004) and result (5005) events both carry the properties {"mode":"5"}.
     */
    private void report5004EventId() {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map map = new HashMap();
        map.put("mode", "5");
        JSONObject jsonObject = new JSONObject(map);
        String properties = jsonObject.toString();
        reportModel.setEventId("5004");
        reportModel.setEventName("login_start");
        reportModel.setProperties(properties);
        FYPPointReport.getInstance().track(reportModel);
    }

    private void report5005EventId() {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map map = new HashMap();
        map.put("mode", "5");
        JSONObject jsonObject = new JSONObject(map);
        String properties = jsonObject.toString();
        reportModel.setEventId("5005");
        reportModel.setEventName("login_result");
        reportModel.setProperties(properties);
        FYPPointReport.getInstance().track(reportModel);
    }


    /**
     * Only accepted clicks update lastClickTime, so repeated taps keep measuring from the last
     * accepted one. Example: accepted at 10000 ms, a tap at 11500 is rejected (1500 < 2000), and a
     * tap at 12100 is accepted. A zero or negative gap, such as after the clock moves back, is
     * accepted.
     */
    private boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > 0 && currentTimeMillis - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
