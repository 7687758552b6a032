package com.brivania.stubserver;

import com.brivania.core.utils.FYAESUtil;
import com.brivania.platform.service.HttpService;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * Stand-in account server, user-center part: details, phone bind and rebind, QQ/WeChat unbind,
 * login reset, real-name verification and its notice, and the deletion and help pages. It works on
 * AccountRoutes' users and verify tokens; every call names its user by the login token, and a user
 * whose logins are refused (User.loginStatus) is refused here too. The name of a bound QQ or WeChat
 * account serves as its nickname.
 */
final class UserCenterRoutes {

    static final int MOBILE_BOUND = 3100407;
    static final int UNBIND_REFUSED = 3100408;
    static final int CERTIFICATION_ERROR = 3100409;

    private static final String DEREGISTRATION = AccountRoutes.BASE + "/deregistration.html";
    private static final String REALNAME_HELP = AccountRoutes.BASE + "/realname-help.html";
    private static String baseUrl;

    private UserCenterRoutes() {
    }

    static void install(StubServer s) {
        baseUrl = s.baseUrl();
        AccountRoutes.signed(s, HttpService.USER_CENTER, r -> withUser(r, user -> StubServer.Reply.ok(detail(user, key(r)))));
        AccountRoutes.signed(s, HttpService.MOBILE_CHECK_BIND, r -> withUser(r, user -> {
            if (!r.get("mobile").matches("1\\d{10}")) {
                return StubServer.Reply.envelope(AccountRoutes.MOBILE_ERROR, "手机号格式错误", null);
            }
            return AccountRoutes.userByMobile(r.get("mobile")) != null
                    ? StubServer.Reply.envelope(MOBILE_BOUND, "该手机号已绑定其他账号", null) : StubServer.Reply.ok(null);
        }));
        AccountRoutes.signed(s, HttpService.MOBILE_BIND, r -> withUser(r, user ->
                bindMobile(user, r.get("mobile"), verified(r.get("verify_token"), r.get("mobile"), "bind"))));
        AccountRoutes.signed(s, HttpService.MOBILE_REBIND, r -> withUser(r, user ->
                bindMobile(user, r.get("mobile"), verified(r.get("unbind_verify_token"), user.mobile, "unbind")
                        && verified(r.get("verify_token"), r.get("mobile"), "rebind"))));
        AccountRoutes.signed(s, HttpService.RESET_LOGIN, r -> withUser(r, user -> {
            if (!user.unionId.equals(r.get("union_id"))) {
                return StubServer.Reply.envelope(AccountRoutes.TOKEN_INVALID, "登录已失效，请重新登录", null);
            }
            user.token = UUID.randomUUID().toString();
            return StubServer.Reply.ok(new JSONObject().put("token", user.token));
        }));
        AccountRoutes.signed(s, HttpService.QQ_UNBIND, r -> withUser(r, user -> {
            if (user.qq == null || enableUnbind(user) == 0) return refuseUnbind();
            user.qq = null;
            return StubServer.Reply.ok(null);
        }));
        AccountRoutes.signed(s, HttpService.WECHAT_UNBIND, r -> withUser(r, user -> {
            if (user.wechat == null || enableUnbind(user) == 0) return refuseUnbind();
            user.wechat = null;
            return StubServer.Reply.ok(null);
        }));
        AccountRoutes.signed(s, HttpService.CERTIFICATION, r -> withUser(r, user -> certify(user, r, key(r))));
        // The notice comes as a string holding the JSON, as the real-name pages read it.
        AccountRoutes.signed(s, HttpService.REAL_NAME_CONTENT, r -> StubServer.Reply.ok(new JSONObject()
                .put("title", "<p>根据国家相关规定，游戏用户需使用有效身份证件进行实名认证。</p>")
                .put("problem_url", baseUrl + REALNAME_HELP).toString()));
        s.route(REALNAME_HELP, r -> StubServer.Reply.html("<html><body><h3>实名认证常见问题</h3></body></html>"));
        s.route(DEREGISTRATION, r -> {
            AccountRoutes.User user = userByToken(r.get("token"));
            return StubServer.Reply.html("<html><body><h3>账号注销</h3><p>"
                    + (user == null ? "登录已失效，请重新登录" : "注销账号 " + user.username + " 后，其数据将无法恢复。")
                    + "</p></body></html>");
        });
    }

