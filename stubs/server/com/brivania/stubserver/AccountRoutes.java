package com.brivania.stubserver;

import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.platform.service.HttpService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in account server of the platform (HttpService, paths as HttpService names them, under
 * FYP_ACCOUNT_URL) and its report server (online heartbeat at REPORT, point events at EVENT, under
 * FYP_REPORT_URL). Users, tokens and SMS codes are in memory. Every account call and point event
 * must carry the sign of its app's key (FYSignUtils); mobile_encrypted and birthday_encrypted are
 * made with FYAESUtil and the same key. Tests read the codes "sent" with sentCode, adjust users,
 * config and configStatus, and start over with reset().
 */
public final class AccountRoutes {

    public static final String BASE = "/account";
    public static final String REPORT = BASE + "/report";
    public static final String EVENT = REPORT + "/event";

    public static final int SIGN_ERROR = 3100401;
    public static final int MOBILE_ERROR = 3100402;
    public static final int VCODE_ERROR = 3100403;
    public static final int VERIFY_TOKEN_ERROR = 3100404;
    public static final int TOKEN_INVALID = 3110617;

    public static class User {
        public String openId;
        public String unionId;
        public String username;
        /** Empty when no phone is bound (a QQ or WeChat login's account). */
        public String mobile = "";
        public String token;
        /** Plain birthday, e.g. "20000101"; sent encrypted. */
        public String birthday = "";
        /** -1 not verified, 0 verified, 2 must verify again. */
        public int certificationStatus = -1;
        /** 1: the account is being deleted, taking effect on deregisterAt. */
        public int status;
        public LocalDate deregisterAt;
        /** The QQ and WeChat accounts bound to this user (SocialRoutes), null when none. */
        public String qq;
        public String wechat;
        /** Non-zero: every login is refused with it (3101611 cooling-off, 3101408 blocked; SocialRoutes). */
        public int loginStatus;

        public JSONObject loginData(String appKey) throws Exception {
            JSONObject data = new JSONObject();
            data.put("open_id", openId);
            data.put("union_id", unionId);
            data.put("username", username);
            data.put("token", token);
            data.put("certification_status", certificationStatus);
            data.put("is_certificate", certificationStatus == 0 ? 1 : 0);
            data.put("is_trial", 0);
            data.put("user_type", 1);
            data.put("status", status);
            data.put("qq_nickname", "");
            data.put("wechat_nickname", "");
            data.put("apple_nickname", "");
            data.put("deregister_at_str", status != 1 ? "" : "您的账号将于"
                    + deregisterAt.format(DateTimeFormatter.ofPattern("yyyy年M月d日")) + "完成注销，继续登录将保留该账号并撤销注销申请。");
            data.put("mobile_encrypted", FYAESUtil.aesCBCEncrypt(mobile, appKey));
            data.put("birthday_encrypted", FYAESUtil.aesCBCEncrypt(birthday, appKey));
            return data;
        }
    }

    /** app_id -> app key; the game config's app is known. */
    public static final Map<String, String> appKeys = new HashMap<>();
    /** union_id -> user. */
    public static final Map<String, User> users = new HashMap<>();
    /** The data of getServerConfig (the InitModel fields). */
    public static JSONObject config;
    /** Non-zero: getServerConfig fails with this status. */
    public static int configStatus;

    /** mobile -> last code sent, and the scene it was sent for. */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> codeScenes = new HashMap<>();
    static final Map<String, String> verifyTokens = new HashMap<>();
    private static final Random random = new Random();
    private static String baseUrl;

    static {
        reset();
    }

    private AccountRoutes() {
    }

    static void install(StubServer s) {
        baseUrl = s.baseUrl();
        reset();
        signed(s, HttpService.SERVER_CONFIG, r -> configStatus != 0
                ? StubServer.Reply.envelope(configStatus, "配置获取失败", null)
                : StubServer.Reply.ok(new JSONObject(config.toString())));
        signed(s, HttpService.VCODE_SEND, AccountRoutes::vcodeSend);
        signed(s, HttpService.VCODE_VERIFY, AccountRoutes::vcodeVerify);
        signed(s, HttpService.MOBILE_LOGIN, AccountRoutes::mobileLogin);
        signed(s, HttpService.FAST_LOGIN, AccountRoutes::fastLogin);
        s.route(EVENT, r -> signOk(r) ? StubServer.Reply.ok(null) : StubServer.Reply.envelope(SIGN_ERROR, "签名错误", null));
        // Heartbeats are answered ok with no sign check and change no state here; only
        // StubServer.received(REPORT) shows that they arrived.
        s.route(REPORT, r -> StubServer.Reply.ok(null));
    }

