/*
 * Tests FYSandboxPlatform under Robolectric against the StubServer. setUp attaches FYAPPProvider,
 * starts a plain activity, points the SDK at the stub server, clears received requests, inits the
 * platform with a listener that appends every login callback, calls onStart and logs out. Tests
 * drive the dialogs and pages the platform shows by clicking views found by name through
 * FYResUtils. They check login callbacks, trace ids reaching /log, LoginCache and the real-name
 * intents started. User names get a suffix unique to each test instance, so accounts that
 * LoginCache stored earlier do not clash.
 */
package com.obdavex.sandbox.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;
import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.core.LifecycleState;
import com.obdavex.sandbox.platform.core.RealNameState;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.local.LoginCache;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.page.FYSPUserCenterDialog;
import com.obdavex.sandbox.platform.session.SessionTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FYSandboxPlatformTest {

    private final StubServer server = StubServer.get();
    private final List<FYSPLoginCallbackInfo> logins = new ArrayList<>();
    /**
     * Tests compare logins.size() before and after an action to tell whether a login went through.
     */
    private final FYSPPlatformListener listener = logins::add;
    private final FYSandboxPlatform platform = FYSandboxPlatform.getInstance();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
        // This activity is the top activity whose fragment manager shown and countShown search for
        // dialogs.
        Robolectric.buildActivity(Activity.class).setup();
        FYCUrlService.getInstance().setEnvironmentType("dev");
        FYCUrlService.getInstance().setDevURLMap(server.devUrlMap());
        server.clearReceived();
        platform.doInit(new FYSPInitInfo(), listener);
        platform.onStart();
        // Logging out first empties the remembered user, so login() in each test shows the login
        // dialog instead of logging in at once.
        platform.logout();
    }

    @Test
    public void initKeepsListenerAndReportsTrace() {
        assertSame(listener, FYSPListenerHolder.getInstence().getListener());
        Wait.until(() -> !logs("13001").isEmpty());
        assertEquals("sandbox", logs("13001").get(0).get("project"));
    }

    @Test
    public void loginThroughDialogThenRemembered() {
        String userId = loginWithDialog("alice", "pw").getUserId();

        FYSPLoginCallbackInfo info = logins.get(0);
        assertEquals(0, info.getStatus());
        assertFalse(info.getUserId().isEmpty());
        assertFalse(info.getToken().isEmpty());
        assertEquals("0", info.getAge());
        Wait.until(() -> logs("13007").stream().anyMatch(r -> r.get("extra").contains(userId)));

        // The second login() uses the remembered user: no new dialog appears, and a second
        // callback carries the same user id.
        int dialogs = countShown(FYSPLoginDialog.class);
        platform.login();
        idle(300);
        assertEquals(dialogs, countShown(FYSPLoginDialog.class));
        assertEquals(userId, logins.get(1).getUserId());
    }

    @Test
    public void unverifiedUserIsPromptedOptionallyThenForcedAndVerifies() {
        loginWithDialog("bob", "pw");
        // Confirming the tip leads, after the delayed step, to an optional real-name page with
        // isForce "0" and isTwoRealName "0".
        shown(FYSPRealNameTip.class).getView().findViewById(FYResUtils.getId("msure")).performClick();
        idle(300);
        Activity page = openRealNamePage("0", "0");
        page.findViewById(FYResUtils.getId("iv_close")).performClick();
        assertTrue(page.isFinishing());

        // The remembered login goes straight to the page; the second skip uses up the allowance.
        platform.login();
        idle(300);
        openRealNamePage("0", "0").onBackPressed();
        platform.login();
        idle(300);
        // On the third login the page is forced: isForce is "1" and the close button is hidden.
        page = openRealNamePage("1", "0");
        assertEquals(View.GONE, page.findViewById(FYResUtils.getId("iv_close")).getVisibility());
        assertFalse(platform.isRealName());

        ((TextView) page.findViewById(FYResUtils.getId("namecode"))).setText("张三");
        ((TextView) page.findViewById(FYResUtils.getId("cardcode"))).setText("11010519491231002X");
        page.findViewById(FYResUtils.getId("commitbtn")).performClick();
        assertTrue(page.isFinishing());
        assertTrue(platform.isRealName());
    }

    @Test
    public void secondVerificationAndMinorNotice() {
        // An account stored with isCertificate "2" and age 30 is sent to a page with isTwoRealName
        // "1".
        register("carol", "2", "30");
        loginWithDialog("carol", "pw");
        idle(300);
        openRealNamePage("1", "1");
        // The second verification reports 13008 without extra; the other real-name pages add "0"/"1".
        Wait.until(() -> logs("13008").stream().anyMatch(r -> r.get("extra").isEmpty()));

        platform.logout();
        // An account with isCertificate "1" and age 15 gets a tip without a cancel button, and
        // after 300 ms no real-name page is started.
        register("dave", "1", "15");
        loginWithDialog("dave", "pw");
        FYSPRealNameTip tip = shown(FYSPRealNameTip.class);
        assertEquals(View.GONE, tip.getView().findViewById(FYResUtils.getId("mcancel")).getVisibility());
        idle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logoutForgetsUserAndSwitchShowsLogin() {
        String first = loginWithDialog("erin", "pw").getUserId();
        platform.logout();
        assertFalse(platform.isRealName());
        assertEquals("", LoginCache.getInstance().getAutoLoginUser());

        loginWithDialog("erin", "pw");
        platform.switchAccount();
        Wait.until(() -> !logs("13006").isEmpty());
        // After switchAccount, the next login through the dialog gives a different user id, and
        // that id is in the last callback.
        String second = loginWithDialog("frank", "pw").getUserId();
        assertFalse(first.equals(second));
        assertEquals(second, logins.get(logins.size() - 1).getUserId());
    }

    @Test
    public void twoLoginsShowOneDialogAndWrongPasswordDoesNotLogIn() {
        loginWithDialog("gina", "pw");
        platform.logout();
        int dialogs = countShown(FYSPLoginDialog.class);
        platform.login();
        platform.login();
        idle(300);
        assertEquals(dialogs + 1, countShown(FYSPLoginDialog.class));
        FYSPLoginDialog dialog = shown(FYSPLoginDialog.class);
        // A wrong password for the account made above leaves the login count at 1 and the dialog
        // still added.
        fill(dialog, "gina" + id, "other");
        assertEquals(1, logins.size());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void userCenterShowsAccountAndLogsOut() {
        loginWithDialog("hank", "pw");
        platform.userCenter(new FYSPUsercenterData());
        Wait.until(() -> !logs("13005").isEmpty());
        FYSPUserCenterDialog center = shown(FYSPUserCenterDialog.class);
        String text = ((TextView) center.getView().findViewById(FYResUtils.getId("fysp_account"))).getText().toString();
        assertTrue(text.contains("hank"));

        center.getView().findViewById(FYResUtils.getId("fysp_logout")).performClick();
        idle(0);
        assertFalse(center.isAdded());
        assertEquals("", LoginCache.getInstance().getAutoLoginUser());
    }

    @Test
    public void payShowsOrderAndConfirmOrCancelCloses() {
        FYSPPayInfo order = new FYSPPayInfo();
        order.setGoodsName("钻石");
        order.setAmount("6");
        order.setAppOrderId("order-1");
        // The same order runs once per button, and either button must close the dialog.
        for (String button : new String[]{"msure", "mcancel"}) {
            platform.pay(order);
            idle(0);
            FYSmallPoPDialog dialog = shown(FYSmallPoPDialog.class);
            String text = ((TextView) dialog.getView().findViewById(FYResUtils.getId("content"))).getText().toString();
            // The text must show the goods name, the amount followed by 元, and the app order id.
            assertTrue(text.contains("钻石") && text.contains("6元") && text.contains("order-1"));
            dialog.getView().findViewById(FYResUtils.getId(button)).performClick();
            idle(0);
            assertFalse(dialog.isAdded());
        }
    }

    @Test
    public void lifecycleFlipsStatesAndSessionPausesInBackground() {
        platform.onStop();
        assertTrue(LifecycleState.getInstance().inBackground && RealNameState.getInstance().inBackground);
        platform.onStart();
        assertFalse(LifecycleState.getInstance().inBackground || RealNameState.getInstance().inBackground);

        loginWithDialog("ivy", "pw");
        // Clock time advanced by idleFor counts: 3000 ms in the foreground is 3 play seconds. The
        // 5000 ms after onStop are not counted, and the 2000 ms after onStart bring the total to
        // 5.
        idle(3000);
        assertEquals(3, SessionTracker.getInstance().getPlaySeconds());
        platform.onStop();
        idle(5000);
        platform.onStart();
        idle(2000);
        assertEquals(5, SessionTracker.getInstance().getPlaySeconds());
    }

    /** Logs in through the dialog that login() shows; the user name is made unique per run. */
    private FYSPLoginUserInfo loginWithDialog(String name, String passWord) {
        platform.login();
        idle(300);
        // Counting before the click lets the test check that exactly one login callback came from
        // this dialog.
        int before = logins.size();
        fill(shown(FYSPLoginDialog.class), name + id, passWord);
        assertEquals(before + 1, logins.size());
        // Callers copy getUserId() at once, before any later login.
        return FYSPLoginUserInfo.getInstence();
    }

    /**
     * Taken once per test instance from System.nanoTime(), so names differ between runs but stay
     * the same within one test.
     */
    private final String id = String.valueOf(System.nanoTime());

    private void register(String name, String isCertificate, String age) {
        FYSPLoginUserInfo user = new FYSPLoginUserInfo();
        user.setUserId(name + id);
        user.setUserName(name + id);
        user.setPassWord("pw");
        user.setAge(age);
        user.setIsCertificate(isCertificate);
        // Stores the account without logging in, so the next dialog login uses these age and
        // certificate values.
        LoginCache.getInstance().putAccount(user);
    }

    private void fill(FYSPLoginDialog dialog, String name, String passWord) {
        View view = dialog.getView();
        ((TextView) view.findViewById(FYResUtils.getId("fysp_username"))).setText(name);
        ((TextView) view.findViewById(FYResUtils.getId("fysp_password"))).setText(passWord);
        view.findViewById(FYResUtils.getId("fysp_login")).performClick();
        idle(0);
    }

    private Activity openRealNamePage(String isForce, String isTwoRealName) {
        // getNextStartedActivity takes the next started intent off the queue. The page is built
        // only after the intent's class and extras have been checked.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(FYSPRealNameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(isForce, intent.getStringExtra("isForce"));
        assertEquals(isTwoRealName, intent.getStringExtra("isTwoRealName"));
        return Robolectric.buildActivity(FYSPRealNameActivity.class, intent).setup().get();
    }

    private <T extends DialogFragment> T shown(Class<T> type) {
        List<Fragment> list = FYAPP.getInstance().getTopActivity().getFragmentManager().getFragments().stream()
                .filter(f -> type == f.getClass() && f.isAdded()).collect(Collectors.toList());
        assertFalse(type.getSimpleName() + " not shown", list.isEmpty());
        return type.cast(list.get(list.size() - 1));
    }

    private int countShown(Class<?> type) {
        return (int) FYAPP.getInstance().getTopActivity().getFragmentManager().getFragments().stream()
                .filter(f -> type == f.getClass()).count();
    }

    private void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task due by then, so
        // delayed steps run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<StubServer.Request> logs(String id) {
        return server.received("/log").stream().filter(r -> id.equals(r.get("id"))).collect(Collectors.toList());
    }
}
