package com.brivania.stubserver;

import com.brivania.combine.request.CombineLoginRequest;
import com.brivania.combine.request.CombineOrderRequest;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYSignUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The combine server (FYC_COMBINE_URL = base/combine): creates orders and checks platform logins.
 * Each call must carry the sign of the game's app key (FYSignUtils). A login passes when the
 * account server (AccountRoutes) has a user with that union_id, token and open id (user_id).
 */
public class CombineRoutes {

    public static final String BASE = "/combine";

    /** Orders by order_id: the signed params. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger(1000);

    public static void install(StubServer s) {
        s.route(BASE + CombineOrderRequest.PATH, r -> {
            if (!signed(r)) return StubServer.Reply.envelope(1, "签名错误", null);
            String orderId = "CO" + next.incrementAndGet();
            orders.put(orderId, new HashMap<>(r.params));
            return StubServer.Reply.ok(new JSONObject().put("order_id", orderId)
                    .put("notify_url", s.baseUrl() + BASE + "/notify"));
        });
        s.route(BASE + CombineLoginRequest.PATH, r -> {
            if (!signed(r)) return StubServer.Reply.envelope(1, "签名错误", null);
            AccountRoutes.User user;
            synchronized (AccountRoutes.class) {
                user = AccountRoutes.users.get(r.get("union_id"));
            }
            if (user == null || !user.token.equals(r.get("token")) || !user.openId.equals(r.get("user_id"))) {
                return StubServer.Reply.envelope(10001, "登录校验失败", null);
            }
            return StubServer.Reply.ok(new JSONObject().put("user_id", user.openId).put("open_id", user.openId));
        });
    }

    private static boolean signed(StubServer.Request r) {
        return FYSignUtils.sign(r.params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY).equals(r.get("sign"));
    }
}
