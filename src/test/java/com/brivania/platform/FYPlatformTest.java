package com.brivania.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.businiss.login.FYAutoLoginActivity;
import com.brivania.platform.businiss.login.FYHistoryActivity;
import com.brivania.platform.businiss.login.FYLoginActivity;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPHistoryActivityManager;
import com.brivania.platform.manager.FYPListenerManager;
import com.brivania.platform.manager.FYPLoginActivityManager;
import com.brivania.platform.manager.FYStatusManager;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.FYPTrackReport;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.widget.FYVcViewCode;
import com.brivania.stubserver.AccountRoutes;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FYPlatformTest {

    private static final String APP_KEY = "0123456789abcdef0123456789abcdef";
    private static final String MOBILE = "13800001234";

    private final Game game = new Game();
    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The platform's singletons outlive a test; each test starts from none.
        for (Class<?> type : new Class<?>[]{FYPlatform.class, FYCallBackActionManager.class, FYStatusManager.class,
                FYModelManager.class, FYPListenerManager.class, FYPLoginActivityManager.class,
                FYPHistoryActivityManager.class, FYPTrackReport.class, FYPPointReport.class, InitConfig.class,
                FYLocalDataService.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Robolectric.setupContentProvider(FYAPPProvider.class);
        server = StubServer.get();
        AccountRoutes.reset();
        server.clearReceived();
        FYCUrlService.getInstance().setEnvironmentType("dev");
        FYCUrlService.getInstance().setDevURLMap(server.devUrlMap());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initFetchesServerConfigAndNullArgumentsOnlyTrack() throws Exception {
        FYPlatform.getInstance().doInit(null, game);
        FYPlatform.getInstance().doInit(info(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received(AccountRoutes.BASE + HttpService.SERVER_CONFIG).isEmpty());

        init();
        assertEquals(0, game.inits.get(0).getStatus());
        assertEquals("初始化成功", game.inits.get(0).getMessage());
        assertEquals("10001", server.received(AccountRoutes.BASE + HttpService.SERVER_CONFIG).get(0).get("app_id"));
        assertEquals(APP_KEY, InitConfig.getInstance().getmAppKey());
        assertEquals("#FF6A00", InitConfig.getInstance().getThemeColor());
        InitModel model = FYModelManager.getInstance().getOnInitModel();
        assertEquals(1, model.getEnable_sms_login());
        assertEquals(60, model.getOnline_report_interval());
        assertEquals(AccountRoutes.config.getString("privacy_url"), model.getPrivacy_url());
        assertTrue(game.logins.isEmpty());
    }

    @Test
    public void failedInitOffersRetryThatOpensTheLoginPage() throws Exception {
        AccountRoutes.configStatus = 5000;
        init();
        assertEquals("配置获取失败", game.inits.get(0).getMessage());

        AccountRoutes.configStatus = 0;
        FYPlatform.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("");
        dialog.getView().findViewById(FYResUtils.getId("msure")).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("firstPage", next(FYLoginActivity.class).getIntent().getStringExtra("type"));
        assertEquals(1, game.inits.size());
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        init();
        FYPlatform.getInstance().login();
        FYLoginActivity page = next(FYLoginActivity.class);
        EditText phone = page.findViewById(FYResUtils.getId("phone"));
        phone.setText("1380000123");
        click(page, "fycheckboxrelayout");
        click(page, "loginbtn");
        Wait.until(() -> "    手机号错误，请输入正确手机号   ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received(AccountRoutes.BASE + HttpService.VCODE_SEND).isEmpty());

        phone.setText(MOBILE);
        click(page, "loginbtn");
        FYVcViewCode dialog = (FYVcViewCode) page.getFragmentManager().findFragmentByTag("");
        Button resend = dialog.getView().findViewById(FYResUtils.getId("msure"));
        Wait.until(() -> "重新发送(59s)".equals(resend.getText().toString()));
        String code = AccountRoutes.sentCode(MOBILE);

        type(dialog, code.equals("000000") ? "111111" : "000000");
        Wait.until(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, code);
        Wait.until(() -> !game.logins.isEmpty());
        FYPLoginCallbackInfo login = game.logins.get(0);
        AccountRoutes.User user = AccountRoutes.userByMobile(MOBILE);
        assertEquals(0, login.getStatus());
        assertEquals(user.openId, login.getOpenId());
        assertEquals(user.unionId, login.getUnionId());
        assertEquals(user.token, login.getToken());
        assertTrue(FYLocalDataService.getInstance().loadAllUsers().contains(user.token));
        assertEquals("moblielogin", FYLocalDataService.getInstance().getLoginType());
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingTheFirstLoginPageCancels() {
        init();
        FYPlatform.getInstance().login();
        FYLoginActivity page = next(FYLoginActivity.class);
        click(page, "iv_back_relayout");
        assertEquals(310202, game.logins.get(0).getStatus());
        assertTrue(page.isFinishing());
    }

    @Test
    public void savedUserLogsInAutomatically() throws Exception {
        AccountRoutes.User user = savedUser();
        init();
        autoLogin();
        assertEquals(0, game.logins.get(0).getStatus());
        assertEquals(user.token, game.logins.get(0).getToken());
    }

    @Test
    public void switchAccountShowsTheLastAccountAndLogsInAgain() throws Exception {
        AccountRoutes.User user = savedUser();
        init();
        FYPlatform.getInstance().switchAccount();
        FYHistoryActivity page = next(FYHistoryActivity.class);
        assertEquals("138****1234", ((TextView) page.findViewById(FYResUtils.getId("logintext"))).getText().toString());
        click(page, "loginbtn");
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(user.openId, game.logins.get(0).getOpenId());

        FYPlatform.getInstance().switchAccount();
        click(next(FYHistoryActivity.class), "otherlogin");
        assertEquals("twoPage", next(FYLoginActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void logoutCallsBackAndNextLoginSwitchesAccount() throws Exception {
        savedUser();
        init();
        autoLogin();
        FYPlatform.getInstance().logout();
        assertEquals(0, game.logouts.get(0).getStatus());
        FYPlatform.getInstance().login();
        next(FYHistoryActivity.class);
    }

    @Test
    public void isRealNameFollowsCertificationStatus() throws Exception {
        AccountRoutes.User user = savedUser();
        init();
        user.certificationStatus = 0;
        autoLogin();
        assertTrue(FYPlatform.getInstance().isRealName());
        user.certificationStatus = -1;
        autoLogin();
        assertFalse(FYPlatform.getInstance().isRealName());
    }

    @Test
    public void loginPageEventAndOnlineHeartbeatReachTheReportServer() throws Exception {
        init();
        FYPlatform.getInstance().login();
        waitWithClock(() -> !server.received(AccountRoutes.EVENT).isEmpty());
        StubServer.Request event = server.received(AccountRoutes.EVENT).get(0);
        assertEquals("5001", event.get("event_id"));
        assertEquals("0", new JSONObject(event.get("properties")).getString("page_type"));

        AccountRoutes.User user = savedUser();
        autoLogin();
        waitWithClock(() -> !server.received(AccountRoutes.REPORT).isEmpty());
        StubServer.Request online = server.received(AccountRoutes.REPORT).get(0);
        assertEquals("501", online.get("event_id"));
        assertEquals(user.unionId, online.get("union_id"));
        assertEquals(FYMD5Utils.md5(user.token), online.get("session_id"));
    }

    private FYPInitInfo info() {
        FYPInitInfo info = new FYPInitInfo();
        info.setAppId("10001");
        info.setAppKey(APP_KEY);
        info.setChannelId("1");
        info.setCompanyId("1");
        info.setOrientation("1");
        info.setWeixinAppId("wx0000000000000000");
        info.setQqAppId("100000000");
        info.setShanyanAppId("shanyan0000");
        info.setThemeColor("#FF6A00");
        info.setLoginStyle("1");
        return info;
    }

    private void init() {
        FYPlatform.getInstance().doInit(info(), game);
        Wait.until(() -> !game.inits.isEmpty());
    }

    /** A user the server knows, stored on the device as an earlier phone login leaves it. */
    private AccountRoutes.User savedUser() throws Exception {
        AccountRoutes.User user = AccountRoutes.addUser(MOBILE);
        LoginModel model = new Gson().fromJson(user.loginData(APP_KEY).toString(), LoginModel.class);
        FYLocalDataService.getInstance().saveLoginUser(model);
        FYLocalDataService.getInstance().setLoginType("moblielogin");
        FYLocalDataService.getInstance().setLoginMobileChatName(model.getMobile_encrypted());
        return user;
    }

    private void autoLogin() {
        int before = game.logins.size();
        FYPlatform.getInstance().login();
        FYAutoLoginActivity page = next(FYAutoLoginActivity.class);
        Wait.until(() -> game.logins.size() > before);
        assertEquals(0, game.logins.get(before).getStatus());
        assertTrue(page.isFinishing());
    }

    /** Builds the activity the SDK last started, checking its class. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity page, String id) {
        page.findViewById(FYResUtils.getId(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the code as the user would, into the code view's input. */
    private static void type(FYVcViewCode dialog, String code) {
        ViewGroup codeView = dialog.getView().findViewById(FYResUtils.getId("etcode"));
        for (int i = 0; i < codeView.getChildCount(); i++) {
            View child = codeView.getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setText(code);
        }
    }

    private static void waitWithClock(BooleanSupplier condition) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    static class Game implements FYPlatformListener {
        final List<FYPInitCallbackInfo> inits = new ArrayList<>();
        final List<FYPLoginCallbackInfo> logins = new ArrayList<>();
        final List<FYPLogoutCallbackInfo> logouts = new ArrayList<>();

        @Override
        public void fypInitCallback(FYPInitCallbackInfo info) {
            inits.add(info);
        }

        @Override
        public void fypLoginCallback(FYPLoginCallbackInfo info) {
            logins.add(info);
        }

        @Override
        public void fypLogoutCallback(FYPLogoutCallbackInfo info) {
            logouts.add(info);
        }

        @Override
        public void fypBindCallback(FYPBindCallbackInfo info) {
        }

        @Override
        public void fypRealnameCallback(FYPRealnameCallbackInfo info) {
        }
    }
}