    private interface UserHandler {
        StubServer.Reply handle(AccountRoutes.User user) throws Exception;
    }

    private static StubServer.Reply withUser(StubServer.Request r, UserHandler handler) throws Exception {
        AccountRoutes.User user = userByToken(r.get("token"));
        if (user == null) {
            return StubServer.Reply.envelope(AccountRoutes.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        return user.loginStatus != 0 ? StubServer.Reply.envelope(user.loginStatus, "您已发起账号注销请求，无法执行此操作", null)
                : handler.handle(user);
    }

    private static AccountRoutes.User userByToken(String token) {
        synchronized (AccountRoutes.class) {
            for (AccountRoutes.User user : AccountRoutes.users.values()) {
                if (user.token.equals(token)) return user;
            }
        }
        return null;
    }

    private static String key(StubServer.Request r) {
        return AccountRoutes.appKeys.get(r.get("app_id"));
    }

    /** A verify token is good once, for the mobile and scene its code was sent for. */
    private static boolean verified(String verifyToken, String mobile, String scene) {
        return (mobile + "|" + scene).equals(AccountRoutes.verifyTokens.remove(verifyToken));
    }

    private static StubServer.Reply bindMobile(AccountRoutes.User user, String mobile, boolean verified) {
        if (!verified) {
            return StubServer.Reply.envelope(AccountRoutes.VERIFY_TOKEN_ERROR, "验证已失效，请重新获取验证码", null);
        }
        if (AccountRoutes.userByMobile(mobile) != null) {
            return StubServer.Reply.envelope(MOBILE_BOUND, "该手机号已绑定其他账号", null);
        }
        user.mobile = mobile;
        return StubServer.Reply.ok(null);
    }

    /** Unbinding is allowed while the account keeps another way in. */
    private static int enableUnbind(AccountRoutes.User user) {
        int binds = (user.mobile.isEmpty() ? 0 : 1) + (user.qq == null ? 0 : 1) + (user.wechat == null ? 0 : 1);
        return binds > 1 ? 1 : 0;
    }

    private static StubServer.Reply refuseUnbind() {
        return StubServer.Reply.envelope(UNBIND_REFUSED, "为了您的账号安全，请至少保留一种绑定方式", null);
    }

    private static JSONObject detail(AccountRoutes.User user, String appKey) throws Exception {
        JSONObject data = new JSONObject();
        data.put("username", user.username);
        data.put("certification_status", user.certificationStatus);
        data.put("is_certificate", user.certificationStatus == 0 ? 1 : 0);
        data.put("status", user.status);
        data.put("mobile_encrypted", user.mobile.isEmpty() ? "" : FYAESUtil.aesCBCEncrypt(user.mobile, appKey));
        data.put("name_encrypted", "");
        data.put("qq_nickname", user.qq == null ? "" : user.qq);
        data.put("wechat_nickname", user.wechat == null ? "" : user.wechat);
        data.put("qq_avatar", "");
        data.put("wechat_avatar", "");
        data.put("is_qq_bind", user.qq == null ? 0 : 1);
        data.put("is_wechat_bind", user.wechat == null ? 0 : 1);
        data.put("enable_unbind", enableUnbind(user));
        return data;
    }

    /** A name of 2 to 20 Chinese characters and an 18-character ID number holding a real birth date. */
    private static StubServer.Reply certify(AccountRoutes.User user, StubServer.Request r, String appKey) throws Exception {
        String id = r.get("identity_card");
        if (!r.get("realname").matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return StubServer.Reply.envelope(CERTIFICATION_ERROR, "姓名格式错误，请输入真实姓名", null);
        }
        LocalDate birthday = null;
        if (id.matches("\\d{17}[\\dXx]")) {
            try {
                birthday = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception ignored) {
            }
        }
        if (birthday == null || birthday.isAfter(LocalDate.now())) {
            return StubServer.Reply.envelope(CERTIFICATION_ERROR, "身份证号码有误，请核对后重新输入", null);
        }
        user.certificationStatus = 0;
        user.birthday = id.substring(6, 14);
        return StubServer.Reply.ok(new JSONObject().put("birthday_encrypted", FYAESUtil.aesCBCEncrypt(user.birthday, appKey)));
    }
}
