/*
 * Drives FYCombine end to end under Robolectric against StubServer. It covers init, phone, auto
 * and single logins, switch and logout, pay through the cashier page, refusals from the combine
 * server, both user center screens, the minus-one answers, real-name and bind results, and the
 * string bridge. Game records every callback, so most tests assert the exact order of "name
 * status" entries in game.calls. Pages are reached with PlatformTestSupport helpers, stub routes
 * and config decide the server answers, and extra changes the combine config through reflection.
 */
package com.brivania.combine;

import static com.brivania.platform.PlatformTestSupport.APP_KEY;
import static com.brivania.platform.PlatformTestSupport.MOBILE;
import static com.brivania.platform.PlatformTestSupport.click;
import static com.brivania.platform.PlatformTestSupport.codeDialog;
import static com.brivania.platform.PlatformTestSupport.next;
import static com.brivania.platform.PlatformTestSupport.page;
import static com.brivania.platform.PlatformTestSupport.savedUser;
import static com.brivania.platform.PlatformTestSupport.sendToPage;
import static com.brivania.platform.PlatformTestSupport.start;
import static com.brivania.platform.PlatformTestSupport.text;
import static com.brivania.platform.PlatformTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.brivania.combine.activity.FYCombineUseCenterActivity;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.combine.request.CombineLoginRequest;
import com.brivania.combine.request.CombineOrderRequest;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.businiss.login.FYAutoLoginActivity;
import com.brivania.platform.businiss.login.FYHistoryActivity;
import com.brivania.platform.businiss.login.FYLoginActivity;
import com.brivania.platform.businiss.realname.FYRealNameActivity;
import com.brivania.platform.businiss.usercenter.FYUserCenterActivity;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.pay.activity.FYPAWebActivity;
import com.brivania.platform.pay.bean.FYPAInitInfoUtil;
import com.brivania.platform.service.HttpService;
import com.brivania.stubserver.AccountRoutes;
import com.brivania.stubserver.CombineRoutes;
import com.brivania.stubserver.PayRoutes;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FYCombineTest {

    /**
     * JUnit creates a new test instance for each test, so each test starts with an empty recorder.
     */
    private final Game game = new Game();
    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = StubServer.get();

    @Before
    public void setUp() throws Exception {
        start(FYCombine.class, FYCombineUser.class, FYCombineConfigManager.class);
    }

    @Test
    public void initReachesPlatformAndPayThroughTheContainer() {
        init();
        // A successful init reports status 0 exactly once.
        assertEquals(List.of("init 0"), game.calls);
        // The platform's server-config request carries app_id 10001 and the pay module receives
        // APP_KEY, so init reached both through the container.
        assertEquals("10001", server.received(AccountRoutes.BASE + HttpService.SERVER_CONFIG).get(0).get("app_id"));
        assertEquals(APP_KEY, FYPAInitInfoUtil.getInstance().getInitInfo().getAppKey());
    }

    @Test
    public void initWithoutListenerInfoOrGameVersionGives12001() {
        // Three invalid inits: a null game, null info, and an empty gameVersion.
        FYCombine.getInstance().doInit(initInfo("1.0"), null);
        FYCombine.getInstance().doInit(null, game);
        FYCombine.getInstance().doInit(initInfo(""), game);
        // Idling the main looper delivers posted callbacks before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Only two entries appear because the call with a null game has no listener to report to;
        // none of the three calls reaches the server.
        assertEquals(List.of("init 12001", "init 12001"), game.calls);
        assertTrue(server.received(AccountRoutes.BASE + HttpService.SERVER_CONFIG).isEmpty());
    }

    @Test
    public void phoneLoginIsCheckedOnTheCombineServer() {
        init();
        FYCombine.getInstance().doLogin();
        // Enter the mobile, tick the checkbox and tap login, then wait for the stub to have sent a
        // code and type it into the code dialog.
        FYLoginActivity page = next(FYLoginActivity.class);
        ((EditText) page.findViewById(FYResUtils.getId("phone"))).setText(MOBILE);
        click(page, "fycheckboxrelayout");
        click(page, "loginbtn");
        Wait.until(() -> AccountRoutes.sentCode(MOBILE) != null);
        type(codeDialog(page), AccountRoutes.sentCode(MOBILE));
        // Login completes asynchronously, so the test waits for the callback before asserting.
        Wait.until(() -> game.last("login") != null);

        AccountRoutes.User user = AccountRoutes.userByMobile(MOBILE);
        FYCombineResponse login = game.last("login");
        assertEquals(0, login.getStatus());
        // The game gets the stub user's openId and token, while the combine login request was sent
        // with the user's unionId.
        assertEquals(user.openId, login.getDataValue("user_id"));
        assertEquals(user.token, login.getDataValue("token"));
        assertEquals(user.unionId, server.received(CombineRoutes.BASE + CombineLoginRequest.PATH).get(0).get("union_id"));
        assertTrue(FYCombineUser.getInstance().isLogin());
        assertEquals(user.openId, FYCombineUser.getInstance().getUserId());
    }

    @Test
    public void cancelledPlatformLoginGives10002() {
        init();
        FYCombine.getInstance().doLogin();
        // Leaving the login page with back reports 10002 and never calls the combine login path.
        click(next(FYLoginActivity.class), "iv_back_relayout");
        assertEquals(List.of("init 0", "login 10002"), game.calls);
        assertTrue(server.received(CombineRoutes.BASE + CombineLoginRequest.PATH).isEmpty());
    }

    @Test
    public void singleLoginKeepsOneDeviceUuid() throws Exception {
        // Type single logs in without any platform page, which the null next activity at the end
        // confirms.
        extra("type", "single");
        init();
        FYCombine.getInstance().doLogin();
        FYCombine.getInstance().doLogin();
        assertEquals(List.of("init 0", "login 0", "login 0"), game.calls);
        // The uuid is 32 characters long, and both logins return the same value.
        Object uuid = game.got.get("login").get(0).getDataValue("uuid");
        assertEquals(32, uuid.toString().length());
        assertEquals(uuid, game.last("login").getDataValue("uuid"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchOpensThePlatformsSwitchPageAndLogoutCallsBack() throws Exception {
        init();
        login();
        FYCombine.getInstance().doSwitchAccount();
        // The switch page opens only after the main looper advances 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        next(FYHistoryActivity.class);
        FYCombine.getInstance().doLogout();
        assertEquals(0, game.last("logout").getStatus());
        assertFalse(FYCombineUser.getInstance().isLogin());
    }

    @Test
    public void payCreatesTheOrderOpensTheCashierAndBackGamePays() throws Exception {
        init();
        AccountRoutes.User user = login();
        FYCombine.getInstance().doPay(payInfo());
        // The order is created before the cashier starts, so the test polls for the cashier's
        // intent.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building the activity from that intent gives the cashier's webView to send page messages
        // to.
        FYPAWebActivity cashier = Robolectric.buildActivity(FYPAWebActivity.class, intent).setup().get();

        StubServer.Request order = server.received(CombineRoutes.BASE + CombineOrderRequest.PATH).get(0);
        assertEquals("G1001", order.get("game_order_id"));
        assertEquals(user.openId, order.get("open_id"));
        // The app_order_id query parameter of the cashier url is the order that the combine stub
        // recorded.
        String orderId = Uri.parse(intent.getStringExtra("url")).getQueryParameter("app_order_id");
        assertTrue(CombineRoutes.orders.containsKey(orderId));

        // The pay stub marks "FP" plus the order id as paid, and its result page supplies the
        // backGame message sent to the cashier.
        PayRoutes.setPaid("FP" + orderId);
        sendToPage(cashier.webView, page(server.baseUrl() + "/pay/result?order_id=FP" + orderId).getJSONObject("backGame"));
        FYCombineResponse paid = game.last("pay");
        assertEquals(0, paid.getStatus());
        assertEquals(orderId, paid.getDataValue("order_id"));
        // Both cp_order_id and game_order_id echo the game's own order id, G1001.
        assertEquals("G1001", paid.getDataValue("cp_order_id"));
        assertEquals("G1001", paid.getDataValue("game_order_id"));
    }

    @Test
    public void payRefusesMissingFieldsNoLoginAndNoRealName() throws Exception {
        // Turning certification on makes the third pay fail for a missing real name.
        AccountRoutes.config.put("enable_certification", 1);
        init();
        FYCombinePayInfo missing = payInfo();
        // An empty goods name is refused with 9001 before the login check, and a valid pay without
        // login is refused with 11001.
        missing.setGoodsName("");
        FYCombine.getInstance().doPay(missing);
        FYCombine.getInstance().doPay(payInfo());
        login();
        FYCombine.getInstance().doPay(payInfo());
        // The third refusal arrives asynchronously, so the wait counts three pay callbacks.
        Wait.until(() -> game.got.get("pay").size() == 3);
        assertEquals(List.of("init 0", "pay 9001", "pay 11001", "login 0", "pay 11004"), game.calls);
        // A second after the 11004 answer, the real-name page opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(FYRealNameActivity.class);
    }

    @Test
    public void combineServerRefusalsReachTheGame() throws Exception {
        init();
        // The combine login route answers 10001, which reaches the game as the login status and
        // leaves no user logged in.
        server.route(CombineRoutes.BASE + CombineLoginRequest.PATH, r -> StubServer.Reply.envelope(10001, "登录校验失败", null));
        try {
            login();
            assertEquals(10001, game.last("login").getStatus());
            assertFalse(FYCombineUser.getInstance().isLogin());

            // Restoring the default routes lets the next login succeed before the order route is
            // made to fail.
            CombineRoutes.install(server);
            login();
            server.route(CombineRoutes.BASE + CombineOrderRequest.PATH, r -> StubServer.Reply.envelope(5, "下单失败", null));
            FYCombine.getInstance().doPay(payInfo());
            Wait.until(() -> game.last("pay") != null);
            assertEquals(5, game.last("pay").getStatus());
            // Status 5 and the stub's message reach the game unchanged, and no cashier page is
            // started.
            assertEquals("下单失败", game.last("pay").getMessage());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // The routes are reinstalled even when an assertion fails, so later tests see the
            // default combine routes.
            CombineRoutes.install(server);
        }
    }

    @Test
    public void userCenterOpensThePlatformsOrTheOwnAccountScreen() throws Exception {
        init();
        AccountRoutes.User user = login();
        FYCombine.getInstance().doUserCenter(new FYCombineUserCenterInfo());
        // With the default config, the platform's own user center opens.
        next(FYUserCenterActivity.class);

        // usecenter "0" with a passport_code other than obdavex3 switches to the combine's own
        // account screen.
        extra("usecenter", "0");
        extra("passport_code", "other");
        FYCombine.getInstance().doUserCenter(new FYCombineUserCenterInfo());
        FYCombineUseCenterActivity screen = next(FYCombineUseCenterActivity.class);
        String id = user.openId;
        // The id is masked to its first and last character around four stars; for example, abc123
        // becomes a****3.
        assertEquals(id.charAt(0) + "****" + id.charAt(id.length() - 1),
                text(screen, "fycombineusercenterText"));
        // Copy puts the full, unmasked id on the clipboard and shows a toast.
        click(screen, "fy_comine_user_copy_btn");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The switch button logs out and closes the screen, so a pay afterwards is refused with
        // 11001 for no login.
        click(screen, "fy_comine_user_swtich_btn");
        assertEquals("logout 0", game.calls.get(game.calls.size() - 1));
        assertTrue(screen.isFinishing());
        FYCombine.getInstance().doPay(payInfo());
        Wait.until(() -> game.last("pay") != null);
        assertEquals(11001, game.last("pay").getStatus());
    }

    @Test
    public void exitGameAndLocalProductsAnswerMinusOne() {
        init();
        // Both calls answer -1 at once, so no wait is needed before the assertion.
        FYCombine.getInstance().doExitGame();
        FYCombine.getInstance().queryLocalProducts(List.of("gem60"));
        assertEquals(List.of("init 0", "exitGame -1", "queryLocalProducts -1"), game.calls);
    }

    @Test
    public void realNameAndBindResultsOfThePlatformReachTheGame() throws Exception {
        init();
        // The birthday arrives AES-CBC encrypted with APP_KEY and reaches the game decrypted as
        // identity_birthday.
        FYCallBackActionManager.getInstance().setRealNameSuccess(FYAESUtil.aesCBCEncrypt("20000101", APP_KEY));
        FYCallBackActionManager.getInstance().setRealNameCancel();
        FYCallBackActionManager.getInstance().setBindSuccess();
        FYCallBackActionManager.getInstance().setBindFail("失败");
        // Cancel maps to 13002 and bind failure to 14001; success is 0 for both.
        assertEquals(List.of("init 0", "realName 0", "realName 13002", "bind 0", "bind 14001"), game.calls);
        assertEquals("20000101", game.got.get("realName").get(0).getDataValue("identity_birthday"));
    }

    @Test
    public void bridgeDispatchesByNameAndForwardsCallbacks() throws Exception {
        List<String> events = new ArrayList<>();
        // Bridge calls take JSON strings and report each callback as its function name plus JSON,
        // collected in events.
        FYCombine.getInstance().bridgeDoInit("{\"gameVersion\":\"1.0\"}", (func, json) -> events.add(func + " " + json));
        Wait.until(() -> !events.isEmpty());
        // Query functions return their value directly: app id 10001 and passport code obdavex3;
        // doExitGame returns nothing and answers through the callback.
        assertEquals("10001", FYCombine.getInstance().bridgeCallFunc("getAppId", ""));
        assertEquals("obdavex3", FYCombine.getInstance().bridgeCallFunc("getPassportCode", ""));
        assertEquals("", FYCombine.getInstance().bridgeCallFunc("doExitGame", ""));
        // A pay with only playerId is refused for missing fields with 9001.
        FYCombine.getInstance().bridgeCallFunc("doPay", "{\"playerId\":\"1\"}");
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("FYCombineInitCallback "));
        // 22 is the length of "FYCombineInitCallback " with its space, so the rest of the string
        // is the JSON.
        assertEquals(0, new JSONObject(events.get(0).substring(22)).getInt("status"));
        assertTrue(events.get(1).startsWith("FYCombineExitGameCallback {\"status\":-1"));
        assertTrue(events.get(2).startsWith("FYCombinePayCallback {\"status\":9001"));
    }

    private static FYCombineInitInfo initInfo(String gameVersion) {
        FYCombineInitInfo info = new FYCombineInitInfo();
        info.setGameVersion(gameVersion);
        return info;
    }

    private void init() {
        // Blocks until the init callback arrives, so tests can log in or pay right after.
        FYCombine.getInstance().doInit(initInfo("1.0"), game);
        Wait.until(() -> game.last("init") != null);
    }

    /** Logs in through the platform's auto login of a user stored on the device, as an earlier phone login leaves it. */
    private AccountRoutes.User login() throws Exception {
        AccountRoutes.User user = savedUser();
        // Waits for any new callback rather than for login 0, so a refused login also ends the
        // wait.
        int before = game.calls.size();
        FYCombine.getInstance().doLogin();
        next(FYAutoLoginActivity.class);
        Wait.until(() -> game.calls.size() > before);
        return user;
    }

    private static FYCombinePayInfo payInfo() {
        // Every field is filled, so pay refusals in the tests come from login, real name or the
        // server, except where a test clears a field.
        FYCombinePayInfo info = new FYCombinePayInfo();
        info.setPlayerId("p1");
        info.setPlayerName("player");
        info.setPlayerLevel("1");
        info.setServerId("1");
        info.setGoodsId("gem60");
        info.setGoodsName("60 gems");
        info.setPayAmount("6");
        info.setGameOrderId("G1001");
        info.setVipLevel("0");
        info.setPaySignType("md5");
        return info;
    }

    private static void extra(String key, String value) throws Exception {
        // combineExtras is private in FYCombineConfigManager; reflection puts the key into the
        // singleton's JSON object, so the change lasts while that instance is used.
        Field field = FYCombineConfigManager.class.getDeclaredField("combineExtras");
        field.setAccessible(true);
        ((JSONObject) field.get(FYCombineConfigManager.getInstance())).put(key, value);
    }

    /** The game: records each callback as "name status". */
    static class Game implements FYCombine.FYCombineCallback {
        final List<String> calls = new ArrayList<>();
        final Map<String, List<FYCombineResponse>> got = new HashMap<>();

        /**
         * Returns null until a callback of that name arrives, which the Wait conditions rely on;
         * otherwise returns the newest response.
         */
        FYCombineResponse last(String name) {
            List<FYCombineResponse> list = got.get(name);
            return list == null ? null : list.get(list.size() - 1);
        }

        private void add(String name, FYCombineResponse response) {
            calls.add(name + " " + response.getStatus());
            // calls keeps the order across all names, while got keeps the full responses per name
            // for field checks.
            got.computeIfAbsent(name, k -> new ArrayList<>()).add(response);
        }

        @Override
        public void initCallback(FYCombineResponse response) {
            add("init", response);
        }

        @Override
        public void loginCallback(FYCombineResponse response) {
            add("login", response);
        }

        @Override
        public void logoutCallback(FYCombineResponse response) {
            add("logout", response);
        }

        @Override
        public void payCallback(FYCombineResponse response) {
            add("pay", response);
        }

        @Override
        public void pausePageCallback(FYCombineResponse response) {
            add("pausePage", response);
        }

        @Override
        public void exitGameCallback(FYCombineResponse response) {
            add("exitGame", response);
        }

        @Override
        public void realNameCallback(FYCombineResponse response) {
            add("realName", response);
        }

        @Override
        public void queryLocalProductsCallback(FYCombineResponse response) {
            add("queryLocalProducts", response);
        }

        @Override
        public void bindCallback(FYCombineResponse response) {
            add("bind", response);
        }
    }
}
