package com.brivania.platform.pay;

import static com.brivania.platform.PlatformTestSupport.page;
import static com.brivania.platform.PlatformTestSupport.sendToPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.pay.activity.FYPAWebActivity;
import com.brivania.platform.pay.bean.FYPAInitCallbackInfo;
import com.brivania.platform.pay.bean.FYPAInitInfo;
import com.brivania.platform.pay.bean.FYPAInitInfoUtil;
import com.brivania.platform.pay.bean.FYPAPayCallbakInfo;
import com.brivania.platform.pay.bean.FYPAPayInfo;
import com.brivania.platform.pay.bean.FYPAWXPayInfo;
import com.brivania.platform.pay.listener.FYPAPayListener;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FYPayTest {

    /**
     * StubServer.get() gives one server shared by every test, so a test that changes a route must
     * put it back, as the empty Alipay order test does in its finally block.
     */
    private final StubServer server = StubServer.get();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every pay callback appends here and to payMessages at the same index, so payMessages.get(i)
     * belongs to payStatus.get(i).
     */
    private final List<Integer> payStatus = new ArrayList<>();
    private final List<String> payMessages = new ArrayList<>();
    /**
     * Stays -1 until the init callback runs. initStoresInfoAndAnswersZero reads it right after
     * setUp with no wait, so doInit must answer before it returns.
     */
    private int initStatus = -1;
    private FYPAInitInfo initInfo;
    /**
     * Replaced on every openCashier call, so loaded() and pause/resume always act on the newest
     * cashier.
     */
    private ActivityController<FYPAWebActivity> cashier;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
        FYCUrlService.getInstance().setEnvironmentType("dev");
        FYCUrlService.getInstance().setDevURLMap(server.devUrlMap());
        // Received requests are cleared so that log and order checks only see this test's traffic.
        server.clearReceived();
        // Both the WeChat order and the PayTask paid flag are static, so without this reset one
        // test's state would carry into the next.
        FYPAWXPayInfo.instance = null;
        PayTask.setPaid(false);
        // WeChat installed, and an app that takes alipays:// links
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        pm.installPackage(wechat);
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.name = "PayActivity";
        alipay.activityInfo.applicationInfo = new ApplicationInfo();
        alipay.activityInfo.applicationInfo.packageName = alipay.activityInfo.packageName = "com.alipay.app";
        // With this handler and the WeChat package installed, the cashier URL is expected to carry
        // enable_alipay=1 and enable_wxpay=1.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        Robolectric.setupActivity(Activity.class);

        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        initInfo = new FYPAInitInfo();
        initInfo.setAppId(config.FY_GAME_APPID);
        initInfo.setAppKey(config.FY_GAME_APPKEY);
        initInfo.setChannelId(config.FY_GAME_CHANNELID);
        initInfo.setCompanyId(config.FY_GAME_COMPANYID);
        initInfo.setWxAppId("wx0000000000000000");
        FYPay.getInstance().doInit(initInfo, new FYPAPayListener() {
            @Override
            public void fypaInitCallback(FYPAInitCallbackInfo data) {
                initStatus = data.getStatus();
            }

            @Override
            public void fypaPayCallback(FYPAPayCallbakInfo data) {
                payStatus.add(data.getStatus());
                payMessages.add(data.getMessage());
            }
        });
    }

    /** FYPay.pay, then the cashier it starts, until it has loaded its page. */
    private FYPAWebActivity openCashier() {
        FYPAPayInfo info = new FYPAPayInfo();
        info.setAmount("6");
        info.setGoodsId("gem60");
        info.setGoodsName("60 gems");
        info.setAppOrderId("CO1001");
        info.setAppCallbackUrl("http://game.example/notify");
        info.setOpenId("op1");
        info.setUnionId("un1");
        FYPay.getInstance().pay(info);
        // pay only records the start request; the cashier exists once it is built here.
        // getNextStartedActivity takes the next unread intent off the queue, and setup runs
        // create, start and resume.
        cashier = Robolectric.buildActivity(FYPAWebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The page URL arrives asynchronously, so the looper is idled until the shadow WebView
        // reports a last loaded URL.
        Wait.until(() -> loaded() != null);
        return cashier.get();
    }

    private String loaded() {
        return shadowOf(cashier.get().webView).getLastLoadedUrl();
    }

    /** Sends an action as the page's script does: FYPayJSInterface.call('asynHandler', json, ''). */
    private void send(JSONObject action) throws Exception {
        sendToPage(cashier.get().webView, action);
    }

    @Test
    public void initStoresInfoAndAnswersZero() {
        assertEquals(0, initStatus);
        // assertSame, not assertEquals: FYPAInitInfoUtil must keep the very object that was passed
        // to doInit.
        assertSame(initInfo, FYPAInitInfoUtil.getInstance().getInitInfo());
    }

    @Test
    public void payOpensSignedCashierAndTraces() throws Exception {
        openCashier();
        Uri url = Uri.parse(loaded());
        assertTrue(loaded().startsWith(server.baseUrl() + "/pay/index?"));
        // Only presence is checked for these keys, since values such as timestamp, sign_nonce and
        // sign change on every call.
        for (String key : new String[] {"app_id", "channel_id", "union_id", "open_id", "device_id", "startup_id", "os",
                "mac", "idfa", "aaid", "imei", "company_id", "network_mode", "device_type", "os_version", "sdk_version",
                "timestamp", "sign_type", "sign_nonce", "sign_version", "source", "app_callback_ext", "sign"}) {
            assertNotNull(key, url.getQueryParameter(key));
        }
        assertEquals("1", url.getQueryParameter("enable_alipay"));
        assertEquals("1", url.getQueryParameter("enable_wxpay"));
        assertEquals("6", url.getQueryParameter("pay_amount"));
        assertEquals("gem60", url.getQueryParameter("goods_id"));
        assertEquals("60 gems", url.getQueryParameter("goods_name"));
        // goods_num is 1 even though openCashier never sets a count.
        assertEquals("1", url.getQueryParameter("goods_num"));
        assertEquals("CO1001", url.getQueryParameter("app_order_id"));
        assertEquals("http://game.example/notify", url.getQueryParameter("app_callback_uri"));
        assertTrue(page(loaded()).has("startAliPay"));
        // the server checks the sign: a changed amount is refused
        HttpURLConnection changed = (HttpURLConnection) new URL(loaded().replace("pay_amount=6", "pay_amount=1")).openConnection();
        assertEquals(403, changed.getResponseCode());
        Wait.until(() -> server.received("/log").stream().anyMatch(r -> r.get("id").equals("50001")));
    }

    @Test
    public void backGameGivesStatusAndClosesCashier() throws Exception {
        // Pairs of page status and expected callback status. For example, {2, 320102} sends status
        // 2 and expects 320102. Status 7, not otherwise listed, gives 320101 just like 3.
        int[][] cases = {{1, 0}, {2, 320102}, {3, 320101}, {7, 320101}};
        for (int[] c : cases) {
            FYPAWebActivity activity = openCashier();
            send(new JSONObject("{\"action\":\"backGame\",\"data\":{\"status\":" + c[0] + "}}"));
            // payStatus keeps growing across rounds, so only its last entry is checked, right
            // after send and with no wait.
            assertEquals(c[1], (int) payStatus.get(payStatus.size() - 1));
            assertTrue(activity.isFinishing());
        }
        // a failure passes on what the page sent
        assertTrue(payMessages.get(2).contains("\"status\":3"));
    }

    @Test
    public void alipayUnpaidFailsAndClosesCashier() throws Exception {
        FYPAWebActivity activity = openCashier();
        send(page(loaded()).getJSONObject("startAliPay"));
        Wait.until(() -> !payStatus.isEmpty());
        // The order id reaching /pay/alipay is FPCO1001, which ends in the app order id CO1001 set
        // in openCashier.
        assertEquals("FPCO1001", server.received("/pay/alipay").get(0).get("order_id"));
        assertEquals(320101, (int) payStatus.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayPaidLoadsResultPage() throws Exception {
        PayTask.setPaid(true);
        openCashier();
        JSONObject startAliPay = page(loaded()).getJSONObject("startAliPay");
        String resultUrl = startAliPay.getJSONObject("data").getString("resultUrl");
        // The server also marks this Alipay order paid before the action is sent.
        PayRoutes.setPaid(startAliPay.getJSONObject("data").getString("alipayOrderId"));
        send(startAliPay);
        // On success the cashier loads resultUrl instead of closing, so the test waits for that
        // exact URL.
        Wait.until(() -> resultUrl.equals(loaded()));
        send(page(resultUrl).getJSONObject("backGame"));
        // The only callback of the whole flow is the success from backGame; the Alipay step itself
        // reported nothing.
        assertEquals(List.of(0), payStatus);
    }

    @Test
    public void emptyAlipayOrderShowsNetErrorAndRefreshReloads() throws Exception {
        // An empty 200 body for /pay/alipay must end in the network error layout being shown.
        server.route("/pay/alipay", r -> StubServer.Reply.of(200, "application/json", ""));
        try {
            FYPAWebActivity activity = openCashier();
            View netWrong = activity.findViewById(FYResUtils.getId("netwronglayout"));
            assertEquals(View.GONE, netWrong.getVisibility());
            send(page(loaded()).getJSONObject("startAliPay"));
            Wait.until(() -> netWrong.getVisibility() == View.VISIBLE);
            activity.findViewById(FYResUtils.getId("refreshBtn")).performClick();
            assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        } finally {
            // Restores the normal pay routes on the shared server even when an assertion fails.
            PayRoutes.install(server);
        }
    }

    @Test
    public void failedImageKeepsThePageAndFailedPageShowsNetError() {
        FYPAWebActivity activity = openCashier();
        View netWrong = activity.findViewById(FYResUtils.getId("netwronglayout"));
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The client is called directly. A failed sub-resource, such as an image, must leave the
        // page shown; only a main-frame failure shows the error layout.
        client.onReceivedError(activity.webView, request(false), error());
        assertEquals(View.GONE, netWrong.getVisibility());
        client.onReceivedError(activity.webView, request(true), error());
        assertEquals(View.VISIBLE, netWrong.getVisibility());
    }

    private WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            // getUrl reads loaded() when it is called, so it gives the cashier's current URL.
            public Uri getUrl() { return Uri.parse(loaded()); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    @Test
    public void wechatH5PayLaunchesWeChatAndLoadsResultOnReturn() throws Exception {
        FYPAWebActivity activity = openCashier();
        JSONObject page = page(loaded());
        JSONObject wx = page.getJSONObject("startWxPay").getJSONObject("data");
        send(page.getJSONObject("startWxPay"));
        // Sending startWxPay stores the order id and result URL in the static FYPAWXPayInfo, which
        // setUp clears before each test.
        assertEquals(wx.getString("wxpayOrderId"), FYPAWXPayInfo.getInstance().getWxOrderId());
        assertEquals(wx.getString("resultUrl"), FYPAWXPayInfo.getInstance().getWxPayurl());
        // the page goes to WeChat's H5 pay page, which the WebView loads; it opens weixin:// and then
        // returns to its redirect_url
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, page.getString("wxH5Url")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "weixin://wap/pay?prepayid=wxFPCO1001"));
        assertEquals("weixin", shadowOf(app).getNextStartedActivity().getData().getScheme());
        // The redirect back to resultUrl is intercepted, not loaded. The cashier loads the stored
        // URL only when it resumes, which pause().resume() triggers.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, wx.getString("resultUrl")));
        cashier.pause().resume();
        assertEquals(wx.getString("resultUrl"), loaded());
        // nothing paid the order: its result page reports a failure
        send(page(loaded()).getJSONObject("backGame"));
        assertEquals(List.of(320101), payStatus);
    }

    @Test
    public void backButtonFailsAndTheNextCashierLoadsItsOwnPage() throws Exception {
        FYPAWebActivity activity = openCashier();
        send(page(loaded()).getJSONObject("startWxPay"));
        activity.findViewById(FYResUtils.getId("iv_back")).performClick();
        assertEquals(List.of(320101), payStatus);
        assertTrue(activity.isFinishing());

        openCashier();
        // A resume on the new cashier must not load the abandoned WeChat order's result URL; it
        // keeps its own /pay/index page.
        cashier.pause().resume();
        assertTrue(loaded().startsWith(server.baseUrl() + "/pay/index?"));
    }
}
