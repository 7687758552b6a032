/*
 * Runs the phone-number login screen: the user enters a number, agrees to the user and privacy
 * terms, receives an SMS code and logs in, with QQ and WeChat buttons as other routes. initData
 * loads the init model, reads the "type" argument, builds a FirstLoginController around
 * loginListener, sets which login routes are visible and sends tracking events. Clicks go through
 * onClick. Each login route first checks the consent state (the checkbox's visibility) and opens
 * the privacy dialog when it is missing. The controller reports progress back through
 * loginListener: a sent code opens the code dialog, a verified code triggers the mobile login, and
 * success or undo closes the top activity.
 */
package com.brivania.platform.businiss.login.firstlogin;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPHistoryActivityManager;
import com.brivania.platform.manager.FYPShanYanManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.util.RegexUtils;
import com.brivania.platform.widget.FYToast;
import com.brivania.platform.widget.FYVcViewCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirstLoginFragment extends BaseFragemt implements View.OnClickListener {
    /**
     * The checkbox's visibility is the consent flag for the whole screen: VISIBLE means the terms
     * were accepted, and every login route checks it before starting.
     */
    private Button checkbox, loginBtn;
    private RelativeLayout qqlogin, wechatlogin, ivBackRelayout, checkBoxRelayout;
    //checlbox 勾选    second 登录显示
    private LinearLayout fychecklayout, otherloginlayout, loginlayout;
    private EditText phone;
    private ImageView ivClear, wechatview, ivQQ;
    /**
     * Created in initData; its results come back through loginListener.
     */
    private FirstLoginController mController;
    private Button wexinOtherLogin, qqOtherLogin; //失败重新拉起登录
    private LinearLayout llThird;
    private TextView thirdlogintext;
    /**
     * Read once in initData; showLoginView and the click handlers for the terms links use it.
     */
    InitModel initModel;
    private TextView mCheckBoxTextView;
    private TextView noThirdInstall;
    /**
     * Themed drawable built in setView and reused as the confirm-button background of the
     * verification-code dialog.
     */
    private Drawable drawable;
    /**
     * Holds the "type" argument. Only the value "firstPage" makes the back button report a cancel
     * to FYCallBackActionManager.
     */
    private String type = "";  //firstpage 从首页进入,防止回调
    /**
     * Holds the most recent verification-code dialog so a "VerifyVcodeFail" callback can clear its
     * input.
     */
    private FYVcViewCode code;
    private TextView webclause, webprivatetext;
    private View phoneLine;

    @Override
    public int getLayoutId() {
        // Uses the portrait layout unless the configured orientation is "0", which selects the
        // landscape layout.
        int layoutId = FYResUtils.getLayoutId("fy_portrait_phone_login");
        if ("0".equals(InitConfig.getInstance().getmOrientation())) {
            layoutId = FYResUtils.getLayoutId("fy_land_phone_login");
        }
        return layoutId;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setView(view);
    }

    @Override
    public void initData() {
        super.initData();
        // showLoginView and the two tracking methods read fields of this model directly, so it has
        // to be loaded before this fragment initialises its data.
        initModel = FYModelManager.getInstance().getOnInitModel();
        if (getArguments() != null) {
            // The argument may be missing, leaving type null. Every comparison is written as
            // "firstPage".equals(type), so a null type is handled.
            type = getArguments().getString("type");
        }
        // The listener's callbacks touch loginBtn, phone and code, so these views must already be
        // bound by setView.
        mController = new FirstLoginController(loginListener);
        showLoginView();
        track();
        wxTrack();
        qqTrack();
    }

    /**
     * Receives the controller's results. Each success, error and extend path ends by re-enabling
     * the login button.
     */
    private IFirstLoginListener loginListener = new IFirstLoginListener() {
        @Override
        public void onLoginCancel(String data) {
        }

        @Override
        public void onLoginSuccess(LoginModel loginModel, String data) {
            // Hands the login result to the callback manager before the screen is closed.
            FYCallBackActionManager.getInstance().setLoginSuccessInfo(loginModel, data);

            // Closes the activity currently on top, which hosts this fragment, and then any
            // remaining quick-login authorisation page.
            FYAPP.getInstance().getTopActivity().finish();
            //删除闪验的页面
            FYPShanYanManager.getInstance().finishAuthActivity();
            //执行切换时的回调
            if (FYPHistoryActivityManager.getInstance().getListener() != null) {
                // An empty map is passed, so the history listener learns only that a switch
                // finished.
                Map maps = new HashMap();
                FYPHistoryActivityManager.getInstance().getListener().result(maps);
            }
            loginBtn.setEnabled(true);
        }

        @Override
        public void onLoginError(Map maps) {
            loginBtn.setEnabled(true);
        }

        @Override
        public void onLoginExtend(Map maps) {
            // String.valueOf turns a missing "type" key into "null", which matches no branch, so
            // only the login button is re-enabled.
            String type = String.valueOf(maps.get("type"));
            if ("sendVcode".equals(type)) {
                String phoneNumber = phone.getText().toString();
                // A new dialog is built for every "sendVcode" callback. It shows the number that
                // was typed when the code was sent.
                code = new FYVcViewCode();
                code.setmSureStr("重新发送");
                code.setContentStr(phoneNumber);
                code.setmSureColor(InitConfig.getInstance().getThemeColor());
                // Tags the dialog as a login code dialog.
                code.setType("login");
                code.setmSuredrawabe(drawable);
                code.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
                    @Override
                    public void onContinueClicked(String vCode) {
                        // Reads the field again when the code is confirmed, so the number sent for
                        // verification is the field's current text, not phoneNumber captured above.
                        mController.vcodeVerify(phone.getText().toString(), vCode);
                    }

                    @Override
                    public void onCancelClicked(String data) {

                    }
                });
                // Shown through this fragment's own FragmentManager, unlike the privacy dialog,
                // which uses the top activity's.
                code.show(getFragmentManager(), "");
                // Reports event 5004 (login_start) only after the code dialog is on screen.
                report5004EventId();
            } else if ("VerifyVcode".equals(type)) {
                // The token from code verification is paired with the field's current number to
                // perform the actual mobile login.
                String verifyToken = String.valueOf(maps.get("verifyToken"));
                mController.moblieLoginAction(phone.getText().toString(), verifyToken);
            } else if ("VerifyVcodeFail".equals(type)) {
                // Clears the entered code so the user can retype it after a failed verification.
                code.setEmpty();
            }
            loginBtn.setEnabled(true);
        }

        @Override
        public void onUndo(UndoModel undoModel) {
            // Same teardown as success (top activity and quick-login page), then the undo dialog
            // opens with the source tag "moblielogin".
            FYAPP.getInstance().getTopActivity().finish();
            //删除闪验的页面
            FYPShanYanManager.getInstance().finishAuthActivity();

            NavigaterUtil.doLoginUndoDialog(undoModel, "moblielogin");
        }
    };

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at runtime through FYResUtils, so they are not constants;
        // that is why they are compared in an if-chain and not a switch.
        int resId = v.getId();
        if (resId == FYResUtils.getId("iv_back_relayout")) {
            //点击取消回调
            FYLog.d("type:" + type);
            // Only a screen opened with type "firstPage" reports a cancel. From any other entry
            // the activity just closes.
            if ("firstPage".equals(type)) {
                FYCallBackActionManager.getInstance().setLoginCancelInfo("");
            }
            FYAPP.getInstance().getTopActivity().finish();

        } else if (resId == FYResUtils.getId("iv_clear")) {
            // Clearing the text fires afterTextChanged, which hides this clear icon again.
            phone.setText("");

        } else if (resId == FYResUtils.getId("fycheckbox") || resId == FYResUtils.getId("fycheckbo1") || resId == FYResUtils.getId("fycheckboxrelayout")) {
            // The box, its label and the surrounding layout all toggle the same consent flag, so
            // tapping any of them flips between agreed and not agreed.
            if (checkbox.getVisibility() == View.GONE) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.GONE);
            }

        } else if (resId == FYResUtils.getId("loginbtn")) {
            // Checks run in this order: an empty number or one rejected by isMobileSimple shows a
            // toast and stops; a valid number sends the code only if consent is recorded, and
            // otherwise opens the privacy dialog.
            String phoneNumber = phone.getText().toString();
            if (phoneNumber.length() == 0) {
                FYToast.show("    请输入手机号   ");
                return;
            }
            if (!RegexUtils.isMobileSimple(phoneNumber)) {
                FYToast.show("    手机号错误，请输入正确手机号   ");
                return;
            }
            if (checkbox.getVisibility() == View.VISIBLE) {
                mController.vCodeSend(phoneNumber);
            } else {
                // Passing "mobilelogin" makes accepting the dialog continue straight to sending
                // the code for the typed number.
                showPrivacyDialog("mobilelogin");

            }
        } else if (resId == FYResUtils.getId("wechatlogin") || resId == FYResUtils.getId("wechatview")) {
            // The WeChat panel and its icon share one handler, with the same consent gate as the
            // phone login.
            if (checkbox.getVisibility() == View.VISIBLE) {
                NavigaterUtil.doOpenWeChatLogin();
            } else {
                showPrivacyDialog("wechatlogin");
            }


        } else if (resId == FYResUtils.getId("qqlogin") || resId == FYResUtils.getId("iv_qq")) {
            // Same consent gate for QQ; the panel and its icon both lead here.
            if (checkbox.getVisibility() == View.VISIBLE) {
                NavigaterUtil.doOpenQQLogin();
            } else {
                showPrivacyDialog("qqlogin");
            }

        } else if (resId == FYResUtils.getId("wexinOtherLogin")) {  //第二次调起登录方式
            // The retry buttons in the layout used without SMS login behave like the main WeChat
            // and QQ buttons.
            if (checkbox.getVisibility() == View.VISIBLE) {
                NavigaterUtil.doOpenWeChatLogin();
            } else {
                showPrivacyDialog("wechatlogin");
            }

        } else if (resId == FYResUtils.getId("qqOtherLogin")) {
            if (checkbox.getVisibility() == View.VISIBLE) {
                NavigaterUtil.doOpenQQLogin();
            } else {
                showPrivacyDialog("qqlogin");
            }
        } else if (resId == FYResUtils.getId("webclause")) {
            // Does nothing when no init model was loaded; otherwise opens the terms URL in a
            // browser.
            if (initModel != null) {
                NavigaterUtil.openBrowser(initModel.getService_url());
            }
        } else if (resId == FYResUtils.getId("webprivatetext")) {
            // Opens the privacy-policy URL under the same null guard.
            if (initModel != null) {
                NavigaterUtil.openBrowser(initModel.getPrivacy_url());
            }
        }
    }

    /**
     * Attached in setView after phone and ivClear are bound, because the watcher changes ivClear.
     */
    private void initEdtext() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly while the field holds at least one character.
                if (s.toString().length() != 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
    }

    //显示用户协议弹窗
    private void showPrivacyDialog(String loginType) {
        // The two arguments are not used; the links are built from the current init model.
        String clauseHtml = initHtmlText("", "");
        String content = "请阅读并同意  " + clauseHtml;
        // Color.parseColor throws IllegalArgumentException for a malformed colour string, so the
        // configured theme colour has to be a valid colour literal.
        Drawable sureDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(InitConfig.getInstance().getThemeColor()));
        Drawable cancelDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog sp = new FYSmallPoPDialog();
        sp.setTitleStr("用户协议及隐私保护");
        sp.setTitleSize(16);
        sp.setTitleColor("#ff333333");
        sp.setContentStr(content);
        sp.setContent2Hide(false);
        sp.setContentLeft(true);
        sp.setContent2Str("我们将严格保护你的个人信息安全");
        sp.setmSureStr("同意并继续");
        sp.setmCancelStr("不同意");
        sp.setmCancelColor("#999999");
        sp.setmSureColor(InitConfig.getInstance().getThemeColor());
        // With links enabled, taps on the anchors in the content go to the web-click listener
        // below, which opens the URL in a browser.
        sp.setLinkWeb(true);
        sp.setStartLen(6);
        sp.setmSuredrawabe(sureDrawable);
        sp.setmCanceldrawabe(cancelDrawable);
        sp.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {

            @Override
            public void onContinueClicked(String url) {
                // Showing the checkbox records consent, so later taps on any login route skip this
                // dialog.
                checkbox.setVisibility(View.VISIBLE);
                // loginType must be one of the exact strings passed from onClick ("mobilelogin",
                // "qqlogin", "wechatlogin"). Any other value records consent and reports "1" but
                // starts no login.
                if ("mobilelogin".equals(loginType)) {  //手机号登录
                    String phoneNumber = phone.getText().toString();
                    mController.vCodeSend(phoneNumber);
                } else if ("qqlogin".equals(loginType)) {  //qq登录
                    NavigaterUtil.doOpenQQLogin();
                } else if ("wechatlogin".equals(loginType)) { //微信登录
                    NavigaterUtil.doOpenWeChatLogin();
                }
                // Event 5007 gets "1" on acceptance and "0" on refusal, which also re-enables the
                // login button.
                report5007EventId("1");
            }

            @Override
            public void onCancelClicked(String data) {
                loginBtn.setEnabled(true);
                report5007EventId("0");
            }
        });
        sp.setOnContinueWebClickClick(new FYSmallPoPDialog.OnContinueWebClick() {

            @Override
            public void onContinueClicked(String url) {
                NavigaterUtil.openBrowser(url);
            }

        });
        // Shown on the top activity's FragmentManager, and event 5006 (privacy_start) is reported
        // on every opening.
        sp.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        report5006EventId();
    }

    /**
     * 带网页链接的文本处理
     */
    private String initHtmlText(String protocolUrl, String protocolName) {

        InitModel model = FYModelManager.getInstance().getOnInitModel();
        // Builds two anchors, terms and then privacy policy, from the model's URLs, joined by "
        // 和", for the dialog's linked content.
        String html = "<a href='" + model.getService_url() + "'>《用户协议》</a>" + " 和" + "<a href='" + model.getPrivacy_url() + "'>《隐私协议》</a>";
        if (html.length() > 2) {
            html = html.substring(0, html.length() - 1);
        }
        return html;
    }

    private void setView(View view) {
        //定义drawable
        drawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 80, Color.parseColor(InitConfig.getInstance().getThemeColor()));
        Drawable button = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        Drawable checkboxDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_checkbox"));
        // SRC_ATOP keeps each drawable's shape and alpha but paints its visible pixels in the
        // theme colour.
        button.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        checkboxDrawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        //返回
        ivBackRelayout = view.findViewById(FYResUtils.getId("iv_back_relayout"));
        ivBackRelayout.setOnClickListener(this);
        //phone
        phone = view.findViewById(FYResUtils.getId("phone"));
        ivClear = view.findViewById(FYResUtils.getId("iv_clear"));
        ivClear.setOnClickListener(this);
        checkbox = view.findViewById(FYResUtils.getId("fycheckbox"));
        checkbox.setOnClickListener(this);
        checkbox.setBackground(checkboxDrawable);
        //checklayout
        fychecklayout = view.findViewById(FYResUtils.getId("fychecklayout"));
        noThirdInstall = view.findViewById(FYResUtils.getId("nothirdinstall"));

        //click  textview
        mCheckBoxTextView = view.findViewById(FYResUtils.getId("fycheckbo1"));
        mCheckBoxTextView.setOnClickListener(this);
        //checkbox  relative
        checkBoxRelayout = view.findViewById(FYResUtils.getId("fycheckboxrelayout"));
        checkBoxRelayout.setOnClickListener(this);

