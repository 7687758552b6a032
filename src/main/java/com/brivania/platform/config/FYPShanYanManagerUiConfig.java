/*
 * Builds the Shanyan one-key-login screen configurations for landscape and portrait. Each one adds
 * custom views to a ShanYanUIConfig.Builder: a header with a close control, an "other phone
 * number" button, and a QQ/WeChat row. Both builders first reset the shared agreement flag in
 * FYStatusManager. The QQ and WeChat buttons read that flag when tapped: if it is set they open
 * their login directly, otherwise they show a privacy dialog, and agreeing there sets the flag and
 * continues the same login. Point events 5002, 5006 and 5007 record switching to phone login,
 * opening the dialog and its outcome.
 */
package com.brivania.platform.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPShanYanManager;
import com.brivania.platform.manager.FYStatusManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.util.AbScreenUtils;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 闪验横屏与竖屏UI配置
 */
public class FYPShanYanManagerUiConfig {
    private static FYPShanYanManagerUiConfig instance;
    /**
     * Static, so it is shared by all instances and overwritten by whichever config method ran
     * last; each returned config's close handler and custom view belong to the view inflated in
     * that call.
     */
    private static RelativeLayout logoLayout;
    /**
     * Copy of the FYStatusManager agreement flag, read again at the start of every third-party
     * click instead of relying on an earlier value.
     */
    private boolean isCheckbox;

    /**
     * Row holding the wechatlogin and qqlogin buttons; static and replaced on every build, like
     * logoLayout.
     */
    private static LinearLayout thirdLogin;

    /**
     * Landscape layout: a 230dp header panel pinned to the left, with the number, slogan, login
     * button, alternate button and third-party row offset to its right. InitConfig and the init
     * model are read when this is called, so they must already be loaded, and the returned config
     * reflects whether QQ and WeChat were installed at that moment.
     */
    public ShanYanUIConfig getLandConfig(final Context context, final FYPShanYanManagerUiConfig.ShanYanUiConfigCallback configCallback) {

        InitConfig initConfig = InitConfig.getInstance();
        InitModel init_model = FYModelManager.getInstance().getOnInitModel();

        // Clear the agreement flag so that every new screen asks for privacy consent before a
        // third-party login, even if consent was given on an earlier screen.
        FYStatusManager.getInstance().setisShanYanCheckbox(false);
        // This drawable, fy_checkbox, is the one tinted with the theme color and passed to
        // setCheckedImgPath. fy_uncheckbox goes to setUncheckedImgPath.
        Drawable checkedDrawable = context.getResources().getDrawable(FYResUtils.getDrawableId("fy_checkbox"));
        Drawable uncheckedDrawable = context.getResources().getDrawable(FYResUtils.getDrawableId("fy_uncheckbox"));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the same
        // theme color string is parsed again for the buttons and the login button background.
        checkedDrawable.setColorFilter(Color.parseColor(initConfig.getThemeColor()), PorterDuff.Mode.SRC_ATOP);


        logoLayout = (RelativeLayout) LayoutInflater.from(context).inflate(FYResUtils.getLayoutId("fy_shanyan_land_logo_view"), null);
        // Width 230dp and full height, pinned to the left edge, so the controls at x offsets of
        // 280dp and more sit beside the panel rather than on it.
        RelativeLayout.LayoutParams relayoutParam = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(FYAPP.getInstance().getApplication(), 230), LinearLayout.LayoutParams.MATCH_PARENT);
        relayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoLayout.setLayoutParams(relayoutParam);
        View backView = logoLayout.findViewById(FYResUtils.getId("iv_back_relayout"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report to the caller that the user closed the screen, with fixed codes and a
                // message, and only then have the SDK finish its auth activity.
                configCallback.result(800001, 800000, "关闭闪验证");
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });

        AbScreenUtils.getScreenHeight(FYAPP.getInstance().getTopActivity(), true);

