/*
 * Drives the platform login and bind flows from end to end. AccountRoutes serves the account API
 * on StubServer, and helpers act as the one-key page, the QQ app and the WeChat app. Each test
 * prepares an account in AccountRoutes and calls FYPlatform. It then steps through the activities
 * started, using next, and the dialogs shown, using press. Finally it checks the results gathered
 * in game.logins, game.binds and game.logouts, and the requests the server recorded. start, init,
 * savedUser, click, text, type, codeDialog and waitWithClock come from PlatformTestSupport.
 */
package com.brivania.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.businiss.login.FYAutoLoginActivity;
import com.brivania.platform.businiss.login.FYHistoryActivity;
import com.brivania.platform.businiss.login.FYLoginActivity;
import com.brivania.platform.businiss.qq.FYQQActivity;
import com.brivania.platform.businiss.usercenter.FYUserCenterActivity;
import com.brivania.platform.manager.FYPUserActivityManager;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.HttpService;
import com.brivania.stubserver.AccountRoutes;
import com.brivania.testutil.Wait;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.obdavex.dougui.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** One-key, QQ and WeChat login and bind; accounts in cooling-off, being deleted or blocked. */
@RunWith(RobolectricTestRunner.class)
public class FYPlatformSocialTest extends PlatformTestSupport {

    /**
     * Path prefix of the account routes. It is joined with HttpService paths to find recorded
     * requests.
     */
    private static final String ACCOUNT = AccountRoutes.BASE;

    /**
     * Controller of the user center opened last, kept so a test can drive that page's lifecycle
     * after opening it.
     */
    private ActivityController<FYUserCenterActivity> centerPage;

    @Before
    public void setUp() throws Exception {
        start(FYPUserActivityManager.class);
    }