//        拉起C头的登录按钮
        loginBtn = view.findViewById(FYResUtils.getId("loginbtn"));
        loginBtn.setBackground(button);
        phoneLine = view.findViewById(FYResUtils.getId("phoneline"));
        phoneLine.setBackgroundColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));

        loginBtn.setOnClickListener(this);
//拉起微信登录按钮
        wechatlogin = view.findViewById(FYResUtils.getId("wechatlogin"));
        wechatview = view.findViewById(FYResUtils.getId("wechatview"));
        wechatlogin.setOnClickListener(this);
        wechatview.setOnClickListener(this);
//拉起qq登录按钮
        qqlogin = view.findViewById(FYResUtils.getId("qqlogin"));
        ivQQ = view.findViewById(FYResUtils.getId("iv_qq"));
        qqlogin.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
//登录失败，拉起第三方登录按钮界面的布局
        otherloginlayout = view.findViewById(FYResUtils.getId("otherloginlayout"));
        loginlayout = view.findViewById(FYResUtils.getId("loginlayout"));
        wexinOtherLogin = view.findViewById(FYResUtils.getId("wexinOtherLogin"));
        qqOtherLogin = view.findViewById(FYResUtils.getId("qqOtherLogin"));
        llThird = view.findViewById(FYResUtils.getId("ll_third"));
        thirdlogintext = view.findViewById(FYResUtils.getId("thirdlogintext"));
        wexinOtherLogin.setOnClickListener(this);
        qqOtherLogin.setOnClickListener(this);
        //text web
        webclause = view.findViewById(FYResUtils.getId("webclause"));
        webprivatetext = view.findViewById(FYResUtils.getId("webprivatetext"));
        webclause.setOnClickListener(this);
        webprivatetext.setOnClickListener(this);
        // Called last so the watcher can rely on phone and ivClear already being found.
        initEdtext();
    }

    /**
     * 显示登陆布局
     * 1.隐藏第三方登陆时
     * 2.显示第三方登陆时
     * 3.显示第三方isshow=0 但是未安装改第三方
     */
    private void showLoginView() {
        // An empty WeChat or QQ app id hides that route whatever the server flags say.
        String wxAppId = InitConfig.getInstance().getmWeixinAppId();  //如果为空 则隐藏微信登陆
        String qqAppId = InitConfig.getInstance().getmQQAppId();
        int qqlogin1 = initModel.getEnable_qq_login();
        int smslogin = initModel.getEnable_sms_login();
        int wxlogin = initModel.getEnable_wechat_login();
        boolean installQQ = NavigaterUtil.installQQ();
        boolean installWechat = NavigaterUtil.installWechat();
        int qqshow = initModel.getEnable_show_qq_login();
        int wxshow = initModel.getEnable_show_wechat_login();
        // Enable flag 0 for SMS shows only the third-party layout; any other value shows the phone
        // layout.
        if (smslogin == 0) {//1.1 smslogin==0
            otherloginlayout.setVisibility(View.VISIBLE);
            loginlayout.setVisibility(View.GONE);
        } else {//1.2 smslogin==1
            otherloginlayout.setVisibility(View.GONE);
            loginlayout.setVisibility(View.VISIBLE);
        }
//        2.wx 是否有限
        if (wxlogin == 1 && !FYStringUtils.isEmpty(wxAppId)) {
//        2.1 wxshow=0 判断是否安装  未安装 隐藏该登陆方式 已安装 显示该登陆方式
            if (wxshow == 0) {
                if (installWechat) {
                    wechatlogin.setVisibility(View.VISIBLE);
                    wexinOtherLogin.setVisibility(View.VISIBLE);
                } else {
                    wechatlogin.setVisibility(View.GONE);
                    wexinOtherLogin.setVisibility(View.GONE);
                }
            } else {//2.2 wxshow=1 显示该登陆方式
                wechatlogin.setVisibility(View.VISIBLE);
                wexinOtherLogin.setVisibility(View.VISIBLE);
            }
        } else {//未显示该登陆方式
            wechatlogin.setVisibility(View.GONE);
            wexinOtherLogin.setVisibility(View.GONE);
        }
//        3.qq是否显示
        if (qqlogin1 == 1 && !FYStringUtils.isEmpty(qqAppId)) {
//        3.1 qqshow=0 判断是否安装  未安装 隐藏该登陆方式 已安装 显示该登陆方式
            if (qqshow == 0) {
                if (!installQQ) {
                    qqlogin.setVisibility(View.GONE);
                    qqOtherLogin.setVisibility(View.GONE);
                } else {
                    qqlogin.setVisibility(View.VISIBLE);
                    qqOtherLogin.setVisibility(View.VISIBLE);
                }
            } else {//3.2 qqshow=1 显示该登陆方式
                qqlogin.setVisibility(View.VISIBLE);
                qqOtherLogin.setVisibility(View.VISIBLE);
            }
        } else {//未显示该登陆方式
            qqlogin.setVisibility(View.GONE);
            qqOtherLogin.setVisibility(View.GONE);
        }

//              if  qqlogin1和wxlogin的值都是0
        if (wxlogin == 0 && qqlogin1 == 0) {
            llThird.setVisibility(View.GONE);
            thirdlogintext.setVisibility(View.GONE);
        } else {
            llThird.setVisibility(View.VISIBLE);
            thirdlogintext.setVisibility(View.VISIBLE);
        }
        // On the phone layout the row is also hidden when both show flags are 0 and neither app is
        // installed, since no button there would work.
        if (smslogin == 1) { //默认显示该页面
            if (qqshow == 0 && wxshow == 0 && !installQQ && !installWechat) {
                llThird.setVisibility(View.GONE);
                thirdlogintext.setVisibility(View.GONE);
            }
        }
//        显示未安装
        if (smslogin == 0) {
            if (qqshow == 0 && !installQQ) {
                if (wxlogin == 1) {
                    if (wxshow == 0 && !installWechat) {
                        noThirdInstall.setVisibility(View.VISIBLE);
                        fychecklayout.setVisibility(View.GONE);
                    }
                } else {
                    noThirdInstall.setVisibility(View.VISIBLE);
                    fychecklayout.setVisibility(View.GONE);
                }

            }
            // Mirrors the QQ check from the WeChat side, so either order of missing apps ends in
            // the same notice.
            if (wxshow == 0 && !installWechat) {
                if (qqlogin1 == 1) {
                    if (qqshow == 0 && !installQQ) {
                        noThirdInstall.setVisibility(View.VISIBLE);
                        fychecklayout.setVisibility(View.GONE);
                    }
                } else {
                    noThirdInstall.setVisibility(View.VISIBLE);
                    fychecklayout.setVisibility(View.GONE);
                }

            }

        }
    }

    @Override
    public void managerPage(Bundle savedInstanceState) {
    }

    /**
     * 上报登录开始的事件
     */
    private void report5004EventId() {
        // Event 5004 carries properties {"mode":"1"}.
        FYPPointReportModel model = new FYPPointReportModel();
        Map<String, String> maps = new HashMap<>();
        maps.put("mode", "1");
        JSONObject jsonObject = new JSONObject(maps);
        model.setEventId("5004");
        model.setEventName("login_start");
        model.setProperties(jsonObject.toString());
        FYPPointReport.getInstance().track(model);
    }

    /**
     * 上报打开隐私协议弹窗
     */
    private void report5006EventId() {
        // Event 5006 is sent with empty properties.
        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5006");
        model.setEventName("privacy_start");
        model.setProperties("");
        FYPPointReport.getInstance().track(model);
    }

    /**
     * 上报点击隐私协议弹窗的事件
     */
    private void report5007EventId(String status) {
        // status is "1" for acceptance or "0" for refusal, sent as {"privacy_result": status}.
        Map<String, String> maps = new HashMap<>();
        maps.put("privacy_result", status);
        JSONObject jsonObject = new JSONObject(maps);
        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5007");
        model.setEventName("privacy_result");
        model.setProperties(jsonObject.toString());
        FYPPointReport.getInstance().track(model);
    }

    /**
     * 打开手机号登录界面的打点
     */
    private void track() {
        // Tracks the opening of the SMS login page as event 40021 at level "1".
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40021");
        info.setDesc("sms_login_page");
        info.setLevel("1");
        FYPTrack.getInstance().track(info);
    }

    /**
     * qq权限的打点
     */
    private void qqTrack() {
        // Sends QQ availability as a comma-separated message of three codes: install (0 installed,
        // 1 missing), app id (2 set, 3 empty) and enable flag (4 on, 5 off). Example: installed,
        // id set, enabled gives "0,2,4"; none of these gives "1,3,5". The "code" field is always
        // "0".
        boolean installQQ = NavigaterUtil.installQQ();
        String qqAppId = InitConfig.getInstance().getmQQAppId();
        InitModel onInitModel = FYModelManager.getInstance().getOnInitModel();
        int enable_qq_login = onInitModel.getEnable_qq_login();
        String status = "0";
        String status1 = "1"; //未安装qq
        String status2 = "3"; //未配置appId
        String status3 = "5"; //未开启qq登录
        if (installQQ) {  //如果已安装qq
            status1 = "0";
        }
        if (!FYStringUtils.isEmpty(qqAppId)) {  //已配置了appId
            status2 = "2";
        }
        // Concatenating with "" turns the int into text, so this holds only when the flag equals
        // 1.
        if ("1".equals(enable_qq_login + "")) {
            status3 = "4";
        }
        String message = status1 + "," + status2 + "," + status3;
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40024");
        info.setDesc("can_use_qq");
        info.setLevel("1");
        Map<String, String> map = new HashMap<>();
        map.put("code", status);
        map.put("message", message);
        JSONObject jsonObject = new JSONObject(map);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYPTrack.getInstance().track(info);
    }

    /**
     * wx权限的打点
     */
    private void wxTrack() {
        // Same three-code scheme as qqTrack and the same event id 40024, told apart by the desc
        // "can_use_weixin".
        boolean installWechat = NavigaterUtil.installWechat();
        String wxAppId = InitConfig.getInstance().getmWeixinAppId();
        InitModel onInitModel = FYModelManager.getInstance().getOnInitModel();
        int enable_wechat_login = onInitModel.getEnable_wechat_login();
        String status = "0";
        String status1 = "1"; //未安装微信
        String status2 = "3"; //未配置appId
        String status3 = "5"; //未开启微信登录
        if (installWechat) {  //如果已安装微信
            status1 = "0";
        }
        if (!FYStringUtils.isEmpty(wxAppId)) {  //已配置了appId
            status2 = "2";
        }
        // The WeChat enable flag counts as on only when it equals 1.
        if ("1".equals(enable_wechat_login + "")) {
            status3 = "4";
        }
        String message = status1 + "," + status2 + "," + status3;
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40024");
        info.setDesc("can_use_weixin");
        info.setLevel("1");
        Map<String, String> map = new HashMap<>();
        map.put("code", status);
        map.put("message", message);
        JSONObject jsonObject = new JSONObject(map);
        info.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYPTrack.getInstance().track(info);
    }
}
