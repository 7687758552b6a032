/*
 * Implements the platform's entry points: init, login, account switch, logout, real-name and user
 * center. It chooses between the ShanYan one-key mobile login and the SDK's own login screens.
 * doInit must run first: it stores the init info and listener, sets up the ShanYan manager and
 * controller, and starts the config request. That request's result sets the init status flag and
 * the init model, which login and switchHistoryAccount later read. Button and UI events from
 * ShanYan are packed into type/code/message maps and routed through the shared shanLoginListener.
 * That listener opens the privacy dialog, reports cancellation, shows the undo dialog or finishes
 * a successful login. Init results, login launches and logout are reported as track or point
 * events.
 */
package com.brivania.platform.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYImageViewPoPDialog;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.api.IFYAction;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.businiss.init.InitListener;
import com.brivania.platform.businiss.init.InitServiceController;
import com.brivania.platform.businiss.login.shyanlogin.IShanLoginListener;
import com.brivania.platform.businiss.login.shyanlogin.ShanYanController;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.FYPShanYanManagerUiConfig;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYAction implements IFYAction {
    /**
     * Page the current one-key login was launched from. The cancel and error callbacks report a
     * cancellation to the host only when this is "firstPage".
     */
    private String pageType = "";
    /**
     * Kept from doInit so that login can offer the retry dialog, which reruns the config request
     * with the same info.
     */
    private FYPInitInfo initInf;
    private FYPlatformListener listener;
    private ShanYanController mShanYanController;//闪验
    /**
     * Holds the UI config built by the most recent shanYanLogin call.
     */
    private ShanYanUIConfig uiConfig;

    @Override
    public void bindAccount() {

    }

    @Override
    public void realName() {
        // Real-name checks need a logged-in user: an empty token only shows a toast and opens
        // nothing.
        if (FYStringUtils.isEmpty(FYModelManager.getInstance().getLoginModel().getToken())){
            FYToast.show("实名认证前请先登录");
        }else {
            NavigaterUtil.doRealName("");
        }
    }

    @Override
    public boolean isRealName() {
        // Any status other than -1 counts as certified. For example, a status of 0 returns true.
        return FYModelManager.getInstance().getLoginModel().getCertification_status() != -1;
    }

    @Override
    public void pay() {

    }

    @Override
    public void showUserCenter() {
        // As in realName, the user center opens only when a login token is present.
        if (FYStringUtils.isEmpty(FYModelManager.getInstance().getLoginModel().getToken())){
            FYToast.show("打开用户中心前请先登录");
        }else {
            NavigaterUtil.doOpenUserCenter("");
        }
    }

    @Override
    public void doInit(FYPInitInfo info, final FYPlatformListener listener) {
        // The info and listener are kept so a failed init can be retried later from login.
        initInf = info;
        this.listener = listener;
        initShanYanAction(info);
        initService(info,listener);
        // The listener is registered here after the init request has started. The init result
        // itself goes to the listener passed directly into initService.
        FYPListenerManager.getInstance().setListener(listener);
    }

    @Override
    public void doInitApplication(String value) {

    }

    @Override
    public void initActivityOnCreate() {
    }

    @Override
    public void login() {
        boolean isSuccess =FYStatusManager.getInstance().isInitShanYanStatus();
        boolean islogin =FYLocalDataService.getInstance().isExistAutoLoginUser();
        boolean islogout = FYStatusManager.getInstance().isIslogout();
        boolean isIniStatus = FYStatusManager.getInstance().isIniStatus();
        // Until init succeeds, login only offers the retry dialog. A successful retry calls login
        // again, and that call then passes this check.
        if (!isIniStatus){
            showInitDialog(initInf,listener);
            return;
        }
        // After logout has set this flag, login acts as an account switch instead of an auto
        // login.
        if (islogout){
            switchAccount();
        }else {
            // If a stored user can log in automatically, that takes priority over every login
            // page.
            if (islogin) {
                NavigaterUtil.doAutoLogin();
            } else
            {
                InitModel initModel = FYModelManager.getInstance().getOnInitModel();
                int enable_mobile_login_android = initModel.getEnable_mobile_login_android();
                // One-key login is used only when ShanYan init succeeded and the server's init
                // model sets enable_mobile_login_android to 1. The launch is reported with
                // page_type "1".
                if (isSuccess && enable_mobile_login_android==1){
                    shanYanLogin("firstPage");
                    report5001EventId("1");
                }else {
                    // Otherwise the normal login page opens, and page_type records whether SMS
                    // login is on. For example, with ShanYan ready but the flag at 0 and SMS
                    // enabled, the login page opens and "0" is reported; with SMS off, "3" is
                    // reported.
                    int enable_sms_login = initModel.getEnable_sms_login();
                    NavigaterUtil.doOpenLogin("","firstPage");
                    if (enable_sms_login==1){
                        report5001EventId("0");
                    }else {
                        report5001EventId("3");
                    }
                }

            }
        }

    }

    @Override
    public void switchAccount() {
        boolean islogin =FYLocalDataService.getInstance().isExistAutoLoginUser();
        String loginType = FYLocalDataService.getInstance().getLoginType();
        // With no stored login type or no auto-login user, the flow starts from the first login
        // page. Otherwise the switch-login screen lists the saved account.
        if (FYStringUtils.isEmpty(loginType)||!islogin){
            switchHistoryAccount("firstPage");
        }else {
            NavigaterUtil.doOpenSWLogin("");
        }
    }

    @Override
    public void switchHistoryAccount(String pageType) {
        // Makes the same choice as login's new-user branch, but keeps the caller's page type and
        // sends no 5001 report.
        boolean isSuccess =FYStatusManager.getInstance().isInitShanYanStatus();
        InitModel initModel = FYModelManager.getInstance().getOnInitModel();
        int enable_mobile_login_android = initModel.getEnable_mobile_login_android();
        if (isSuccess && enable_mobile_login_android==1){
            shanYanLogin(pageType);
        }else {
            NavigaterUtil.doOpenLogin("",pageType);
        }
    }

    @Override
    public void logout() {
        // The exit event is reported first. Setting the flag makes the next login call go through
        // switchAccount; the stored login is then cleared and the host is told last.
        report5022EventId();
        FYStatusManager.getInstance().setIslogout(true);
        FYModelManager.getInstance().clearLogin();
        FYCallBackActionManager.getInstance().setLogout();
    }

    /**
     * Starts ShanYan with the app id from the init info and binds the controller to
     * shanLoginListener. Button actions are packed into the same type/code/message map the UI
     * callbacks use, so both reach resultAction through onLoginExtend.
     */
    private void initShanYanAction(FYPInitInfo info) {
        String shanyanAppId = info.getShanyanAppId();
        FYPShanYanManager.getInstance().initShanYanManger(shanyanAppId);
        mShanYanController = new ShanYanController(shanLoginListener);
        mShanYanController.setButtonAction(new FYPShanYanManager.ShanYanActionCallback() {
            @Override
            public void result(int type, int code, String message) {
                Map<String,String> map = new HashMap<>();
                map.put("type",String.valueOf(type));
                map.put("code",String.valueOf(code));
                map.put("message",message);
                shanLoginListener.onLoginExtend(map);
            }
        });
    }

    private void shanYanLogin(String pageType) {
        // Stored before the login starts so that later cancel or error callbacks can tell which
        // page launched it.
        this.pageType =pageType;
        FYLog.d("shanYanLogin:"+pageType);
        Activity activity = FYAPP.getInstance().getTopActivity();
        //设置UI
        if ("0".equals(InitConfig.getInstance().getmOrientation())){
            uiConfig = new FYPShanYanManagerUiConfig().getLandConfig(activity, new FYPShanYanManagerUiConfig.ShanYanUiConfigCallback() {
                @Override
                public void result(int type, int code, String message) {
                    Map<String,String> map = new HashMap<>();
                    map.put("type",String.valueOf(type));
                    map.put("code",String.valueOf(code));
                    map.put("message",message);
                    shanLoginListener.onLoginExtend(map);
                }
            });
        }else {
            uiConfig = new FYPShanYanManagerUiConfig().getPortraitConfig(activity, new FYPShanYanManagerUiConfig.ShanYanUiConfigCallback() {
                @Override
                public void result(int type, int code, String message) {
                    Map<String,String> map = new HashMap<>();
                    map.put("type",String.valueOf(type));
                    map.put("code",String.valueOf(code));
                    map.put("message",message);
                    shanLoginListener.onLoginExtend(map);
                }
            });
        }
        // The config is built on the current top activity, so the one-key page uses that activity.
        mShanYanController.loginAction(uiConfig);
    }

    /**
     * One listener instance is shared by the controller, the button callback and both UI configs.
     * The pageType field it reads is set before each launch.
     */
    private IShanLoginListener shanLoginListener = new IShanLoginListener() {
        @Override
        public void onLoginExtend(Map map) {
            // String.valueOf turns a missing key into the text "null", which matches no case in
            // resultAction and so is ignored.
            String type = String.valueOf(map.get("type"));
            String code = String.valueOf(map.get("code"));
            resultAction(type,code);
        }

        @Override
        public void onLoginError(Map map) {
            String action = String.valueOf(map.get("action"));
            // Only errors whose action is "oncliclogincallback" are handled. Code "1011" reports a
            // cancel only when login was launched from the first page; any other code falls back
            // to the normal first login page.
            if ("oncliclogincallback".equals(action)) {
                String code = String.valueOf(map.get("code"));
                if ("1011".equals(code)){
                    if ("firstPage".equals(pageType))
                    {
                        FYCallBackActionManager.getInstance().setLoginCancelInfo("登录取消");
                    }
                }else{
                    NavigaterUtil.doOpenLogin("","firstPage");
                }
            }
        }

        @Override
        public void onServerError(String msg) {
            // A server error counts as a cancellation only for a first-page launch; from other
            // pages nothing is reported.
            if ("firstPage".equals(pageType)) {
                FYCallBackActionManager.getInstance().setLoginCancelInfo("登录取消");
            }
        }

        @Override
        public void onLoginCancel(String s) {
            if ("firstPage".equals(pageType)) {
                FYCallBackActionManager.getInstance().setLoginCancelInfo("登录取消");
            }
        }

        @Override
        public void onUndo(UndoModel undoModel) {
            // The one-key page is closed first, any waiting history screen gets an empty result,
            // and then the undo dialog is shown with the mobile-login tag.
            FYPShanYanManager.getInstance().finishAuthActivity();
            if (FYPHistoryActivityManager.getInstance().getListener() != null) {
                HashMap<String, String> map = new HashMap<>();
                FYPHistoryActivityManager.getInstance().getListener().result(map);
            }
            NavigaterUtil.doLoginUndoDialog(undoModel, "moblielogin");
        }

        @Override
        public void onLoginSuccess(LoginModel loginModel, String token) {
            // The auth page is closed before the host is told of the success. The login and
            // history screens, when they have listeners, each receive an empty result map
            // afterwards.
            FYPShanYanManager.getInstance().finishAuthActivity();
            FYCallBackActionManager.getInstance().setLoginSuccessInfo(loginModel,token);
            if (FYPLoginActivityManager.getInstance().getListener() != null) {
                HashMap<String, String> map = new HashMap<>();
                FYPLoginActivityManager.getInstance().getListener().result(map);
            }
            if (FYPHistoryActivityManager.getInstance().getListener() != null) {
                HashMap<String, String> map = new HashMap<>();
                FYPHistoryActivityManager.getInstance().getListener().result(map);
            }
        }
    };

    /**
     * Only two type/code pairs act: type "800001" with code "800000" is treated as a user cancel,
     * and type "3" with code "0" opens the privacy dialog. Every other pair is ignored.
     */
    private void resultAction(String actionType,String actionCode) {
        if ("800001".equals(actionType)){
            if ("800000".equals(actionCode)){
                shanLoginListener.onLoginCancel("登录取消");
            }
        }else if ("3".equals(actionType)){
            if ("0".equals(actionCode)){
                //点击一键登录按钮，未勾选协议
                showPrivacyDialog();
            }
        }
    }

    /**
     * Asks the user to accept the service, privacy and operator protocols. Accepting ticks
     * ShanYan's checkbox and clicks its login button again, which resumes the one-key login.
     * Declining does nothing, and a link tap opens the URL in a browser.
     */
    private void showPrivacyDialog() {
        Map<String, String> operatorInfo = FYPShanYanManager.getInstance().getOperatorInfo();
        // A missing operator entry becomes the text "null" in the link.
        String protocolName=String.valueOf(operatorInfo.get("protocolName"));
        String protocolUrl=String.valueOf(operatorInfo.get("protocolUrl"));
        String htmlText = initHtmlText(protocolUrl,protocolName);
        String showText = "请阅读并同意  " + htmlText;
        // The accept button uses the configured theme color, which InitConfig replaces with the
        // default when it is invalid. The cancel button is gray.
        Drawable sureDraw = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(),1,100, Color.parseColor(InitConfig.getInstance().getThemeColor()));
        Drawable cancelDraw = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(),1,100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog smallPoPDialog = new FYSmallPoPDialog();
        smallPoPDialog.setTitleStr("用户协议及隐私保护");
        smallPoPDialog.setTitleSize(16);
        smallPoPDialog.setTitleColor("#ff333333");
        smallPoPDialog.setContentStr(showText);
        smallPoPDialog.setmSureStr("同意并继续");
        smallPoPDialog.setmCancelStr("不同意");
        smallPoPDialog.setmCancelColor("#999999");
        smallPoPDialog.setContent2Str("我们将严格保护你的个人信息安全");
        smallPoPDialog.setContent2Hide(false);
        smallPoPDialog.setmSureColor(InitConfig.getInstance().getThemeColor());
        smallPoPDialog.setLinkWeb(true);
        smallPoPDialog.setStartLen(6);
        smallPoPDialog.setContentLeft(true);
        smallPoPDialog.setmSuredrawabe(sureDraw);
        smallPoPDialog.setmCanceldrawabe(cancelDraw);
        smallPoPDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String msg) {
                OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                OneKeyLoginManager.getInstance().performLoginClick();
            }

            @Override
            public void onCancelClicked(String msg) {

            }
        });
        smallPoPDialog.setOnContinueWebClickClick(new FYSmallPoPDialog.OnContinueWebClick() {
            @Override
            public void onContinueClicked(String msg) {
                NavigaterUtil.openBrowser(msg);
            }
        });
        smallPoPDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    private String initHtmlText(String protocolUrl,String protocolName) {
        // Links come from the init model's service and privacy URLs plus the operator's protocol,
        // so the init model must already be stored.
        InitModel initModel = FYModelManager.getInstance().getOnInitModel();
        String protocol1 = "<a href='" + initModel.getService_url() + "'> 《用户协议》 </a> 和";
        String protocol2 = "<a href='" + initModel.getPrivacy_url() + "'> 《隐私协议》 </a>以及";
        String protocol3 = "<a href='" + protocolUrl + "'>《" + protocolName + "》</a>";
        String text = protocol1 + protocol2 + protocol3;
        if (text.length()>2){
            int len = text.length();
            text = text.substring(0, len-1);
        }
        return text;
    }

    /**
     * First init, started from doInit. Both outcomes call the host and record track event 40004.
     * Failure calls the host with status 310101 and sends level "2" and code "1" with the error
     * code. Success sends level "1" and code "0" with the model as JSON.
     */
    private void initService(FYPInitInfo info,final FYPlatformListener listener) {
        new InitServiceController(new InitListener(){

            @Override
            public void OnInitError(String code) {
                // The status is set before the host callback runs, so a login call made inside
                // fypInitCallback already sees the outcome.
                FYStatusManager.getInstance().setIniStatus(false);
                FYPInitCallbackInfo initCallbackInfo = new FYPInitCallbackInfo();
                initCallbackInfo.setStatus(310101);
                initCallbackInfo.setMessage(code);
                listener.fypInitCallback(initCallbackInfo);
                FYPTrackInfo trackInfo =new FYPTrackInfo();
                trackInfo.setId("40004");
                trackInfo.setDesc("init_result");
                trackInfo.setLevel("2");
                Map<String,String> map = new HashMap<>();
                map.put("message","初始化配置");
                map.put("errorMessage",code);
                map.put("code","1");
                trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
                track(trackInfo);
            }

            @Override
            public void onInitExtend(String s) {

            }

            @Override
            public void onInitSuccess(InitModel initModel) {
                FYStatusManager.getInstance().setIniStatus(true);
                // The model is stored before the host is notified, because the login paths read it
                // from FYModelManager.
                FYModelManager.getInstance().setOnInitModel(initModel);
                FYPInitCallbackInfo initCallbackInfo = new FYPInitCallbackInfo();
                initCallbackInfo.setStatus(0);
                initCallbackInfo.setMessage("初始化成功");
                listener.fypInitCallback(initCallbackInfo);
                // On success the serialized init model is sent under the same "errorMessage" key
                // that the failure branch uses for its error code.
                String initData = new GsonUtil().getGson().toJson(initModel, InitModel.class);
                FYPTrackInfo trackInfo =new FYPTrackInfo();
                trackInfo.setId("40004");
                trackInfo.setDesc("init_result");
                trackInfo.setLevel("1");
                Map<String,String> map = new HashMap<>();
                map.put("message","初始化配置");
                map.put("errorMessage",initData);
                map.put("code","0");
                trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
                track(trackInfo);
            }
        }).initConfig(info);
    }

    /**
     * Retry path started from the init dialog. Unlike initService, it never calls the host's init
     * callback. On failure it shows the retry dialog again, and on success it continues straight
     * into login.
     */
    private void initLoginService(FYPInitInfo info,final FYPlatformListener listener) {
        new InitServiceController(new InitListener(){

            @Override
            public void OnInitError(String code) {
                FYStatusManager.getInstance().setIniStatus(false);
                FYPTrackInfo trackInfo =new FYPTrackInfo();
                trackInfo.setId("40004");
                trackInfo.setDesc("init_result");
                trackInfo.setLevel("2");
                Map<String,String> map = new HashMap<>();
                map.put("message","初始化配置");
                map.put("errorMessage",code);
                map.put("code","1");
                trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
                track(trackInfo);


                // A Handler created without arguments uses the looper of the thread running this
                // callback. The 500 ms delay comes before the dialog is shown again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showInitDialog(info,listener);
                    }
                }, 500);
            }

            @Override
            public void onInitExtend(String s) {

            }

            @Override
            public void onInitSuccess(InitModel initModel) {
                FYStatusManager.getInstance().setIniStatus(true);
                FYModelManager.getInstance().setOnInitModel(initModel);
                String initData = new GsonUtil().getGson().toJson(initModel, InitModel.class);
                FYPTrackInfo trackInfo =new FYPTrackInfo();
                trackInfo.setId("40004");
                trackInfo.setDesc("init_result");
                trackInfo.setLevel("1");
                Map<String,String> map = new HashMap<>();
                map.put("message","初始化配置");
                map.put("errorMessage",initData);
                map.put("code","0");
                trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
                track(trackInfo);
                // The init status is now true, so this login call goes past the init check into
                // the normal login choice.
                login();
            }
        }).initConfig(info);
    }

    private void showInitDialog(FYPInitInfo initInf, FYPlatformListener listener) {
        // Without the info or listener from doInit there is nothing to retry, so no dialog is
        // shown. This happens when login is called before doInit.
        if (initInf == null){
            return;
        }
        if (listener == null){
            return;
        }
        InitConfig config = InitConfig.getInstance();
        Drawable sureDraw = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(),1,100, Color.parseColor(config.getThemeColor()));
        FYImageViewPoPDialog smallPoPDialog =new FYImageViewPoPDialog();
        smallPoPDialog.setTitleHide(true);
        smallPoPDialog.setIsmCancelHide(false);
        smallPoPDialog.setContentStr("加载失败，请重试");
        smallPoPDialog.setContentColor("#ff333333");
        smallPoPDialog.setContentSize(14);
        smallPoPDialog.setmSureStr("刷新一下");
        smallPoPDialog.setmSureSize(14);
        // The later call with true is the one that takes effect, so only the refresh button is
        // shown.
        smallPoPDialog.setIsmCancelHide(true);
        smallPoPDialog.setmSureBg(sureDraw);
        smallPoPDialog.setmSureColor(config.getThemeColor());
        smallPoPDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String msg) {
                // Each tap starts a new retry request with the stored info and listener.
                initLoginService(initInf,listener);
            }

            @Override
            public void onCancelClicked(String msg) {

            }
        });
        // If showing the dialog throws, for example when there is no top activity, the exception
        // is ignored and login returns without showing anything.
        try {
            smallPoPDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }catch (Exception e){

        }
    }

    private void track(FYPTrackInfo info) {
        FYPTrack.getInstance().track(info);
    }

    private void report5022EventId() {
        FYPPointReportModel model =new FYPPointReportModel();
        // The exit event is sent with empty properties.
        model.setEventId("5022");
        model.setEventName("exit");
        model.setProperties("");
        FYPPointReport.getInstance().track(model);
    }

    private void report5001EventId(String page_type) {
        FYPPointReportModel model =new FYPPointReportModel();
        Map<String,String> map =new HashMap<>();
        map.put("page_type",page_type);
        // Properties are a JSON object with one key. For example, page_type "1" gives
        // {"page_type":"1"}.
        String info=new JSONObject(map).toString();
        model.setEventId("5001");
        model.setEventName("login_active");
        model.setProperties(info);
        FYPPointReport.getInstance().track(model);
    }
}