    @Test
    public void oneKeyPageLogsInTickedOrThroughThePrivacyDialog() throws Exception {
        ShanYanOneKeyActivity page = openOneKeyPage(true);
        // The agreement box is ticked first; with it ticked, the login button is expected to log
        // in without showing the privacy dialog.
        click(agreementBox(page));
        click(find(page, v -> v instanceof Button && "本机号码一键登录".equals(((Button) v).getText().toString())));
        // Status 0 is the value these tests expect for a successful login.
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(0, game.logins.get(0).getStatus());
        assertTrue(page.isFinishing());

        // The second opening goes through switchHistoryAccount with the box left unticked. The
        // login tap therefore has to be confirmed in the privacy dialog before the login proceeds.
        page = openOneKeyPage(false);
        click(find(page, v -> v instanceof Button && "本机号码一键登录".equals(((Button) v).getText().toString())));
        press("同意并继续");
        Wait.until(() -> game.logins.size() == 2);
        assertEquals(0, game.logins.get(1).getStatus());
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneKeyPageBackCancelsAndOtherNumberOpensThePhoneLogin() throws Exception {
        ShanYanOneKeyActivity page = openOneKeyPage(true);
        click(find(page, v -> v instanceof Button && "其他手机号登录".equals(((Button) v).getText().toString())));
        // The other-number button opens FYLoginActivity with type twoPage. The one-key page stays
        // open, so its back button can still be tested afterwards.
        assertEquals("twoPage", next(FYLoginActivity.class).getIntent().getStringExtra("type"));
        click(page, "iv_back_relayout");
        // Backing out of the one-key page is expected to report status 310202 to the game rather
        // than a successful login.
        assertEquals(310202, game.logins.get(0).getStatus());
        assertTrue(page.isFinishing());
    }

    @Test
    public void qqButtonLogsInThroughTheQQAppAndACancelEndsWithoutLogin() {
        // The QQ package is installed before init, so the SDK finds QQ when it starts and the
        // login page is expected to show the QQ button.
        installed("com.tencent.mobileqq");
        init();
        FYPlatform.getInstance().login();
        FYLoginActivity page = next(FYLoginActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(FYResUtils.getId("qqlogin")).getVisibility());
        // The agreement box is ticked before the QQ button is tapped.
        click(page, "fycheckboxrelayout");
        click(page, "qqlogin");
        // A cancelled QQ answer is expected to finish FYQQActivity without any login reaching the
        // game.
        assertTrue(qqAnswers(null).isFinishing());
        assertTrue(game.logins.isEmpty());

        // The same login page is used for the second attempt, and this time the answer carries a
        // token.
        click(page, "qqlogin");
        qqAnswers("qq-account-1");
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(0, game.logins.get(0).getStatus());
        assertEquals("qqlogin", FYLocalDataService.getInstance().getLoginType());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatButtonLogsInThroughTheWeChatAnswer() {
        installed("com.tencent.mm");
        init();
        FYPlatform.getInstance().login();
        FYLoginActivity page = next(FYLoginActivity.class);
        click(page, "fycheckboxrelayout");
        click(page, "wechatlogin");
        // The state sent with the auth request tells a login from a bind: it is WECHATLOGIN here
        // and WECHATBIND in the bind test.
        assertEquals("WECHATLOGIN", weChatAnswers("wx-code-1"));
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(0, game.logins.get(0).getStatus());
        assertEquals("wechatlogin", FYLocalDataService.getInstance().getLoginType());
        assertTrue(page.isFinishing());

        // the account has no phone: its user center shows its number and WeChat row
        FYUserCenterActivity center = openUserCenter();
        // The info text fills in only after the user center answer arrives, so the test waits for
        // it before comparing.
        Wait.until(() -> !text(center, "usercenter_info_text").isEmpty());
        // The user number shown is the username that AccountRoutes holds for the login's union id.
        assertEquals("用户编号：" + AccountRoutes.users.get(game.logins.get(0).getUnionId()).username,
                text(center, "usercenter_info_text"));
        assertEquals("wx-code-1", text(center, "wechatbindtext"));
        assertEquals("未绑定", text(center, "phonetext"));
    }

    @Test
    public void qqBindFromTheUserCenter() throws Exception {
        installed("com.tencent.mobileqq");
        // Another account already holds qq-taken. The first bind is therefore expected to fail
        // with status -1 and the message that this QQ is bound to another account.
        AccountRoutes.addUser("13800005678").qq = "qq-taken";
        AccountRoutes.User user = loggedIn();
        FYUserCenterActivity center = openUserCenter();

        click(center, "qqlayout");
        qqAnswers("qq-taken");
        Wait.until(() -> !game.binds.isEmpty());
        assertEquals(-1, game.binds.get(0).getStatus());
        assertEquals("该QQ已绑定其他账号", game.binds.get(0).getMessage());

        // meanwhile the phone was unbound: the refreshed page offers to bind one
        user.mobile = "";
        click(center, "qqlayout");
        qqAnswers("qq-mine");
        Wait.until(() -> game.binds.size() == 2);
        assertEquals(0, game.binds.get(1).getStatus());
        assertEquals("qq-mine", user.qq);
        // Each bind attempt makes one QQ check-bind request, so there are two in total.
        assertEquals(2, server.received(ACCOUNT + HttpService.QQ_CHECK_BIND).size());
        // A successful bind reloads the user center, which raises its request count from one to
        // two.
        Wait.until(() -> server.received(ACCOUNT + HttpService.USER_CENTER).size() == 2);
        Wait.until(() -> "未绑定".equals(text(center, "phonetext")));
        centerPage.pause().resume(); // back from the QQ page
        // With no phone on the account, the phone row is expected to open a view with an EditText
        // for entering one.
        click(center, "phonelayout");
        assertTrue(center.findViewById(FYResUtils.getId("phone")) instanceof EditText);
    }

    @Test
    public void weChatBindFromTheUserCenter() throws Exception {
        installed("com.tencent.mm");
        // Another account already holds wx-taken, so the first WeChat bind is expected to fail
        // with status -1.
        AccountRoutes.addUser("13800005678").wechat = "wx-taken";
        AccountRoutes.User user = loggedIn();
        FYUserCenterActivity center = openUserCenter();

        click(center, "wechatlayout");
        assertEquals("WECHATBIND", weChatAnswers("wx-taken"));
        Wait.until(() -> !game.binds.isEmpty());
        assertEquals(-1, game.binds.get(0).getStatus());
        assertEquals("该微信已绑定其他账号", game.binds.get(0).getMessage());

        click(center, "wechatlayout");
        weChatAnswers("wx-mine");
        Wait.until(() -> game.binds.size() == 2);
        assertEquals(0, game.binds.get(1).getStatus());
        assertEquals("wx-mine", user.wechat);
        // Each bind attempt makes one WeChat check-bind request, so there are two in total.
        assertEquals(2, server.received(ACCOUNT + HttpService.WECHAT_CHECK_BIND).size());
        Wait.until(() -> server.received(ACCOUNT + HttpService.USER_CENTER).size() == 2);
    }

    @Test
    public void coolingOffLoginOffersToUndoTheDeletion() throws Exception {
        // The saved account is given login status 3101611, the value this test uses for an account
        // in cooling-off.
        AccountRoutes.User user = savedUser();
        user.loginStatus = 3101611;
        init();
        autoLogin();
        // Continuing in the dialog is expected to undo the deletion. The server record's
        // loginStatus returns to 0 and the login succeeds.
        press("继续");
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(0, game.logins.get(0).getStatus());
        assertEquals(0, user.loginStatus);

        // The same state again, but this time exit is chosen, and the login is expected to end
        // with status 310201.
        user.loginStatus = 3101611;
        autoLogin();
        press("退出");
        assertEquals(310201, game.logins.get(1).getStatus());
    }

    @Test
    public void coolingOffAnswerToTheSwitchPagePhoneLoginOffersTheUndo() throws Exception {
        AccountRoutes.User user = savedUser();
        init();
        // The server token no longer matches the one saved on the device. The phone login from the
        // switch page is answered with status 3101612, so the undo dialog comes from that path
        // instead of from auto login.
        user.token = "signed-in-elsewhere";
        user.loginStatus = 3101612;
        FYPlatform.getInstance().switchAccount();
        FYHistoryActivity page = next(FYHistoryActivity.class);
        click(page, "loginbtn");
        // The code is known only once the code request has reached AccountRoutes, so the test
        // waits for it before typing.
        Wait.until(() -> AccountRoutes.sentCode(MOBILE) != null);
        type(codeDialog(page), AccountRoutes.sentCode(MOBILE));
        press("继续");
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(0, game.logins.get(0).getStatus());
        assertEquals(0, user.loginStatus);
    }

    @Test
    public void undoDialogThatCannotShowFailsTheLogin() throws Exception {
        AccountRoutes.User user = savedUser();
        user.loginStatus = 3101611;
        init();
        autoLogin();
        // With the top activity's state saved, the undo dialog cannot be shown. The login is
        // expected to fail with 310201 instead of waiting for a tap.
        stateSavedOnTop();
        waitWithClock(() -> !game.logins.isEmpty());
        assertEquals(310201, game.logins.get(0).getStatus());

        // The second case is an account being deleted, with status 1 and a deregister day. It
        // shows a different dialog and is expected to fail the same way.
        user.loginStatus = 0;
        user.status = 1;
        user.deregisterAt = LocalDate.of(2027, 1, 15);
        autoLogin();
        stateSavedOnTop();
        waitWithClock(() -> game.logins.size() == 2);
        assertEquals(310201, game.logins.get(1).getStatus());
    }

    /** Puts on top an activity that has saved its state, where no dialog can be shown. */
    private static void stateSavedOnTop() {
        // setup makes this activity the top one. pause, saveInstanceState and stop then bring it
        // past its saved state, after which the platform refuses fragment transactions on it.
        Robolectric.buildActivity(Activity.class).setup().pause().saveInstanceState(new Bundle()).stop();
    }

    @Test
    public void accountBeingDeletedAsksWhetherToKeepIt() throws Exception {
        AccountRoutes.User user = savedUser();
        user.status = 1;
        user.deregisterAt = LocalDate.of(2027, 1, 15);
        init();
        autoLogin();
        // press returns the dialog's root view, so its content can still be read after the tap.
        View dialog = press("继续");
        // The deletion day in this text comes from deregisterAt.
        assertEquals("您的账号将于2027年1月15日完成注销，继续登录将保留该账号并撤销注销申请。",
                ((TextView) dialog.findViewById(FYResUtils.getId("content"))).getText().toString());
        Wait.until(() -> !game.logins.isEmpty());
        assertEquals(0, game.logins.get(0).getStatus());
        // Continuing sends the freeze request with type 1; exiting later sends it with type 2.
        assertEquals("1", server.received(ACCOUNT + HttpService.USER_FREEZE).get(0).get("type"));

        user.status = 1;
        autoLogin();
        press("退出");
        assertEquals(310201, game.logins.get(1).getStatus());
        // The second freeze request is waited for rather than read at once, because only the login
        // result is known to have arrived.
        Wait.until(() -> server.received(ACCOUNT + HttpService.USER_FREEZE).size() == 2);
        assertEquals("2", server.received(ACCOUNT + HttpService.USER_FREEZE).get(1).get("type"));
    }

    @Test
    public void blockedAccountExitsAndClearsTheSavedLogin() throws Exception {
        // A blocked account is expected to show a dialog that is confirmed with a single button.
        // The result is a logout with status 0, no login, and removal of the saved auto-login
        // user.
        savedUser().loginStatus = 3101408;
        init();
        autoLogin();
        press("确定");
        assertEquals(0, game.logouts.get(0).getStatus());
        assertFalse(FYLocalDataService.getInstance().isExistAutoLoginUser());
        assertTrue(game.logins.isEmpty());
    }

    /** The one-key page, opened by login() the first time and by switchHistoryAccount after. */
    private ShanYanOneKeyActivity openOneKeyPage(boolean first) throws Exception {
        // The first opening sets a ready SIM and turns on mobile login in the server config before
        // init, so that login() leads to the one-key page.
        if (first) {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
            AccountRoutes.config.put("enable_mobile_login_android", 1);
            init();
            FYPlatform.getInstance().login();
        } else {
            FYPlatform.getInstance().switchHistoryAccount("firstPage");
        }
        return next(ShanYanOneKeyActivity.class);
    }

    /** The box beside the agreement text of the one-key page. */
    private static View agreementBox(Activity page) {
        // The box is taken to be the first child of the same parent as the agreement text.
        View text = find(page, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("我已阅读并同意"));
        return ((ViewGroup) text.getParent()).getChildAt(0);
    }

    /**
     * Walks the view tree breadth-first from the decor view. Children are appended as each view is
     * visited, so the index loop reaches every view once and returns the first match in level
     * order. It throws AssertionError if no view matches.
     */
    private static View find(Activity page, Predicate<View> match) {
        List<View> views = new ArrayList<>();
        views.add(page.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (match.test(view)) return view;
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        throw new AssertionError("no such view");
    }

    /** Plays the QQ app: answers the login FYQQActivity asked it for with this access token; null cancels. */
    private FYQQActivity qqAnswers(String accessToken) {
        FYQQActivity page = next(FYQQActivity.class);
        // getNextStartedActivity removes the intent FYQQActivity started, which is expected to
        // target the QQ package.
        Intent ask = app().getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", ask.getPackage());
        // A cancel has no data. A success carries a key_response JSON holding ret 0, an openid, an
        // expiry and the given access token.
        Intent answer = accessToken == null ? null : new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"0A1B\",\"expires_in\":7776000,\"access_token\":\"" + accessToken + "\"}");
        // The answer is delivered to FYQQActivity as the result of the activity it started. Idling
        // then runs the work that follows from it.
        shadowOf(page).receiveResult(ask, accessToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Plays the WeChat app: answers the auth request sent to it with this code; returns the request's state. */
    private String weChatAnswers(String code) {
        Intent ask = app().getNextStartedActivity();
        assertEquals("com.tencent.mm", ask.getPackage());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The response echoes the state from the request, so it matches the request it answers.
        resp.state = ask.getStringExtra("wx_auth_state");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundled response is handed to the SDK by starting WXEntryActivity with it.
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)).setup();
        return resp.state;
    }

    private AccountRoutes.User loggedIn() throws Exception {
        AccountRoutes.User user = savedUser();
        init();
        autoLogin();
        // Waits for the first login so the test continues from a logged-in account.
        Wait.until(() -> game.logins.size() == 1);
        return user;
    }

    private void autoLogin() {
        FYPlatform.getInstance().login();
        // next is given the class of the page that login() is expected to start when a saved
        // account exists.
        next(FYAutoLoginActivity.class);
    }

    private FYUserCenterActivity openUserCenter() {
        FYPlatform.getInstance().showUserCenter();
        // Robolectric does not launch started activities, so the page is built from the intent
        // that showUserCenter started, and its controller is kept.
        centerPage = Robolectric.buildActivity(FYUserCenterActivity.class, app().getNextStartedActivity()).setup();
        // The first user center request marks the page as loaded. Bind tests later expect the
        // count to reach two.
        Wait.until(() -> server.received(ACCOUNT + HttpService.USER_CENTER).size() == 1);
        return centerPage.get();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the SDK's dialog on the top activity and taps its button with this text; gives the dialog's view. */
    private static View press(String word) {
        // A one-element array lets the lambda store the button it finds.
        Button[] button = new Button[1];
        Wait.until(() -> {
            // Each poll advances the main looper by 100 ms, so a dialog can be shown and its view
            // created.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity top = FYAPP.getInstance().getTopActivity();
            // The top activity can change while the test waits, so it is fetched again on every
            // poll.
            DialogFragment dialog = top == null ? null : (DialogFragment) top.getFragmentManager().findFragmentByTag("");
            for (String id : new String[]{"msure", "mcancel"}) {
                // Both buttons are checked against the text, because the button that carries a
                // given word differs from one dialog to another.
                View view = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(FYResUtils.getId(id));
                if (view instanceof Button && word.equals(((Button) view).getText().toString())) button[0] = (Button) view;
            }
            return button[0] != null;
        });
        // The root view is taken before the click, while the dialog is still showing.
        View dialog = button[0].getRootView();
        click(button[0]);
        return dialog;
    }
}
