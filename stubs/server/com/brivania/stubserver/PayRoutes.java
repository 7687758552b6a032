package com.brivania.stubserver;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYSignUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay server (FYP_PAY_URL = base/pay): the web cashier, the Alipay order and the result page.
 * A cashier visit makes a pay order "FP" + app_order_id, unpaid; its page hands the JS API's actions
 * to FYPayJSInterface.asynHandler.
 */
public class PayRoutes {

    /** Pay orders by id: the cashier's signed params. */
    static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** The orders a test marked paid (setPaid); the result page answers unpaid for every other. */
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** Only a test calls this: the pay vendors' notify for the order, which the stand-in never gets. */
    public static void setPaid(String orderId) {
        paid.add(orderId);
    }

    public static void install(StubServer s) {
        s.route("/pay/index", r -> {
            if (!signed(r)) return StubServer.Reply.of(403, "text/plain", "sign error");
            // A second cashier visit with the same app_order_id overwrites the stored order and
            // clears its paid mark.
            String orderId = "FP" + r.get("app_order_id");
            orders.put(orderId, new HashMap<>(r.params));
            paid.remove(orderId);
            String resultUrl = s.baseUrl() + "/pay/result?order_id=" + orderId;
            JSONObject page = new JSONObject();
            page.put("setOrderId", action("setOrderId", new JSONObject().put("orderId", orderId)));
            page.put("backGame", action("backGame", new JSONObject().put("status", 2)));
            StringBuilder buttons = new StringBuilder();
            if ("1".equals(r.get("enable_alipay"))) {
                page.put("startAliPay", action("startAliPay",
                        new JSONObject().put("alipayOrderId", orderId).put("resultUrl", resultUrl)));
                buttons.append("<button onclick=\"send('startAliPay')\">支付宝支付</button>");
            }
            if ("1".equals(r.get("enable_wxpay"))) {
                page.put("startWxPay", action("startWxPay",
                        new JSONObject().put("wxpayOrderId", "wx" + orderId).put("resultUrl", resultUrl)));
                // The WeChat pay H5 page the pay server gets for the order; it returns to redirect_url.
                page.put("wxH5Url", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + orderId
                        + "&package=1&redirect_url=" + URLEncoder.encode(resultUrl, "UTF-8"));
                buttons.append("<button onclick=\"send('startWxPay');location.href=page.wxH5Url\">微信支付</button>");
            }
            buttons.append("<button onclick=\"send('backGame')\">返回游戏</button>");
            return StubServer.Reply.html(html("收银台", "<p>" + r.get("goods_name") + " " + r.get("pay_amount") + "</p>"
                    + buttons, page));
        });
        s.route("/pay/alipay", r -> {
            if (!signed(r)) return StubServer.Reply.envelope(1, "sign error", null);
            Map<String, String> order = orders.get(r.get("order_id"));
            if (order == null) return StubServer.Reply.envelope(1, "订单不存在", null);
            Map<String, String> fields = new HashMap<>();
            fields.put("app_id", "2021000000000000");
            fields.put("biz_content", new JSONObject().put("out_trade_no", r.get("order_id"))
                    .put("total_amount", order.get("pay_amount")).put("subject", order.get("goods_name"))
                    .put("product_code", "QUICK_MSECURITY_PAY").toString());
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("sign_type", "RSA2");
            fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            fields.put("notify_url", s.baseUrl() + "/pay/alipay/notify");
            fields.put("version", "1.0");
            fields.put("format", "JSON");
            // Nobody checks this sign: the Alipay stand-in takes any order string.
            fields.put("sign", FYSignUtils.sign(fields, appKey()));
            return StubServer.Reply.ok(new JSONObject(fields));
        });
        // The cashier goes here after the pay app answered: paid (1) only for an order setPaid marked.
        s.route("/pay/result", r -> {
            JSONObject page = new JSONObject();
            page.put("backGame", action("backGame", new JSONObject().put("status", paid.contains(r.get("order_id")) ? 1 : 3)));
            return StubServer.Reply.html(html("支付结果", "<p>" + r.get("order_id") + "</p>"
                    + "<button onclick=\"send('backGame')\">返回游戏</button>", page));
        });
    }

    static String appKey() {
        return FYCoreConfigManager.getInstance().FY_GAME_APPKEY;
    }

    static boolean signed(StubServer.Request r) {
        return FYSignUtils.sign(r.params, appKey()).equals(r.get("sign"));
    }

    static JSONObject action(String action, JSONObject data) throws Exception {
        return new JSONObject().put("action", action).put("data", data);
    }

    /** A page whose controls send page[action] through the bridge FYDWebView injects. */
    static String html(String title, String body, JSONObject page) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "<script>var page = " + page.toString().replace("</", "<\\/") + ";\n"
                + "function send(action) { FYPayJSInterface.call('asynHandler', JSON.stringify(page[action]), ''); }\n"
                + (page.has("setOrderId") ? "send('setOrderId');\n" : "")
                + "</script></body></html>";
    }
}
