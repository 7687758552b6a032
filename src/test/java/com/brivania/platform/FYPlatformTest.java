/*
 * Drives the platform's public entry points (doInit, login, switchAccount, logout, isRealName,
 * onStart and onStop) under Robolectric against the StubServer. It checks what the game listener
 * receives and what the server records. Each test starts from singletons emptied by start() in
 * setUp and inits through the shared init(). It seeds a device-stored account with savedUser when
 * login should run automatically. Pages the SDK opens are built with next(), which takes them from
 * the started-activity queue, so the order of next() calls must match the order in which the SDK
 * starts activities.
 */
package com.brivania.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.businiss.login.FYAutoLoginActivity;
import com.brivania.platform.businiss.login.FYHistoryActivity;
import com.brivania.platform.businiss.login.FYLoginActivity;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.widget.FYVcViewCode;
import com.brivania.stubserver.AccountRoutes;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FYPlatformTest extends PlatformTestSupport {

    /**
     * Plain activity returned by start(); the retry test needs it because the retry dialog is
     * shown on it rather than on an SDK page.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = start();
    }

    @Test
    public void initFetchesServerConfigAndNullArgumentsOnlyTrack() throws Exception {
        // Either null argument stops init before any network call: after the looper idles, the
        // server holds no config request.
        FYPlatform.getInstance().doInit(null, game);
        FYPlatform.getInstance().doInit(info(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received(AccountRoutes.BASE + HttpService.SERVER_CONFIG).isEmpty());

        init();
        // The first init callback carries status 0 and the success message; app_id "10001" and the
        // theme color come from info(), while the model fields come from the server config.
        assertEquals(0, game.inits.get(0).getStatus());
        assertEquals("初始化成功", game.inits.get(0).getMessage());
        assertEquals("10001", server.received(AccountRoutes.BASE + HttpService.SERVER_CONFIG).get(0).get("app_id"));
        assertEquals(APP_KEY, InitConfig.getInstance().getmAppKey());
        assertEquals("#FF6A00", InitConfig.getInstance().getThemeColor());
        InitModel model = FYModelManager.getInstance().getOnInitModel();
        assertEquals(1, model.getEnable_sms_login());
        assertEquals(60, model.getOnline_report_interval());
        assertEquals(AccountRoutes.config.getString("privacy_url"), model.getPrivacy_url());
        // Init alone never produces a login callback.
        assertTrue(game.logins.isEmpty());
    }

    @Test
    public void failedInitOffersRetryThatOpensTheLoginPage() throws Exception {
        // A non-zero configStatus makes the config route fail, so init reports status 310101
        // instead of 0.
        AccountRoutes.configStatus = 5000;
        init();
        assertEquals(310101, game.inits.get(0).getStatus());
        assertEquals("配置获取失败", game.inits.get(0).getMessage());

        // The route is restored first so the retry can succeed; login() after a failed init shows
        // a dialog on the host, and confirm presses its sure button.
        AccountRoutes.configStatus = 0;
        FYPlatform.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(host);
        // The retry requests the config before opening the page, so wait until an activity is
        // queued instead of calling next() at once.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("firstPage", next(FYLoginActivity.class).getIntent().getStringExtra("type"));
        // The successful retry sends no second init callback.
        assertEquals(1, game.inits.size());
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        init();
        FYPlatform.getInstance().login();
        FYLoginActivity page = next(FYLoginActivity.class);
        EditText phone = page.findViewById(FYResUtils.getId("phone"));
        // A ten-digit number is refused locally with a toast, so no request reaches VCODE_SEND.
        phone.setText("1380000123");
        click(page, "fycheckboxrelayout");
        click(page, "loginbtn");
        Wait.until(() -> "    手机号错误，请输入正确手机号   ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received(AccountRoutes.BASE + HttpService.VCODE_SEND).isEmpty());

        phone.setText(MOBILE);
        click(page, "loginbtn");
        FYVcViewCode dialog = codeDialog(page);
        Button resend = dialog.getView().findViewById(FYResUtils.getId("msure"));
        // The resend button counting down shows the send went through; only then does the server
        // hold a code for MOBILE.
        Wait.until(() -> "重新发送(59s)".equals(resend.getText().toString()));
        String code = AccountRoutes.sentCode(MOBILE);

        // The wrong code always differs from the sent one: if the server sent "000000", "111111"
        // is typed, otherwise "000000".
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
        // A phone login stores the token among the saved users and records the login type
        // "moblielogin", the state savedUser reproduces for the other tests.
        assertTrue(FYLocalDataService.getInstance().loadAllUsers().contains(user.token));
        assertEquals("moblielogin", FYLocalDataService.getInstance().getLoginType());
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingTheFirstLoginPageCancels() {
        init();
        FYPlatform.getInstance().login();
        FYLoginActivity page = next(FYLoginActivity.class);
        // Backing out of the first login page reports status 310202 as the login result and closes
        // the page.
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
        // With a saved account, switchAccount opens the history page; MOBILE 13800001234 is shown
        // as 138****1234, keeping the first three and last four digits.
        FYPlatform.getInstance().switchAccount();
        FYHistoryActivity page = next(FYHistoryActivity.class);
        assertEquals("138****1234", text(page, "logintext"));
        click(page, "loginbtn");
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(user.openId, game.logins.get(0).getOpenId());

        FYPlatform.getInstance().switchAccount();
        // "otherlogin" opens the login page with type "twoPage", unlike the "firstPage" that a
        // fresh login() opens.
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
        // After logout, login() opens the history page rather than logging in automatically;
        // next() fails if any other activity is started.
        next(FYHistoryActivity.class);
    }

    @Test
    public void isRealNameFollowsCertificationStatus() throws Exception {
        AccountRoutes.User user = savedUser();
        init();
        // The status is changed on the server user before each autoLogin, so isRealName follows
        // the latest login: 0 gives true and -1 gives false.
        user.certificationStatus = 0;
        autoLogin();
        assertTrue(FYPlatform.getInstance().isRealName());
        user.certificationStatus = -1;
        autoLogin();
        assertFalse(FYPlatform.getInstance().isRealName());
    }

    @Test
    public void loginPageEventAndOnlineHeartbeatOfTheCurrentAccountReachTheReportServer() throws Exception {
        init();
        FYPlatform.getInstance().login();
        // Opening the login page sends event 5001 with page_type "0"; waitWithClock advances the
        // main looper clock so that delayed sends run.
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
        // Heartbeats carry the union id and, as session_id, the MD5 of the token.
        assertEquals(FYMD5Utils.md5(user.token), online.get("session_id"));

        // after a switch the heartbeat names the new account; after a logout none is sent
        AccountRoutes.User other = savedUser("13122334455");
        autoLogin();
        waitWithClock(() -> server.received(AccountRoutes.REPORT).stream()
                .anyMatch(r -> other.unionId.equals(r.get("union_id")) && FYMD5Utils.md5(other.token).equals(r.get("session_id"))));
        // ticks in the background are skipped; back in the foreground the heartbeat goes on
        FYPlatform.getInstance().onStop();
        // 61 seconds pass on the main looper clock while stopped; the log is cleared after
        // onStart, so only heartbeats sent after the return count, and one with pause "0" must
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        FYPlatform.getInstance().onStart();
        server.clearReceived();
        waitWithClock(() -> server.received(AccountRoutes.REPORT).stream().anyMatch(r -> "0".equals(r.get("pause"))));
        FYPlatform.getInstance().logout();
        server.clearReceived();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After logout another 61 seconds pass; the sleep gives any request already handed to a
        // background thread time to reach the server before asserting that none did.
        Thread.sleep(500);
        assertTrue(server.received(AccountRoutes.REPORT).isEmpty());
    }

    /**
     * Logs in with the saved account and expects the auto-login page; counting the callbacks first
     * lets it run several times in one test and check only the new callback.
     */
    private void autoLogin() {
        int before = game.logins.size();
        FYPlatform.getInstance().login();
        FYAutoLoginActivity page = next(FYAutoLoginActivity.class);
        Wait.until(() -> game.logins.size() > before);
        assertEquals(0, game.logins.get(before).getStatus());
        assertTrue(page.isFinishing());
    }
}