    /** Empties users, codes and tokens and restores the config. */
    public static synchronized void reset() {
        appKeys.clear();
        // Only this one app and key exist after each reset, so a request with any other app_id
        // fails signOk and gets SIGN_ERROR until a test adds its key.
        appKeys.put("10001", "0123456789abcdef0123456789abcdef");
        users.clear();
        codes.clear();
        codeScenes.clear();
        verifyTokens.clear();
        configStatus = 0;
        try {
            config = new JSONObject();
            for (String flag : new String[]{"enable_wechat_login", "enable_qq_login", "enable_mobile_login",
                    "enable_mobile_login_ios", "enable_sms_login", "enable_show_wechat_login", "enable_show_qq_login"}) {
                config.put(flag, 1);
            }
            for (String flag : new String[]{"enable_certification", "enable_apple_login", "enable_mobile_login_android",
                    "enable_trial_login", "trial_time"}) {
                config.put(flag, 0);
            }
            config.put("online_report_interval", 60);
            config.put("service_url", baseUrl + BASE + "/service.html");
            config.put("privacy_url", baseUrl + BASE + "/privacy.html");
            config.put("game_deregistration_protocol", "");
            config.put("deregistration_url_h5", baseUrl + BASE + "/deregistration.html");
            config.put("game_section", new JSONArray());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The last code "sent" to this mobile, as the phone would show it; null if none. */
    public static synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    public static synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) return user;
        }
        return null;
    }

    /** Adds a user as a phone login would have made it. */
    public static synchronized User addUser(String mobile) {
        User user = new User();
        int n = users.size() + 1;
        user.unionId = "union_" + n;
        user.openId = "open_" + n;
        user.mobile = mobile;
        user.username = mobile.substring(0, 3) + "****" + mobile.substring(7);
        user.token = UUID.randomUUID().toString();
        users.put(user.unionId, user);
        return user;
    }

    static void signed(StubServer s, String path, StubServer.Handler handler) {
        s.route(BASE + path, r -> {
            synchronized (AccountRoutes.class) {
                return signOk(r) ? handler.handle(r) : StubServer.Reply.envelope(SIGN_ERROR, "签名错误", null);
            }
        });
    }

    private static boolean signOk(StubServer.Request r) {
        String key = appKeys.get(r.get("app_id"));
        Map<String, String> params = new HashMap<>(r.params);
        String sign = params.remove("sign");
        return key != null && FYSignUtils.sign(params, key).equals(sign);
    }

    private static StubServer.Reply vcodeSend(StubServer.Request r) throws Exception {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return StubServer.Reply.envelope(MOBILE_ERROR, "手机号格式错误", null);
        }
        // The code is only stored for sentCode and never delivered anywhere; a second send to the
        // same number replaces the code and the scene, so only the newest pair verifies.
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        codeScenes.put(mobile, r.get("scene"));
        return StubServer.Reply.ok(new JSONObject().put("countdown_seconds", 60));
    }

    private static StubServer.Reply vcodeVerify(StubServer.Request r) throws Exception {
        String mobile = r.get("mobile");
        String scene = r.get("scene");
        if (!r.get("vcode").equals(codes.get(mobile)) || !scene.equals(codeScenes.get(mobile))) {
            return StubServer.Reply.envelope(VCODE_ERROR, "验证码错误，请重新输入", null);
        }
        codes.remove(mobile);
        String verifyToken = UUID.randomUUID().toString();
        verifyTokens.put(verifyToken, mobile + "|" + scene);
        return StubServer.Reply.ok(new JSONObject().put("verify_token", verifyToken));
    }

    private static StubServer.Reply mobileLogin(StubServer.Request r) throws Exception {
        String mobile = r.get("mobile");
        if (!(mobile + "|login").equals(verifyTokens.remove(r.get("verify_token")))) {
            return StubServer.Reply.envelope(VERIFY_TOKEN_ERROR, "验证已失效，请重新获取验证码", null);
        }
        User user = userByMobile(mobile);
        if (user == null) {
            user = addUser(mobile);
        } else {
            user.token = UUID.randomUUID().toString();
        }
        return SocialRoutes.login(user, r);
    }

    private static StubServer.Reply fastLogin(StubServer.Request r) throws Exception {
        User user = users.get(r.get("union_id"));
        if (user == null || !user.token.equals(r.get("token"))) {
            return StubServer.Reply.envelope(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        return SocialRoutes.login(user, r);
    }
}
