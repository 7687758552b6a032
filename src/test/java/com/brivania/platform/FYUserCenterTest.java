/*
 * Exercises the user center and real-name pages that a logged-in account reaches: account details,
 * logout, binding and changing the phone, unbinding WeChat and QQ, resetting login devices,
 * real-name submission, account deletion and token rejection. Each test logs in through login(),
 * which seeds a device account and the matching StubServer user. It then edits fields of that
 * server user to control what the next details fetch returns. Sub-pages open inside the same
 * activity, and text() returns empty while usercenter_info_text is not shown, so awaitDetails also
 * waits for the main page to come back. Each validation failure is checked both by its toast and
 * by the missing request on the server.
 */
package com.brivania.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.businiss.login.FYAutoLoginActivity;
import com.brivania.platform.businiss.realname.FYRealNameActivity;
import com.brivania.platform.businiss.usercenter.FYUserCenterActivity;
import com.brivania.platform.businiss.webview.FYWebViewActivity;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPUserActivityManager;
import com.brivania.platform.manager.UserCenterFragmentManager;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.widget.FYVcViewCode;
import com.brivania.stubserver.AccountRoutes;
import com.brivania.testutil.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FYUserCenterTest extends PlatformTestSupport {

    /**
     * Shown masked as 139****5678 in the assertions.
     */
    private static final String NEW_MOBILE = "13900005678";
    /**
     * Digits 7 to 14, 19491231, are what the real-name callback reports as the birthday.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    @Before
    public void setUp() throws Exception {
        // Also empties the two user-center singletons, which keep their state across tests just as
        // the platform ones do.
        start(FYPUserActivityManager.class, UserCenterFragmentManager.class);
    }

    @Test
    public void userCenterShowsTheAccountOnlyWhenLoggedInAndCloses() throws Exception {
        init();
        FYPlatform.getInstance().showUserCenter();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any login, showUserCenter only shows a toast and queues no activity.
        assertEquals("打开用户中心前请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        AccountRoutes.User user = login();
        // Set on the server after login; the center still shows it because opening the center
        // fetches the details anew.
        user.qq = "小企鹅";
        FYUserCenterActivity page = openUserCenter();
        assertEquals("用户编号：" + user.username, text(page, "usercenter_info_text"));
        // A fresh user shows the not-real-name block and hides the real-name one.
        assertEquals(View.VISIBLE, page.findViewById(FYResUtils.getId("fy_unperson_realname")).getVisibility());
        assertEquals(View.GONE, page.findViewById(FYResUtils.getId("fy_person_realname")).getVisibility());
        assertEquals("138****1234", text(page, "phonetext"));
        assertEquals("小企鹅", text(page, "qqtext"));
        assertEquals("未绑定", text(page, "wechatbindtext"));

        click(page, "iv_close");
        assertTrue(page.isFinishing());
        assertTrue(game.logouts.isEmpty());
    }

    @Test
    public void logoutFromTheUserCenterAsksFirst() throws Exception {
        login();
        FYUserCenterActivity page = openUserCenter();
        // Clicking "switchAccout" only asks; the logout happens on confirm, with status 0, and
        // closes the center.
        click(page, "switchAccout");
        assertTrue(game.logouts.isEmpty());
        confirm(page);
        assertEquals(0, game.logouts.get(0).getStatus());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindPhoneWithSmsCode() throws Exception {
        // An empty server mobile makes the phone row read as unbound and opens the phone page in
        // bind mode.
        login().mobile = "";
        FYUserCenterActivity page = openUserCenter();
        assertEquals("未绑定", text(page, "phonetext"));
        click(page, "phonelayout");
        EditText phone = page.findViewById(FYResUtils.getId("phone"));
        phone.setText("23800001234");
        click(page, "bindbtn");
        // The number is refused locally and no MOBILE_CHECK_BIND request is sent; the toast text
        // is compared exactly, spaces included, and its spacing differs between pages.
        assertEquals("   手机号错误，请输入正确的手机号   ", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received(AccountRoutes.BASE + HttpService.MOBILE_CHECK_BIND).isEmpty());

        phone.setText(NEW_MOBILE);
        click(page, "bindbtn");
        // The code is known only once the server records a send, so wait for sentCode before
        // typing it.
        Wait.until(() -> AccountRoutes.sentCode(NEW_MOBILE) != null);
        type(codeDialog(page), AccountRoutes.sentCode(NEW_MOBILE));
        Wait.until(() -> !game.binds.isEmpty());
        assertEquals(0, game.binds.get(0).getStatus());
        // Waits for the main page to show again with refreshed details, where the new number
        // appears masked.
        awaitDetails(page);
        assertEquals("139****5678", text(page, "phonetext"));
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        AccountRoutes.User user = login();
        FYUserCenterActivity page = openUserCenter();
        click(page, "phonelayout");
        // With a phone bound, the page opens in change mode and shows the current number masked;
        // the old number is verified first.
        assertEquals("138****1234", text(page, "bindtext"));
        click(page, "bindbtn");
        Wait.until(() -> AccountRoutes.sentCode(MOBILE) != null);
        type(codeDialog(page), AccountRoutes.sentCode(MOBILE));

        // The old number is verified: the page for the new one opens.
        Wait.until(() -> page.findViewById(FYResUtils.getId("phone")) != null);
        EditText phone = page.findViewById(FYResUtils.getId("phone"));
        phone.setText("23800001234");
        click(page, "bindbtn");
        assertEquals("    手机号错误，请输入正确的手机号   ", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received(AccountRoutes.BASE + HttpService.MOBILE_CHECK_BIND).isEmpty());
        phone.setText(NEW_MOBILE);
        click(page, "bindbtn");
        Wait.until(() -> AccountRoutes.sentCode(NEW_MOBILE) != null);
        FYVcViewCode dialog = codeDialog(page);
        // Calls the continue listener directly with only two digits; the page refuses them with a
        // toast, and VCODE_VERIFY still holds only the one request from verifying the old number.
        dialog.getOnContinueCancelClick().onContinueClicked("12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received(AccountRoutes.BASE + HttpService.VCODE_VERIFY).size());

        type(dialog, AccountRoutes.sentCode(NEW_MOBILE));
        Wait.until(() -> !game.binds.isEmpty());
        // The server user now holds the new number, and the change page shows it masked before it
        // is closed.
        assertEquals(NEW_MOBILE, user.mobile);
        Wait.until(() -> "139****5678".equals(text(page, "bindtext")));
        click(page, "iv_close");
        awaitDetails(page);
        assertEquals("139****5678", text(page, "phonetext"));
    }

    @Test
    public void unbindWeChatAndQQ() throws Exception {
        AccountRoutes.User user = login();
        user.mobile = "";
        user.qq = "小企鹅";
        user.wechat = "微信用户";
        // WeChat as the login type lets the test check that the type is cleared once WeChat is
        // unbound.
        FYLocalDataService.getInstance().setLoginType("wechatlogin");
        FYUserCenterActivity page = openUserCenter();
        click(page, "wechatlayout");
        assertEquals("微信用户", text(page, "bindtext"));
        click(page, "bindbtn");
        confirm(page);
        awaitDetails(page);
        assertEquals("已解绑", ShadowToast.getTextOfLatestToast());
        // Unbinding the binding the user logged in with empties the stored login type.
        assertEquals("", FYLocalDataService.getInstance().getLoginType());
        assertEquals("未绑定", text(page, "wechatbindtext"));

        // QQ is now the only way in: the page refuses without asking the server.
        click(page, "qqlayout");
        click(page, "bindbtn");
        assertEquals("为了您的账号安全，请至少保留一种绑定方式", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received(AccountRoutes.BASE + HttpService.QQ_UNBIND).isEmpty());

        // The phone and login type are restored, then the page is closed and the details awaited;
        // the refetched details include the phone, so QQ is no longer the only binding.
        user.mobile = MOBILE;
        FYLocalDataService.getInstance().setLoginType("moblielogin");
        click(page, "iv_close");
        awaitDetails(page);
        click(page, "qqlayout");
        click(page, "bindbtn");
        confirm(page);
        awaitDetails(page);
        assertEquals("未绑定", text(page, "qqtext"));
        // Unbinding QQ leaves the "moblielogin" type untouched, and the server drops the QQ name.
        assertEquals("moblielogin", FYLocalDataService.getInstance().getLoginType());
        assertNull(user.qq);
    }

    @Test
    public void resetLoginDevicesRetiresTheOldToken() throws Exception {
        AccountRoutes.User user = login();
        String oldToken = user.token;
        FYUserCenterActivity page = openUserCenter();
        click(page, "setloginlayout");
        click(page, "resettokenbtn");
        Wait.until(() -> "已重置登录设备".equals(ShadowToast.getTextOfLatestToast()));
        // The reset makes the server issue a new token, and the client's login model and saved
        // users pick it up.
        assertNotEquals(oldToken, user.token);
        assertEquals(user.token, FYModelManager.getInstance().getLoginModel().getToken());
        assertTrue(FYLocalDataService.getInstance().loadAllUsers().contains(user.token));

        // A one-element array lets the lambda write the status; 0 means no answer yet, which works
        // because the expected TOKEN_INVALID is not 0.
        int[] status = {0};
        HttpService.getInstance().fastLogin(user.unionId, oldToken, user.unionId, r -> status[0] = r.getStatus());
        Wait.until(() -> status[0] != 0);
        assertEquals(AccountRoutes.TOKEN_INVALID, status[0]);
    }

    @Test
    public void realNameFromTheUserCenter() throws Exception {
        login();
        FYUserCenterActivity page = openUserCenter();
        click(page, "fy_unperson_realname");
        // The real-name page's text arrives asynchronously; wait for it before filling in the
        // fields.
        Wait.until(() -> text(page, "textconent").startsWith("根据国家相关规定"));
        submitRealName(page, "张三", "110105194913310021");
        Wait.until(() -> "身份证号码有误，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The refused number produces no realname callback.
        assertTrue(game.realnames.isEmpty());

        submitRealName(page, "张三", ID_NUMBER);
        Wait.until(() -> !game.realnames.isEmpty());
        assertEquals(0, game.realnames.get(0).getStatus());
        assertEquals("19491231", game.realnames.get(0).getBirthday());
        // After success, the main page swaps the not-real-name block for the real-name one.
        Wait.until(() -> page.findViewById(FYResUtils.getId("fy_person_realname")).getVisibility() == View.VISIBLE);
    }

    @Test
    public void realNameIsForcedAfterLoginAndClosingLogsOut() throws Exception {
        // Enabling certification in the config makes login force the real-name page.
        AccountRoutes.config.put("enable_certification", 1);
        AccountRoutes.User user = login();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The page starts after a delay: nothing is queued right after login, and advancing the
        // main looper by 400 ms queues it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        FYRealNameActivity page = next(FYRealNameActivity.class);
        Wait.until(() -> text(page, "textconent").startsWith("根据国家相关规定"));
        submitRealName(page, "张三", ID_NUMBER);
        Wait.until(() -> !game.realnames.isEmpty());
        assertEquals("19491231", game.realnames.get(0).getBirthday());
        assertTrue(page.isFinishing());

        // With certificationStatus 2 the next login forces the page again; closing it asks first,
        // and confirming logs out with status 0.
        user.certificationStatus = 2;
        autoLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        FYRealNameActivity again = next(FYRealNameActivity.class);
        click(again, "iv_close");
        confirm(again);
        assertEquals(0, game.logouts.get(0).getStatus());
        assertTrue(again.isFinishing());
    }

    @Test
    public void deleteAccountNeedsRealName() throws Exception {
        AccountRoutes.User user = login();
        user.certificationStatus = 0;
        FYUserCenterActivity page = openUserCenter();
        click(page, "logoutlayout");
        WebView web = page.findViewById(FYResUtils.getId("webview"));
        // With certificationStatus 0, the deletion page loads the config's deregistration_url_h5
        // with the current token as its query.
        assertEquals(AccountRoutes.config.getString("deregistration_url_h5") + "?token=" + user.token,
                shadowOf(web).getLastLoadedUrl());

        // After switching to -1 and closing, the main page refetches the details; deletion is then
        // refused with a toast and no web view is created.
        user.certificationStatus = -1;
        click(page, "iv_close");
        awaitDetails(page);
        click(page, "logoutlayout");
        assertEquals("为了您的账户安全，请先进行实名认证后，进行账号注销操作", ShadowToast.getTextOfLatestToast());
        assertNull(page.findViewById(FYResUtils.getId("webview")));
    }

    @Test
    public void realNameHelpLinkOpensTheWebPage() throws Exception {
        login();
        FYUserCenterActivity page = openUserCenter();
        click(page, "fy_unperson_realname");
        Wait.until(() -> text(page, "textconent").startsWith("根据国家相关规定"));
        click(page, "commitquestion");
        FYWebViewActivity web = next(FYWebViewActivity.class);
        // The help URL is built from the StubServer's base URL and BASE, and both the intent extra
        // and the WebView's loaded URL must match it.
        String url = server.baseUrl() + AccountRoutes.BASE + "/realname-help.html";
        assertEquals(url, web.getIntent().getStringExtra("url"));
        assertEquals(url, shadowOf((WebView) web.findViewById(FYResUtils.getId("webview"))).getLastLoadedUrl());
    }

    @Test
    public void rejectedTokenLogsOut() throws Exception {
        AccountRoutes.User user = login();
        FYUserCenterActivity page = openUserCenter();
        click(page, "setloginlayout");
        // Changing the token on the server leaves the client holding a stale one.
        user.token = "signed-in-elsewhere";
        click(page, "resettokenbtn");
        Wait.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The reset page only shows a toast on rejection; the logout comes from the main page's
        // own details fetch.
        assertTrue(game.logouts.isEmpty());

        // Back on the main page the details are refused too, and that logs out.
        click(page, "iv_close");
        Wait.until(() -> !game.logouts.isEmpty());
        assertEquals(0, game.logouts.get(0).getStatus());
        assertTrue(page.isFinishing());
    }

    /** Inits and logs in automatically as a user an earlier phone login left on the device. */
    private AccountRoutes.User login() throws Exception {
        AccountRoutes.User user = savedUser();
        if (game.inits.isEmpty()) init();
        autoLogin();
        return user;
    }

    /**
     * Like the platform test's autoLogin, but without checking that the page finishes.
     */
    private void autoLogin() {
        int before = game.logins.size();
        FYPlatform.getInstance().login();
        next(FYAutoLoginActivity.class);
        Wait.until(() -> game.logins.size() > before);
        assertEquals(0, game.logins.get(before).getStatus());
    }

    /**
     * Waits for the first details so that the returned page already has its fields filled.
     */
    private FYUserCenterActivity openUserCenter() {
        FYPlatform.getInstance().showUserCenter();
        FYUserCenterActivity page = next(FYUserCenterActivity.class);
        awaitDetails(page);
        return page;
    }

    /** Waits until a main page shows the details the stand-in sent. */
    private static void awaitDetails(Activity page) {
        // Since text() gives empty for an absent view, this also waits until a sub-page has given
        // way to the main page.
        Wait.until(() -> !text(page, "usercenter_info_text").isEmpty());
    }

    /**
     * Fills in the name and ID on whichever page shows these fields, then submits; it serves both
     * the user center and the forced real-name page.
     */
    private void submitRealName(Activity page, String name, String id) {
        ((EditText) page.findViewById(FYResUtils.getId("namecode"))).setText(name);
        EditText card = page.findViewById(FYResUtils.getId("cardcode"));
        card.setText("");
        card.setText(id);
        click(page, "commitbtn");
    }
}
