/*
 * Static entry points that move the user between the platform's login, account-history,
 * user-center, web and real-name screens, and that start QQ and WeChat authorization. The
 * screen-opening methods build an Intent from the application context and start it from FYAPP's
 * current top activity, passing string extras such as msg and type. The QQ and WeChat entry points
 * first record a tracking event through FYPTrack, and most of them also report a login_start point
 * event through report5004EventId. The dialog methods defer their work through XCountDownUtil and
 * build an FYSmallPoPDialog. On the deregistration paths they chain HTTP calls that end in an
 * FYCallBackActionManager login success or failure callback.
 */
package com.brivania.platform.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.businiss.login.FYAutoLoginActivity;
import com.brivania.platform.businiss.login.FYHistoryActivity;
import com.brivania.platform.businiss.login.FYLoginActivity;
import com.brivania.platform.businiss.qq.FYQQActivity;
import com.brivania.platform.businiss.realname.FYRealNameActivity;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.businiss.usercenter.FYUserCenterActivity;
import com.brivania.platform.businiss.webview.FYWebViewActivity;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.widget.FYToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class NavigaterUtil {
    //打开活动webview详情页
    public static void openBrowser(String url) {
        // The Intent is built from the application context but started from the top activity, so
        // Android's rule that a start from a non-activity context needs the new-task flag does not
        // apply.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYWebViewActivity.class);
        intent.putExtra("url", url);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

    //打开登录页面
    public static void doOpenLogin(String msg, String type) {
        // msg and type are forwarded as extras for FYLoginActivity to read, and either may be
        // null.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYLoginActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);

        FYAPP.getInstance().getTopActivity().startActivity(intent);
        // overridePendingTransition has to follow startActivity on the same activity for the
        // slide-in-from-bottom animation to take effect. The animation ids are looked up by
        // resource name at run time.
        FYAPP.getInstance().getTopActivity().overridePendingTransition(FYResUtils.getAnimRes("move_in_from_bottom"),
                FYResUtils.getAnimRes("move_out_from_bottom"));
    }

    //打开切换登录
    public static void doOpenSWLogin(String msg) {
        // Uses the same launch and animation sequence as doOpenLogin, but opens FYHistoryActivity
        // and passes only msg.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYHistoryActivity.class);
        intent.putExtra("msg", msg);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
        FYAPP.getInstance().getTopActivity().overridePendingTransition(FYResUtils.getAnimRes("move_in_from_bottom"),
                FYResUtils.getAnimRes("move_out_from_bottom"));
    }

    //打开自动登录
    public static void doAutoLogin() {
        // No extras and no animation override are used for the auto-login screen.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYAutoLoginActivity.class);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

    //打开QQ登录
    public static void doOpenQQLogin() {
        // Event 40009-style tracking is done before any install check, so event 40010 is recorded
        // even when QQ is unavailable.
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40010");
        info.setDesc("qq_login");
        info.setLevel("1");
        FYPTrack.getInstance().track(info);

        // installQQ is false when no QQ app id is configured or QQ is not installed. In either
        // case login is started directly through the Tencent SDK instead of through FYQQActivity.
        boolean result = installQQ();
        if (!result) {
            Tencent tencent = Tencent.createInstance(InitConfig.getInstance().getmQQAppId(), FYAPP.getInstance().getApplication());
            Tencent.setIsPermissionGranted(true);
            // "all" is the scope string given to Tencent login. The listener's callbacks are
            // empty, so this method itself does nothing with the login outcome.
            tencent.login(FYAPP.getInstance().getTopActivity(), "all", new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWarning(int i) {

                }
            });
            //mode 3.QQ登录
            report5004EventId("3");
            return;
        }

        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYQQActivity.class);
        // The QQLOGIN type extra is what separates this launch from doOpenQQBind, which passes
        // QQBIND to the same activity.
        intent.putExtra("type", "QQLOGIN");
        FYAPP.getInstance().getTopActivity().startActivity(intent);
        //mode 3.QQ登录
        report5004EventId("3");

    }

    //打开QQ绑定
    public static void doOpenQQBind() {
        // Mirrors doOpenQQLogin with tracking id 40014. The Tencent fallback still calls login,
        // and login_start with mode 3 is reported here as well.
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40014");
        info.setDesc("qq_bind");
        info.setLevel("1");
        FYPTrack.getInstance().track(info);

        boolean result = installQQ();
        if (!result) {
            Tencent tencent = Tencent.createInstance(InitConfig.getInstance().getmQQAppId(), FYAPP.getInstance().getApplication());
            Tencent.setIsPermissionGranted(true);
            tencent.login(FYAPP.getInstance().getTopActivity(), "all", new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWarning(int i) {

                }
            });
            //mode 3.QQ登录
            report5004EventId("3");
            return;
        }

        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYQQActivity.class);
        // QQBIND is the only difference from doOpenQQLogin's FYQQActivity launch.
        intent.putExtra("type", "QQBIND");
        FYAPP.getInstance().getTopActivity().startActivity(intent);
        //mode 3.QQ登录
        report5004EventId("3");

    }

    //打开微信登录
    public static void doOpenWeChatLogin() {

        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40009");
        info.setDesc("weixin_login");
        info.setLevel("1");
        FYPTrack.getInstance().track(info);
        boolean result = installWechat();
        // When WeChat is missing, a toast is shown and login_start with mode 2 is still reported
        // before returning.
        if (!result) {
            FYToast.show("未安装微信");
            //mode 2.微信登录
            report5004EventId("2");
            return;
        }
        //向微信注册appID
        FYPlatform.getInstance().getWXApi().registerApp(InitConfig.getInstance().getmWeixinAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // snsapi_userinfo requests user-info scope. WeChat returns state unchanged in its auth
        // response, so WECHATLOGIN lets the response side tell a login from a bind.
        req.state = "WECHATLOGIN";
        FYPlatform.getInstance().getWXApi().sendReq(req);
        //mode 2.微信登录
        report5004EventId("2");
    }

    //打开微信绑定
    public static void doOpenWeChatBind() {

        // Unlike doOpenWeChatLogin, this path reports no login_start event, whether or not WeChat
        // is installed.
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40013");
        info.setDesc("weixin_bind");
        info.setLevel("1");
        FYPTrack.getInstance().track(info);

        boolean result = installWechat();
        if (!result) {
            FYToast.show("未安装微信");
            return;
        }

        //向微信注册appID
        FYPlatform.getInstance().getWXApi().registerApp(InitConfig.getInstance().getmWeixinAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WECHATBIND is the state value that marks this request as a bind in the returned auth
        // response.
        req.state = "WECHATBIND";
        FYPlatform.getInstance().getWXApi().sendReq(req);
    }

    //打开实名认证
    public static void doRealName(final String msg) {
        // The real-name screen opens only when the countdown finishes, after the 400 set through
        // setMillisInFuture. msg is final so that the delegate can capture it.
        XCountDownUtil.getCountDownTimer().setFinishDelegate(new XCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYRealNameActivity.class);
                intent.putExtra("msg", msg);
                FYAPP.getInstance().getTopActivity().startActivity(intent);
            }
        }).setMillisInFuture(400).start();
    }

    //退出弹窗
    public static void doShowExitDialog() {
        XCountDownUtil.getCountDownTimer().setFinishDelegate(new XCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                InitConfig sdkConfig = InitConfig.getInstance();

                // Runs after a 500 countdown. The theme color must be a string that
                // Color.parseColor accepts; otherwise parsing throws inside the delegate before
                // the dialog is built.
                Drawable sureDrawable = FYPDrawableUtil.getDrawable( FYAPP.getInstance().getApplication(), 1,
                        100, Color.parseColor(sdkConfig.getThemeColor()));
                Drawable cancelDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1,
                        100, Color.parseColor("#ff999999"));
                FYSmallPoPDialog mDialog = new FYSmallPoPDialog();
                mDialog.setTitleStr("提示");
                mDialog.setTitleSize(16);
                mDialog.setTitleColor("#ff333333");
                mDialog.setContentStr("您已发起账号注销请求，无法执行此操作");
                mDialog.setContentSize(14);
                mDialog.setContentColor("#ff333333");
                mDialog.setmSuredrawabe(sureDrawable);
                mDialog.setmSureStr("确定");
                mDialog.setmSureSize(14);
                mDialog.setmSureColor(InitConfig.getInstance().getThemeColor());
                mDialog.setContentLeft(true);
                mDialog.setmCancelColor("#ff999999");
                mDialog.setmCancelStr("取消");
                // The cancel button is hidden, so confirming is the only choice offered for this
                // deregistration notice.
                mDialog.setIsmCancelHide(true);
                mDialog.setmCanceldrawabe(cancelDrawable);
                mDialog.setmCancelSize(14);
                mDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
                    @Override
                    public void onContinueClicked(String s) {
                        // Confirming ends the session: stored login data is cleared first, then
                        // FYPlatform logs out.
                        FYLocalDataService.getInstance().clearLoginInfo();
                        FYPlatform.getInstance().logout();
                    }

                    @Override
                    public void onCancelClicked(String s) {

                    }


                });
                // Any exception from show is swallowed, for example a null top activity or a
                // fragment manager whose state is already saved, and the notice is then simply not
                // shown.
                try {
                    mDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }catch (Exception e){};
            }
        }).setMillisInFuture(500).start();
    }

    //登录注销提示
    public static void doLoginUndoDialog(final UndoModel model, final String type) {
        XCountDownUtil.getCountDownTimer().setFinishDelegate(new XCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                // Runs after an 800 countdown. The dialog text comes from the UndoModel's title
                // and both buttons are shown.
                InitConfig sdkConfig = InitConfig.getInstance();

                Drawable sureDrawable = FYPDrawableUtil.getDrawable( FYAPP.getInstance().getApplication(), 1,
                        100, Color.parseColor(sdkConfig.getThemeColor()));
                Drawable cancelDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1,
                        100, Color.parseColor("#ff999999"));
                FYSmallPoPDialog mDialog = new FYSmallPoPDialog();
                mDialog.setTitleStr("提示");
                mDialog.setTitleSize(16);
                mDialog.setTitleColor("#ff333333");
                mDialog.setContentStr(model.getTitle());
                mDialog.setContentSize(14);
                mDialog.setContentColor("#ff333333");
                mDialog.setmSuredrawabe(sureDrawable);
                mDialog.setmSureStr("继续");
                mDialog.setmSureSize(14);
                mDialog.setmSureColor(InitConfig.getInstance().getThemeColor());
                mDialog.setContentLeft(true);
                mDialog.setmCancelColor("#ff999999");
                mDialog.setmCancelStr("退出");
                mDialog.setIsmCancelHide(false);
                mDialog.setmCanceldrawabe(cancelDrawable);
                mDialog.setmCancelSize(14);
                mDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
                    @Override
                    public void onContinueClicked(String s) {
                        String unoinId = model.getUnion_id();
                        String token = model.getToken();


                        // Continuing first calls revokeGameDeregiStration with the model's union
                        // id and token. Only a status of 0 moves on to fastLogin, which receives
                        // the union id as both its first and third arguments.
                        HttpService.getInstance().revokeGameDeregiStration(unoinId, token, new HttpServiceListener() {
                            @Override
                            public void result(ServiceResponse response) {
                                if (response.getStatus() == 0) {

                                    HttpService.getInstance().fastLogin(unoinId, token,unoinId, new HttpServiceListener() {
                                        @Override
                                        public void result(ServiceResponse response) {
                                            if (response.getStatus() == 0) {
                                                // This LoginModel named model shadows the UndoModel
                                                // parameter inside the callback. The data value is
                                                // turned into text with String.valueOf and then
                                                // parsed by Gson.
                                                LoginModel model = new GsonUtil().getGson().fromJson(String.valueOf(response.getDataValue("data")), LoginModel.class);
                                                // type is passed to the success callback unchanged
                                                // here.
                                                FYCallBackActionManager.getInstance().setLoginSuccessInfo(model, type);

                                                // The properties become JSON such as
                                                // {"trigger_type":"1","result":"2"}. Key order in
                                                // that text follows HashMap iteration, not insertion
                                                // order.
                                                HashMap hashMap = new HashMap();
                                                hashMap.put("trigger_type",  "1");
                                                hashMap.put("result", "2");
                                                String properties = new JSONObject(hashMap).toString();

                                                FYPPointReportModel pModel = new FYPPointReportModel();
                                                pModel.setEventId("5021");
                                                pModel.setEventName("cancellation_result");
                                                pModel.setProperties(properties);
                                                FYPPointReport.getInstance().track(pModel);
                                            } else {
                                                // A non-zero fastLogin status fails the login with
                                                // an empty message, and the server message is shown
                                                // as a toast.
                                                FYCallBackActionManager.getInstance().setLoginFailInfo("");
                                                FYToast.show(response.getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    // A non-zero revoke status stops the chain before fastLogin
                                    // and fails the login.
                                    FYToast.show(response.getMessage());
                                    FYCallBackActionManager.getInstance().setLoginFailInfo("");

                                }
                            }
                        });

                    }


                    @Override
                    public void onCancelClicked(String s) {
                        // Choosing 退出 fails the login without any network call.
                        FYCallBackActionManager.getInstance().setLoginFailInfo("");
                    }


                });
                try {
                    mDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }catch (Exception e){
                    // If the dialog cannot be shown, the login fails at once, so the caller still
                    // receives an outcome.
                    FYCallBackActionManager.getInstance().setLoginFailInfo("");
                };
            }
        }).setMillisInFuture(800).start();
    }

    //账号注销提示
    public static void accountUndoDialog(final LoginModel model, final String type) {
        // Has the same flow as doLoginUndoDialog, but is driven by a LoginModel. The content is
        // getDeregister_at_str(), continuing goes through userFreeze before fastLogin, and
        // setContentLeft is not called.
        XCountDownUtil.getCountDownTimer().setFinishDelegate(new XCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                InitConfig sdkConfig = InitConfig.getInstance();

                Drawable sureDrawable = FYPDrawableUtil.getDrawable( FYAPP.getInstance().getApplication(), 1,
                        100, Color.parseColor(sdkConfig.getThemeColor()));
                Drawable cancelDrawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1,
                        100, Color.parseColor("#ff999999"));
                FYSmallPoPDialog mDialog = new FYSmallPoPDialog();
                mDialog.setTitleStr("提示");
                mDialog.setTitleSize(16);
                mDialog.setTitleColor("#ff333333");
                mDialog.setContentStr(model.getDeregister_at_str());
                mDialog.setContentSize(14);
                mDialog.setContentColor("#ff333333");
                mDialog.setmSuredrawabe(sureDrawable);
                mDialog.setmSureStr("继续");
                mDialog.setmSureSize(14);
                mDialog.setmSureColor(InitConfig.getInstance().getThemeColor());
                mDialog.setmCancelColor("#ff999999");
                mDialog.setmCancelStr("退出");
                mDialog.setIsmCancelHide(false);
                mDialog.setmCanceldrawabe(cancelDrawable);
                mDialog.setmCancelSize(14);
                mDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
                    @Override
                    public void onContinueClicked(String s) {
                        String token =  model.getToken();
                        final String unionId = model.getUnion_id();

                        // userFreeze is sent with "1" on continue and "2" on cancel. Only a status
                        // of 0 here leads to fastLogin, which again receives unionId twice.
                        HttpService.getInstance().userFreeze(token,"1", new HttpServiceListener() {
                            @Override
                            public void result(ServiceResponse response) {
                                if (response.getStatus() == 0){

                                    HttpService.getInstance().fastLogin(unionId, token, unionId,new HttpServiceListener() {
                                        @Override
                                        public void result(ServiceResponse response) {
                                            if (response.getStatus() == 0) {
                                                LoginModel model = new GsonUtil().getGson().fromJson(String.valueOf(response.getDataValue("data")), LoginModel.class);
                                                // Here type goes through FYStringUtils.clearNull
                                                // before reaching the success callback, unlike in
                                                // doLoginUndoDialog.
                                                FYCallBackActionManager.getInstance().setLoginSuccessInfo(model, FYStringUtils.clearNull(type));

                                                HashMap hashMap = new HashMap();
                                                hashMap.put("trigger_type",  "1");
                                                hashMap.put("result", "2");
                                                String properties = new JSONObject(hashMap).toString();

                                                FYPPointReportModel pModel = new FYPPointReportModel();
                                                // Reports the same cancellation_result event 5021,
                                                // with trigger_type 1 and result 2, as the
                                                // doLoginUndoDialog success path.
                                                pModel.setEventId("5021");
                                                pModel.setEventName("cancellation_result");
                                                pModel.setProperties(properties);
                                                FYPPointReport.getInstance().track(pModel);
                                            } else {
                                                FYToast.show(response.getMessage());
                                                FYCallBackActionManager.getInstance().setLoginFailInfo("");
                                            }
                                        }
                                    });
                                }else{
                                    FYToast.show(response.getMessage());
                                    FYCallBackActionManager.getInstance().setLoginFailInfo("");
                                }
                            }
                        });

                    }


                    @Override
                    public void onCancelClicked(String s) {
                        // The failure callback fires before userFreeze with "2" is sent, and that
                        // call's response is ignored. The caller therefore learns of the exit
                        // without waiting on the network.
                        FYCallBackActionManager.getInstance().setLoginFailInfo("");
                        String token =  model.getToken();
                        HttpService.getInstance().userFreeze(token,"2", new HttpServiceListener() {
                            @Override
                            public void result(ServiceResponse response) {
                            }
                        });
                    }


                });
                try {
                    mDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }catch (Exception e){
                    // A dialog that cannot be shown fails the login immediately, as in
                    // doLoginUndoDialog.
                    FYCallBackActionManager.getInstance().setLoginFailInfo("");
                };
            }
        }).setMillisInFuture(800).start();
    }

    //账号中心
    public static void doOpenUserCenter(String msg) {
        // Opens the user center with msg as its only extra and no animation override.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYUserCenterActivity.class);
        intent.putExtra("msg", msg);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

    /**
     * Returns false without touching the Tencent SDK when no QQ app id is set. Otherwise it
     * creates a Tencent instance for that id and asks it whether QQ is installed.
     */
    public static boolean installQQ() {
        if (FYStringUtils.isEmpty(InitConfig.getInstance().getmQQAppId())) {
            return false;
        }
        return Tencent.createInstance(InitConfig.getInstance().getmQQAppId(), FYAPP.getInstance().getApplication()).isQQInstalled(FYAPP.getInstance().getApplication());
    }

    public static boolean installWechat() {
        // Relies on FYPlatform's WeChat API object and makes no app id check, unlike installQQ.
        return FYPlatform.getInstance().getWXApi().isWXAppInstalled();
    }

    /**
     * Reports point event 5004, login_start, with properties {"mode": mode}. For example, the
     * WeChat login path passes "2" and gets {"mode":"2"}, and both QQ paths pass "3".
     */
    private static void report5004EventId(String mode) {
        FYPPointReportModel model = new FYPPointReportModel();

        HashMap hashMap = new HashMap();
        hashMap.put("mode", mode);
        String properties = new JSONObject(hashMap).toString();

        model.setEventId("5004");
        model.setEventName("login_start");
        model.setProperties(properties);

        FYPPointReport.getInstance().track(model);
    }

}