        // Button background built by FYPDrawableUtil from the theme color; the portrait button and
        // the dialog buttons are built by the same call.
        Drawable butDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(initConfig.getThemeColor()));
        Button bt = new Button(context);
        bt.setText("其他手机号登录");
        bt.setTextColor(Color.parseColor(initConfig.getThemeColor()));
        bt.setBackground(butDrawable);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        RelativeLayout.LayoutParams btParam = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(FYAPP.getInstance().getApplication(), 240), AbScreenUtils.dp2px(FYAPP.getInstance().getApplication(), 45));
        // A left margin of 358dp and width of 240dp match setLogBtnOffsetX(358) and
        // setLogBtnWidth(240), so this button lines up under the SDK login button. That button
        // spans 130dp to 175dp, so a top margin of 190dp leaves a 15dp gap.
        btParam.setMargins(AbScreenUtils.dp2px(context, 358), AbScreenUtils.dp2px(context, 190), 0, 0);
        bt.setLayoutParams(btParam);
        bt.setGravity(Gravity.CENTER);

        int enable_qq_login = init_model.getEnable_qq_login();
        int enable_wechat_login = init_model.getEnable_wechat_login();
        boolean isQQInstall = NavigaterUtil.installQQ();//判断QQ是否安装
        boolean isWXInstall = NavigaterUtil.installWechat();//判断微信是否安装
        int enable_show_qq_login = init_model.getEnable_show_qq_login();
        int enable_show_wechat_login = init_model.getEnable_show_wechat_login();

        thirdLogin = (LinearLayout) LayoutInflater.from(context).inflate(FYResUtils.getLayoutId("fy_shanyan_thridlogin"), null);
        LinearLayout.LayoutParams thirdlogParam = new LinearLayout.LayoutParams(AbScreenUtils.dp2px(context, 400), LinearLayout.LayoutParams.WRAP_CONTENT);
        // A left margin of 230 + 50 = 280dp places the row 50dp right of the header panel. A top
        // margin of 255dp puts it below the alternate button, which ends at 190 + 45 = 235dp.
        thirdlogParam.setMargins( AbScreenUtils.dp2px(context, 230+50),  AbScreenUtils.dp2px(context, 255),0, 0);
        thirdLogin.setLayoutParams(thirdlogParam);

        thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both third-party handlers follow one rule: without recorded agreement, show the
                // privacy dialog tagged with this button's action so that agreeing resumes this
                // login; with agreement, open the login at once.
                isCheckbox = FYStatusManager.getInstance().isisShanYanCheckbox();
                if (!isCheckbox) {
                    showPrivacyDialog("wechatlogin");
                } else {
                    NavigaterUtil.doOpenWeChatLogin();
                }
            }
        });
        thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCheckbox = FYStatusManager.getInstance().isisShanYanCheckbox();
                if (!isCheckbox) {
                    showPrivacyDialog("qqlogin");
                } else {
                    NavigaterUtil.doOpenQQLogin();
                }
            }
        });


        // If the init model disables both logins, the whole row is hidden. Nothing below makes the
        // row visible again, so this holds whatever the per-button checks decide.
        if (enable_qq_login == 0 && enable_wechat_login == 0) {
            thirdLogin.setVisibility(View.GONE);
        }

        String mWeixinAppId = InitConfig.getInstance().getmWeixinAppId();
        String mQQAppId = InitConfig.getInstance().getmQQAppId();
        // A button shows only when its login is enabled (value 1) and its app id is non-empty. It
        // then appears if the app is installed, or, if not installed, when the matching show flag
        // is 1. Example: enable_wechat_login 1, a WeChat app id set, WeChat not installed and
        // enable_show_wechat_login 0 gives GONE.
        if (enable_wechat_login == 1) {
            if (!FYStringUtils.isEmpty(mWeixinAppId)) {
                if (isWXInstall) {
                    thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.VISIBLE);
                } else {
                    if (enable_show_wechat_login == 1) {
                        thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.VISIBLE);
                    } else {
                        thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.GONE);
                    }
                }
            } else {
                thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.GONE);
            }
        } else {
            thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.GONE);
        }

        if (enable_qq_login == 1) {
            if (!FYStringUtils.isEmpty(mQQAppId)) {
                if (isQQInstall) {
                    thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.VISIBLE);
                } else {
                    if (enable_show_qq_login == 1) {
                        thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.VISIBLE);
                    } else {
                        thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.GONE);
                    }
                }
            } else {
                thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.GONE);
            }
        } else {
            thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.GONE);
        }

        // With neither app installed and both show flags 0, the checks above have already hidden
        // both buttons, so hiding the row also removes the empty container.
        if (!isQQInstall && !isWXInstall && enable_show_wechat_login == 0 && enable_show_qq_login == 0) {
            thirdLogin.setVisibility(View.GONE);
        }


        // The header's SDK click callback is empty because its close control has its own listener
        // above. The phone number sits at x 400 and the slogan at x 408, which keeps both clear of
        // the 230dp header panel.
        return new ShanYanUIConfig.Builder()
                .setAuthNavHidden(true)
                .addCustomView(logoLayout, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })
                .setLogoHidden(true)//隐藏logo
                .setNumFieldOffsetY(50)
                .setNumFieldOffsetX(400)
                .setNumberSize(25)//设置手机号字体大小
                .setNumberBold(true)
                .setSloganOffsetY(90)
                .setSloganTextSize(13)
                .setStatusBarColor(Color.BLACK)//状态栏颜色
                .setStatusBarHidden(true)
                .setSloganOffsetX(408)
                .setLogBtnBackgroundColor(Color.parseColor(initConfig.getThemeColor()))
                .setSloganTextColor(Color.parseColor("#B2B2B2"))//设置标语字体颜色
                .addCustomView(bt, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Record the switch to phone-number login, then open the app's own login
                        // page with these source and page tags.
                        report5002EventId();
                        NavigaterUtil.doOpenLogin("shyanlogin", "twoPage");
                    }
                })
                .addCustomView(thirdLogin, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })

                .setLogBtnOffsetY(130)
                .setLogBtnOffsetX(358)
                .setLogBtnHeight(45)
                .setLogBtnWidth(240)
                .setCheckBoxWH(18, 18)
                .setCheckedImgPath(checkedDrawable)
                .setUncheckedImgPath(uncheckedDrawable)
                .setcheckBoxOffsetXY(2, 9)
                .setPrivacyState(false)
                .setCheckBoxTipDisable(true)
                .setPrivacyStatusBarHidden(true)
                .setPrivacyOffsetBottomY(2)
                .setPrivacyOffsetX(130)
                .setPrivacyGravityHorizontalCenter(true)
                .setPrivacyFullScreen(true)
                .setPrivacyStatusBarHidden(true)//隐私条款栏是否隐藏状态栏
                .setVirtualKeyTransparent(true)
                .setPrivacyTextSize(11)
                .setAppPrivacyColor(Color.parseColor("#B2B2B2"), Color.parseColor("#666666"))
                .setOperatorPrivacyAtLast(true)
                .setAppPrivacyOne("用户协议 ", init_model.getService_url())
                .setAppPrivacyTwo("隐私协议 ", init_model.getPrivacy_url())
                .setPrivacyText("                                             点击查看 ", " ", " ", " ", " ")
                .setPrivacySmhHidden(false)
                .setCheckBoxHidden(true)
                .build();
    }

    /**
     * Portrait layout: a full-width header 182dp tall across the top, with the controls stacked
     * below it by vertical offset. The number is at 220dp, the slogan at 260dp, the SDK login
     * button at 300dp, the alternate button at 370dp and the third-party row at 460dp. It reads
     * the same InitConfig and init-model values as getLandConfig and applies the same visibility
     * rules to the QQ and WeChat buttons.
     */
    public ShanYanUIConfig getPortraitConfig(final Context context, final FYPShanYanManagerUiConfig.ShanYanUiConfigCallback configCallback) {

        // Together with the enable and show flags, these app ids decide which third-party buttons
        // appear further down.
        String mQQAppId = InitConfig.getInstance().getmQQAppId();
        String mWeixinAppId = InitConfig.getInstance().getmWeixinAppId();

        // Same reset as the landscape build: every new portrait screen starts without recorded
        // agreement.
        FYStatusManager.getInstance().setisShanYanCheckbox(false);
        InitConfig initConfig = InitConfig.getInstance();
        InitModel init_model = FYModelManager.getInstance().getOnInitModel();
        Drawable checkedDrawable = context.getResources().getDrawable(FYResUtils.getDrawableId("fy_checkbox"));
        Drawable uncheckedDrawable = context.getResources().getDrawable(FYResUtils.getDrawableId("fy_uncheckbox"));
        checkedDrawable.setColorFilter(Color.parseColor(initConfig.getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        logoLayout = (RelativeLayout) LayoutInflater.from(context).inflate(FYResUtils.getLayoutId("fy_shanyan_logo_view"), null);
        RelativeLayout.LayoutParams relayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AbScreenUtils.dp2px(FYAPP.getInstance().getApplication(), 182));
        logoLayout.setLayoutParams(relayoutParam);
        logoLayout.findViewById(FYResUtils.getId("iv_back_relayout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the landscape header, the caller is told about the close before the SDK
                // auth activity is finished.
                configCallback.result(800001, 800000, "关闭闪验证");
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });

        Drawable drawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(initConfig.getThemeColor()));
        Button bt = new Button(context);
        bt.setText("其他手机号登录");
        bt.setTextColor(Color.parseColor(initConfig.getThemeColor()));
        bt.setBackground(drawable);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        RelativeLayout.LayoutParams btParam = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(FYAPP.getInstance().getApplication(), 240), AbScreenUtils.dp2px(FYAPP.getInstance().getApplication(), 45));
        // A top margin of 370dp, centred horizontally, puts the 240dp by 45dp button 25dp under
        // the SDK login button, which runs from 300dp to 345dp at the same width.
        btParam.setMargins(0, AbScreenUtils.dp2px(context, 370), 0, 0);
        btParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bt.setLayoutParams(btParam);

        // This View listener does nothing. Reporting and opening phone login happen in the
        // custom-view callback passed to the builder below.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        int enable_qq_login = init_model.getEnable_qq_login();
        int enable_wechat_login = init_model.getEnable_wechat_login();
        boolean isQQInstall = NavigaterUtil.installQQ();//判断QQ是否安装
        boolean isWXInstall = NavigaterUtil.installWechat();//判断微信是否安装
        int enable_show_qq_login = init_model.getEnable_show_qq_login();
        int enable_show_wechat_login = init_model.getEnable_show_wechat_login();

        thirdLogin = (LinearLayout) LayoutInflater.from(context).inflate(FYResUtils.getLayoutId("fy_shanyan_thridlogin"), null);

        LinearLayout.LayoutParams thirdlogParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Full width with a top margin of 460dp, which is 45dp under the alternate button ending
        // at 370 + 45 = 415dp.
        thirdlogParam.setMargins(0, AbScreenUtils.dp2px(context, 460), 0, 0);
        thirdLogin.setLayoutParams(thirdlogParam);

        thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gating as in landscape: read the shared flag fresh, then either ask for
                // consent or open WeChat login.
                isCheckbox = FYStatusManager.getInstance().isisShanYanCheckbox();
                if (!isCheckbox) {
                    showPrivacyDialog("wechatlogin");
                } else {
                    NavigaterUtil.doOpenWeChatLogin();
                }
            }
        });
        thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCheckbox = FYStatusManager.getInstance().isisShanYanCheckbox();
                if (!isCheckbox) {
                    showPrivacyDialog("qqlogin");
                } else {
                    NavigaterUtil.doOpenQQLogin();
                }
            }
        });

        // The row and button visibility rules below match the landscape build case for case.
        if (enable_qq_login == 0 && enable_wechat_login == 0) {
            thirdLogin.setVisibility(View.GONE);
        }

        if (enable_wechat_login == 1) {
            if (!FYStringUtils.isEmpty(mWeixinAppId)) {
                if (isWXInstall) {
                    thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.VISIBLE);
                } else {
                    if (enable_show_wechat_login == 1) {
                        thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.VISIBLE);
                    } else {
                        thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.GONE);
                    }
                }
            } else {
                thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.GONE);
            }
        } else {
            thirdLogin.findViewById(FYResUtils.getId("wechatlogin")).setVisibility(View.GONE);
        }


        if (enable_qq_login == 1) {
            if (!FYStringUtils.isEmpty(mQQAppId)) {
                if (isQQInstall) {
                    thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.VISIBLE);
                } else {
                    if (enable_show_qq_login == 1) {
                        thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.VISIBLE);
                    } else {
                        thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.GONE);
                    }
                }
            } else {
                thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.GONE);
            }
        } else {
            thirdLogin.findViewById(FYResUtils.getId("qqlogin")).setVisibility(View.GONE);
        }

        // Neither app installed and both show flags 0 means both buttons are already GONE, so the
        // empty row is hidden too.
        if (!isQQInstall && !isWXInstall && enable_show_wechat_login == 0 && enable_show_qq_login == 0) {
            thirdLogin.setVisibility(View.GONE);
        }


        // Portrait keeps the status bar visible with a transparent color, and places the privacy
        // text at the bottom left with its own agreement prefix.
        return new ShanYanUIConfig.Builder()
                .setAuthNavHidden(true)
                .addCustomView(logoLayout, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })
                .setStatusBarColor(Color.parseColor("#00000000"))//状态栏颜色
                .setStatusBarHidden(false)
                .setPrivacyStatusBarHidden(true)//隐私条款栏是否隐藏状态栏
                .setVirtualKeyTransparent(true)
                .setLogoHidden(true)//隐藏logo
                .setNumFieldOffsetY(220)
                .setNumberSize(25)//设置手机号字体大小
                .setNumberBold(true)
                .setSloganOffsetY(260)
                .setSloganTextSize(13)
                .setLogBtnWidth(240)
                .setLogBtnBackgroundColor(Color.parseColor(initConfig.getThemeColor()))
                .setSloganTextColor(Color.parseColor("#B2B2B2"))//设置标语字体颜色
                .addCustomView(bt, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Same action as the landscape alternate button: report event 5002, then
                        // open phone-number login.
                        report5002EventId();
                        NavigaterUtil.doOpenLogin("shyanlogin", "twoPage");
                    }
                })
                .addCustomView(thirdLogin, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })
                .setLogBtnOffsetY(300)
                .setCheckBoxWH(18, 18)
                .setCheckedImgPath(checkedDrawable)
                .setUncheckedImgPath(uncheckedDrawable)
                .setcheckBoxOffsetXY(16, 6)
                .setCheckBoxMargin(0, 4, 10, 10)
                .setPrivacyState(false)
                .setCheckBoxTipDisable(true)
                .setPrivacyStatusBarHidden(true)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyOffsetX(30)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyTextSize(13)
                .setAppPrivacyColor(Color.parseColor("#B2B2B2"), Color.parseColor("#666666"))
                .setOperatorPrivacyAtLast(true)
                .setAppPrivacyOne("用户协议 ", init_model.getService_url())
                .setAppPrivacyTwo("隐私协议 ", init_model.getPrivacy_url())
                .setPrivacyText("我已阅读并同意", " ", " ", " ", " ")
                .setPrivacySmhHidden(false)
                .build();
    }

    /**
     * Result channel to the caller of either config method. In the code shown it is called only
     * from the header close control, with fixed code and Onclick values and a short message.
     */
    public interface ShanYanUiConfigCallback {
        void result(int code, int Onclick, String result);
    }


    /**
     * Shows the consent dialog for a third-party login that was tapped before agreement. An action
     * of "qqlogin" resumes QQ login after agreement, and any other value resumes WeChat login. The
     * dialog is shown through the top activity's fragment manager, so a top activity must exist
     * when a button is tapped.
     */
    private void showPrivacyDialog(final String action) {

        FYPShanYanManager flashManager = FYPShanYanManager.getInstance();
        final Map<String, String> operatorInfo = flashManager.getOperatorInfo();
        final String protocolName = String.valueOf(operatorInfo.get("protocolName"));
        final String protocolUrl = String.valueOf(operatorInfo.get("protocolUrl"));
        String ClauseHtmlTxt = initHtmlText();
        // The content joins the prompt with the two anchor links from initHtmlText.
        // setLinkWeb(true) and the web click listener below send taps on those links to the
        // browser.
        String contentStr = "请阅读并同意  " + ClauseHtmlTxt;

        Drawable sureDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(InitConfig.getInstance().getThemeColor()));
        Drawable cancelDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog privilegeDialog = new FYSmallPoPDialog();
        privilegeDialog.setTitleStr("用户协议及隐私保护");
        privilegeDialog.setTitleSize(16);
        privilegeDialog.setTitleColor("#ff333333");
        privilegeDialog.setContentStr(contentStr);
        privilegeDialog.setmSureStr("同意并继续");
        privilegeDialog.setmCancelStr("不同意");
        privilegeDialog.setmCancelColor("#999999");
        privilegeDialog.setContent2Str("我们将严格保护你的个人信息安全");
        privilegeDialog.setmSureColor(InitConfig.getInstance().getThemeColor());
        privilegeDialog.setLinkWeb(true);
        privilegeDialog.setStartLen(6);
        privilegeDialog.setmSuredrawabe(sureDrawable);
        privilegeDialog.setmCanceldrawabe(cancelDrawable);
        privilegeDialog.setContentLeft(true);
        privilegeDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String url) {
                if ("qqlogin".equals(action)) {
                    // Mark agreement in both the SDK checkbox and the FYStatusManager flag before
                    // opening the login, so later taps on either third-party button skip this
                    // dialog.
                    OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                    FYStatusManager.getInstance().setisShanYanCheckbox(true);
                    NavigaterUtil.doOpenQQLogin();
                } else {
                    OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                    FYStatusManager.getInstance().setisShanYanCheckbox(true);
                    NavigaterUtil.doOpenWeChatLogin();
                }
                // Outcome "1" is reported after the login is launched. Cancel reports "0" and
                // leaves the flag unset, so the next tap shows the dialog again.
                report5007EventId("1");

            }

            @Override
            public void onCancelClicked(String url) {
                report5007EventId("0");
            }
        });
        privilegeDialog.setOnContinueWebClickClick(new FYSmallPoPDialog.OnContinueWebClick() {
            @Override
            public void onContinueClicked(String url) {
                // A tapped link in the dialog text, pointing at the service or privacy URL from
                // the init model, opens in the browser.
                NavigaterUtil.openBrowser(url);
            }
        });
        privilegeDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        // Event 5006 is reported once the dialog show has been requested.
        report5006EventId();
    }

    /**
     * Builds the linked clause for the dialog from the current init model: an anchor to the
     * service URL labelled 《用户协议》, the word 和, then an anchor to the privacy URL labelled 《隐私协议》.
     */
    private String initHtmlText() {
        InitModel initModel = FYModelManager.getInstance().getOnInitModel();

        String html = "";
        String nameStr = "";
        html += "<a href='" + initModel.getService_url() + "'> 《用户协议》 </a>";
        html += " 和";
        html += "<a href='" + initModel.getPrivacy_url() + "'> 《隐私协议》 </a>";
        nameStr = html;
        if (nameStr.length() > 2) {
            nameStr = nameStr.substring(0, nameStr.length() - 1);
        }
        return nameStr;

    }

    /*
     *  切换其他手机号登录事件上报
     * */
    private void report5002EventId() {
        // Event 5002 carries no properties, so an empty string is sent.
        FYPPointReportModel pointReportModel = new FYPPointReportModel();
        pointReportModel.setEventId("5002");
        pointReportModel.setEventName("switch_phone");
        pointReportModel.setProperties("");
        FYPPointReport.getInstance().track(pointReportModel);
    }

    /*
     *  打开隐私弹窗上报事件
     * */

    private void report5006EventId() {
        // Same shape as event 5002: fixed id and name with an empty properties string.
        FYPPointReportModel pointReportModel = new FYPPointReportModel();
        pointReportModel.setEventId("5006");
        pointReportModel.setEventName("privacy_start");
        pointReportModel.setProperties("");
        FYPPointReport.getInstance().track(pointReportModel);
    }

    /*
     *  点击隐私弹窗事件上报
     * */

    private void report5007EventId(String result) {
        // The outcome goes out as a JSON object; for example, a result of "1" becomes
        // {"privacy_result":"1"}.
        Map<String, Object> map = new HashMap<>();
        map.put("privacy_result", result);
        String jsonStr = new JSONObject(map).toString();

        FYPPointReportModel pointReportModel = new FYPPointReportModel();
        pointReportModel.setEventId("5007");
        pointReportModel.setEventName("privacy_result");
        pointReportModel.setProperties(jsonStr);
        FYPPointReport.getInstance().track(pointReportModel);

    }

}
