/*
 * Drives the account-center screen: it shows the user number, real-name state, a masked phone
 * number and WeChat/QQ nicknames. Its rows lead to bind, unbind, real-name, login-token and
 * account-cancellation pages through UserCenterFragmentManager. initView binds the views and sends
 * all clicks to onClick. initData then starts the detail request through a
 * FirstUserCenterController, sets row visibility from the init model, and registers a listener
 * that reloads the data or closes the screen. The success callback fills the views in setResult.
 * That also leaves userCenterModel and bindMoblie holding the state onClick uses to pick a page.
 * Point events go to FYPPointReport.
 */
package com.brivania.platform.businiss.usercenter.main;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brivania.platform.listener.FYUserCenterActivityListener;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPUserActivityManager;
import com.brivania.platform.manager.UserCenterFragmentManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserCenterModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirstUserCenterFragment extends BaseFragemt implements View.OnClickListener {


    private ImageView ivClose;

    private View view;

    private FirstUserCenterController controller;
    private IFirstUserCenterController iFirstController;
    private TextView switchAccout;
    private TextView userInfo;
    private TextView textversion;
    private LinearLayout personRealName;
    private LinearLayout unPersonRealName;
    private TextView phoneText;
    private TextView wechatbindtext;
    private TextView qqText;
    private RelativeLayout wechatlayout;
    private RelativeLayout qqlayout;
    private RelativeLayout logoutlayout;
    private UserCenterModel userCenterModel;
    private Button phoneLogo;
    private RelativeLayout phonelayout;
    private RelativeLayout loginTokenLayout;

    private LinearLayout phonelayout2;
    private InitModel model;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void managerPage(Bundle outState) {
        super.managerPage(outState);
    }

    @Override
    public int getLayoutId() {
        // An orientation of "0" selects the landscape layout. Any other value, null included,
        // keeps the portrait one.
        String orientation = InitConfig.getInstance().getmOrientation();
        int layoutId = FYResUtils.getLayoutId("fy_portrait_usercenter_mainlayout");
        if("0".equals(orientation)) {
            layoutId = FYResUtils.getLayoutId("fy_land_usercenter_mainlayout");
        }
        return layoutId;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.view = view;

        // The phone icon is tinted with the theme color using SRC_ATOP, so the color fills only
        // the icon's drawn pixels. It is then set as the phone button's background below.
        Drawable phonedarable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_un_phone"));
        phonedarable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        ivClose = (ImageView) view.findViewById(FYResUtils.getId("iv_close"));

        switchAccout = (TextView) view.findViewById(FYResUtils.getId("switchAccout"));
        switchAccout.setTextColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));

        userInfo = (TextView) view.findViewById(FYResUtils.getId("usercenter_info_text"));

        textversion = (TextView) view.findViewById(FYResUtils.getId("textversion"));
        textversion.setText(FYPlatform.getInstance().version());

        personRealName = (LinearLayout) view.findViewById(FYResUtils.getId("fy_person_realname"));
        unPersonRealName = (LinearLayout) view.findViewById(FYResUtils.getId("fy_unperson_realname"));
        phoneText = (TextView) view.findViewById(FYResUtils.getId("phonetext"));
        wechatbindtext = (TextView) view.findViewById(FYResUtils.getId("wechatbindtext"));
        qqText = (TextView) view.findViewById(FYResUtils.getId("qqtext"));
        wechatlayout = (RelativeLayout) view.findViewById(FYResUtils.getId("wechatlayout"));
        qqlayout = (RelativeLayout) view.findViewById(FYResUtils.getId("qqlayout"));
        logoutlayout = (RelativeLayout) view.findViewById(FYResUtils.getId("logoutlayout"));
        phoneLogo = (Button) view.findViewById(FYResUtils.getId("phonelogo"));
        phoneLogo.setBackground(phonedarable);
        phonelayout = (RelativeLayout) view.findViewById(FYResUtils.getId("phonelayout"));
        loginTokenLayout = (RelativeLayout) view.findViewById(FYResUtils.getId("setloginlayout"));
        phonelayout2 = (LinearLayout) view.findViewById(FYResUtils.getId("phonelayout2"));

        // Every listener is this fragment; onClick tells the views apart by comparing resource
        // ids.
        ivClose.setOnClickListener(this);
        switchAccout.setOnClickListener(this);
        personRealName.setOnClickListener(this);
        unPersonRealName.setOnClickListener(this);
        phonelayout.setOnClickListener(this);
        wechatlayout.setOnClickListener(this);
        qqlayout.setOnClickListener(this);
        loginTokenLayout.setOnClickListener(this);
        logoutlayout.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        // Until the detail reply arrives, the click handlers read this blank model rather than
        // server data.
        userCenterModel = new UserCenterModel();

        model = FYModelManager.getInstance().getOnInitModel();
        getUserInfo();

        // setView reads only the init model, so it does not wait for the user-detail reply started
        // just above.
        setView(model);

        // Another screen reports back through this listener. A result triggers a fresh detail
        // request, and logout finishes the host activity if the fragment is still attached.
        FYPUserActivityManager.getInstance().setListener(new FYUserCenterActivityListener() {
            @Override
            public void result(Map map) {
                getUserInfo();
            }

            @Override
            public void logout() {
                if(null != getActivity()) {
                    getActivity().finish();
                }

            }
        });

        report5011EventId();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("iv_close")) {
            // Closes whichever activity FYAPP reports as on top, not necessarily through this
            // fragment's own host.
            FYAPP.getInstance().getTopActivity().finish();
        } else if (v.getId() == FYResUtils.getId("switchAccout")) {
            showExit();
        } else if (v.getId() == FYResUtils.getId("phonelayout")) {
            if (null != userCenterModel) {
                // The choice depends on bindMoblie, not on the model. bindMoblie holds the number
                // shown last, and is empty while the row shows 未绑定.
                if (FYStringUtils.isEmpty(bindMoblie)) {
                    UserCenterFragmentManager.getInstance().switchPage("bind", "");
                } else {
                    UserCenterFragmentManager.getInstance().switchPage("unbind", "");
                }

            }

        } else if (v.getId() == FYResUtils.getId("wechatlayout")) {
            // A WeChat bind flag of 0 opens the bind flow and reports type "1"; any other value
            // opens the unbind page and reports type "0". The mode argument is "0" for WeChat and
            // "1" for QQ.
            if (userCenterModel.getIs_wechat_bind() == 0) {
                NavigaterUtil.doOpenWeChatBind();
                report5016EventId("1", "0");
            } else {
                UserCenterFragmentManager.getInstance().switchPage("unbindwechat", "");
                report5016EventId("0", "0");
            }
        } else if (v.getId() == FYResUtils.getId("qqlayout")) {
            // Same rule as the WeChat row, with mode "1" so the two rows are distinguishable in
            // the report.
            if (userCenterModel.getIs_qq_bind() == 0) {
                NavigaterUtil.doOpenQQBind();
                report5016EventId("1", "1");
            } else {
                UserCenterFragmentManager.getInstance().switchPage("unbindqq", "");
                report5016EventId("0", "1");
            }
        } else if (v.getId() == FYResUtils.getId("setloginlayout")) {
            UserCenterFragmentManager.getInstance().switchPage("unloginToken", "");
        } else if (v.getId() == FYResUtils.getId("fy_unperson_realname")) {
            UserCenterFragmentManager.getInstance().switchPage("realname", "");
        } else if (v.getId() == FYResUtils.getId("logoutlayout")) {
            // Only a certification status of 0 opens the web cancellation page; any other value
            // shows the toast instead. The cancellation_start event is reported on both paths.
            if (userCenterModel.getCertification_status() == 0) {
                UserCenterFragmentManager.getInstance().switchPage("weblogout", "");
            } else {
                FYToast.show("为了您的账户安全，请先进行实名认证后，进行账号注销操作");
            }
            report5020EventId();
        }
    }

    /**
     * Holds the full decrypted phone number from the last setResult, or "" when the row shows 未绑定.
     * onClick reads it to choose between the bind and unbind pages.
     */
    private String bindMoblie;
    private void showExit() {
        InitConfig initConfig = InitConfig.getInstance();
        // Confirm button background uses the theme color; the cancel button below uses a fixed
        // grey.
        Drawable sureDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1,
                100, Color.parseColor(initConfig.getThemeColor()));


        Drawable cancelDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1,
                100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog smallPoPDialog = new FYSmallPoPDialog();
        smallPoPDialog.setTitleStr("提示");
        smallPoPDialog.setTitleSize(16);
        smallPoPDialog.setTitleColor("#ff333333");
        smallPoPDialog.setContentStr("确定退出当前账号?");
        smallPoPDialog.setContentSize(14);
        smallPoPDialog.setContentColor("#ff333333");
        smallPoPDialog.setmSuredrawabe(sureDrawable);
        smallPoPDialog.setmSureStr("退出");
        smallPoPDialog.setmSureSize(14);
        smallPoPDialog.setmSureColor(InitConfig.getInstance().getThemeColor());
        smallPoPDialog.setmCancelColor("#ff999999");
        smallPoPDialog.setmCancelStr("取消");
        smallPoPDialog.setmCanceldrawabe(cancelDrawable);
        smallPoPDialog.setmCancelSize(14);
        smallPoPDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String str) {
                // Confirming closes the top activity first and then asks the platform to log out.
                FYAPP.getInstance().getTopActivity().finish();
                FYPlatform.getInstance().logout();
            }

            @Override
            public void onCancelClicked(String str) {
                hide();
            }
        });

        // If show throws, the exception is dropped and no dialog appears.
        try {
            smallPoPDialog.show(getFragmentManager(), "");
        } catch (Exception e) {

        }


    }

    private void getUserInfo() {
        // Each call builds a new callback and controller and sends a new request. So a reload from
        // the activity listener never reuses an earlier controller.
        iFirstController = new IFirstUserCenterController() {
            @Override
            public void onSuccess(UserCenterModel model) {
                // The view is filled first; the model is then stored in FYModelManager where other
                // code can read it.
                setResult(model);
                FYModelManager.getInstance().setUserCenterModel(model);
            }

            @Override
            public void onLogout(LogoutModel model) {
                FYAPP.getInstance().getTopActivity().finish();
                FYPlatform.getInstance().logout();
            }

            @Override
            public void onExit(UserExitModel model) {
                // 退出用户中心，回调退出弹窗
                if(null != getActivity()) {
                    getActivity().finish();
                }
                // The exit dialog is posted one second after the activity is asked to finish. It
                // goes through a Handler created on the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NavigaterUtil.doShowExitDialog();
                    }
                }, 1000);
    }

            @Override
            public void onError(Map map) {

            }
        };
        controller = new FirstUserCenterController(iFirstController);
        controller.getUserCenterInfo();
    }


    /**
     * Replaces the blank model from initData, so later clicks act on the server's bind and
     * certification values.
     */
    private void setResult(UserCenterModel model) {
        userCenterModel = model;
        userInfo.setText("用户编号：" + model.getUsername());

        // Statuses 0 and 1 show the verified row; any other value shows the unverified row.
        // onClick routes only the unverified row to the realname page.
        if (model.getCertification_status() == 0 || model.getCertification_status() == 1) {
            unPersonRealName.setVisibility(View.GONE);
            personRealName.setVisibility(View.VISIBLE);
        } else {
            unPersonRealName.setVisibility(View.VISIBLE);
            personRealName.setVisibility(View.GONE);
        }

        // Cleared on every result so a number from an earlier reply can't survive when the new
        // reply has no usable phone.
        bindMoblie = "";
        if (FYStringUtils.isEmpty(model.getMobile_encrypted())) {
            phoneText.setText("未绑定");
            phoneText.setTextColor(Color.parseColor("#ff999999"));
        } else {
            // The phone number arrives encrypted and is decrypted with the app key from
            // InitConfig.
            String mobile = FYAESUtil.aesCBCEDecrypt(model.getMobile_encrypted(), InitConfig.getInstance().getmAppKey());

            // Numbers of 11 or more characters are masked by keeping the first three and
            // everything from index 7. For example, 12345678901 becomes 123****8901. Shorter
            // results are shown as 未绑定 and leave bindMoblie empty, so a click goes to the bind
            // page.
            if (mobile.length() >= 11) {
                bindMoblie = mobile;
                String newMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
                phoneText.setText(newMobile);
                phoneText.setTextColor(Color.parseColor("#ff333333"));
            } else {
                phoneText.setText("未绑定");
                phoneText.setTextColor(Color.parseColor("#ff999999"));
            }

        }

        // An empty nickname is shown as unbound in grey. Otherwise the nickname itself is shown in
        // dark text; the QQ block below follows the same rule.
        if (FYStringUtils.isEmpty(model.getWechat_nickname())) {
            wechatbindtext.setText("未绑定");
            wechatbindtext.setTextColor(Color.parseColor("#ff999999"));
        } else {
            wechatbindtext.setText(model.getWechat_nickname());
            wechatbindtext.setTextColor(Color.parseColor("#ff333333"));
        }

        if (FYStringUtils.isEmpty(model.getQq_nickname())) {
            qqText.setText("未绑定");
            qqText.setTextColor(Color.parseColor("#ff999999"));
        } else {
            qqText.setText(model.getQq_nickname());
            qqText.setTextColor(Color.parseColor("#ff333333"));
        }
    }

    /**
     * Sets which binding rows appear, from flags in the init model. The phone row shows only when
     * the SMS login flag is 1, and each QQ or WeChat row shows when its login flag is 1. Any other
     * flag value hides that row.
     */
    private void setView(InitModel model) {
        int is_qq_login = model.getEnable_qq_login();
        int is_sms_login = model.getEnable_sms_login();
        int wechat_login = model.getEnable_wechat_login();
        boolean isInstallQQ = NavigaterUtil.installQQ();
        boolean isInstallWeChat = NavigaterUtil.installWechat();

        int show_qq_login = model.getEnable_show_qq_login();
        int show_wechat_login = model.getEnable_show_wechat_login();
        if (is_sms_login == 1) {
            phonelayout.setVisibility(View.VISIBLE);
        } else {
            phonelayout.setVisibility(View.GONE);
        }
        if (is_qq_login == 1) {
            if (show_qq_login == 1) {
                qqlayout.setVisibility(View.VISIBLE);
            } else {
                if (isInstallQQ) {
                    qqlayout.setVisibility(View.VISIBLE);
                } else {
                    qqlayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            qqlayout.setVisibility(View.GONE);
        }

        if (wechat_login == 1) {
            if (show_wechat_login == 1) {
                wechatlayout.setVisibility(View.VISIBLE);
            } else {
                if (isInstallWeChat) {
                    wechatlayout.setVisibility(View.VISIBLE);
                } else {
                    wechatlayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            wechatlayout.setVisibility(View.GONE);
        }

        // phonelayout2 hides only when both flags are exactly 0. For example, QQ 2 with WeChat 0
        // still shows it, though setView hides both rows themselves.
        if (is_qq_login == 0 && wechat_login == 0) {
            phonelayout2.setVisibility(View.GONE);
        } else {
            phonelayout2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reports cancellation_start with empty properties each time the cancellation row is tapped.
     */
    private void report5020EventId() {
        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5020");
        model.setEventName("cancellation_start");
        model.setProperties("");
        FYPPointReport.getInstance().track(model);
    }

    /**
     * Reports account_start once per initData, that is, each time this screen's data is set up.
     */
    private void report5011EventId() {
        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5011");
        model.setEventName("account_start");
        model.setProperties("");
        FYPPointReport.getInstance().track(model);
    }

    /**
     * Packs type and mode into a JSON object string as the event properties, for example
     * {"type":"1","mode":"0"} for a WeChat bind tap.
     */
    private void report5016EventId(String type, String mode) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("mode", mode);
        JSONObject data = new JSONObject(map);
        String properties = data.toString();
        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5016");
        model.setEventName("binding_change_start");
        model.setProperties(properties);
        FYPPointReport.getInstance().track(model);
    }
}
