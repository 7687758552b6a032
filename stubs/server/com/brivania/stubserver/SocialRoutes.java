package com.brivania.stubserver;

import com.brivania.platform.service.HttpService;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in account server, part two: one-key, QQ and WeChat login and bind, and the accounts that
 * may not simply log in, on AccountRoutes' users. The QQ access token and the WeChat auth code
 * name the QQ or WeChat account (the stand-in asks no vendor server); the one-key token stands for
 * the device's number ONE_KEY_MOBILE. A check-bind looks at the logged-in account (token, state,
 * nothing bound yet); the bind refuses a QQ or WeChat account bound to another user.
 * User.loginStatus 3101611 or 3101612 (cooling-off) or 3101408 (blocked) refuses every login, User.status 1
 * (being deleted) goes into the login data; revokeGameDeregiStration and userFreeze "1" undo them.
 */
final class SocialRoutes {

    static final String ONE_KEY_MOBILE = "13900001234";
    static final int COOLING_OFF = 3101611;
    static final int COOLING_OFF_2 = 3101612;
    static final int AUTH_ERROR = 3100405;
    static final int BIND_ERROR = 3100406;

    private SocialRoutes() {
    }

    static void install(StubServer s) {
        AccountRoutes.signed(s, HttpService.SHANYAN_LOGIN, SocialRoutes::oneKeyLogin);
        AccountRoutes.signed(s, HttpService.QQ_LOGIN, r -> vendorLogin(r, true));
        AccountRoutes.signed(s, HttpService.WECHAT_LOGIN, r -> vendorLogin(r, false));
        AccountRoutes.signed(s, HttpService.QQ_CHECK_BIND, r -> checkBind(r, true));
        AccountRoutes.signed(s, HttpService.WECHAT_CHECK_BIND, r -> checkBind(r, false));
        AccountRoutes.signed(s, HttpService.QQ_BIND, r -> bind(r, true));
        AccountRoutes.signed(s, HttpService.WECHAT_BIND, r -> bind(r, false));
        AccountRoutes.signed(s, HttpService.REVOKE_DEREGISTRATION, SocialRoutes::revoke);
        AccountRoutes.signed(s, HttpService.USER_FREEZE, SocialRoutes::freeze);
    }

    /** The answer to a login of this user: its login data, or the refusal its loginStatus names. */
    static StubServer.Reply login(AccountRoutes.User user, StubServer.Request r) throws Exception {
        if (user.loginStatus == COOLING_OFF || user.loginStatus == COOLING_OFF_2) {
            return StubServer.Reply.envelope(user.loginStatus, "账号处于注销冷静期", new JSONObject()
                    .put("union_id", user.unionId).put("token", user.token)
                    .put("title", "您的账号正在注销冷静期内，继续登录将撤销注销申请"));
        }
        if (user.loginStatus != 0) {
            return StubServer.Reply.envelope(user.loginStatus, "账号已被封禁", null);
        }
        return StubServer.Reply.ok(user.loginData(AccountRoutes.appKeys.get(r.get("app_id"))));
    }

    private static StubServer.Reply oneKeyLogin(StubServer.Request r) throws Exception {
        // Any non-empty shanyan_token passes, and it always logs in the user of ONE_KEY_MOBILE.
        if (r.get("shanyan_token").isEmpty()) {
            return StubServer.Reply.envelope(AUTH_ERROR, "一键登录失败，请使用其他方式登录", null);
        }
        AccountRoutes.User user = AccountRoutes.userByMobile(ONE_KEY_MOBILE);
        if (user == null) {
            user = AccountRoutes.addUser(ONE_KEY_MOBILE);
        } else {
            user.token = UUID.randomUUID().toString();
        }
        return login(user, r);
    }

    private static StubServer.Reply vendorLogin(StubServer.Request r, boolean qq) throws Exception {
        String account = r.get(qq ? "access_token" : "code");
        if (account.isEmpty()) {
            return StubServer.Reply.envelope(AUTH_ERROR, "授权失败，请重新授权", null);
        }
        AccountRoutes.User user = holder(account, qq);
        if (user == null) {
            user = new AccountRoutes.User();
            // New QQ and WeChat users get no mobile and no birthday, so their login data carries
            // the encryption of an empty string.
            int n = AccountRoutes.users.size() + 1;
            user.unionId = "union_" + n;
            user.openId = "open_" + n;
            user.username = (qq ? "QQ用户" : "微信用户") + n;
            if (qq) user.qq = account; else user.wechat = account;
            AccountRoutes.users.put(user.unionId, user);
        }
        user.token = UUID.randomUUID().toString();
        return login(user, r);
    }

    private static StubServer.Reply checkBind(StubServer.Request r, boolean qq) {
        AccountRoutes.User user = byToken(r.get("token"));
        if (user == null) {
            return StubServer.Reply.envelope(AccountRoutes.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        if (user.loginStatus != 0) {
            return StubServer.Reply.envelope(user.loginStatus, "您已发起账号注销请求，无法执行此操作", null);
        }
        if ((qq ? user.qq : user.wechat) != null) {
            return StubServer.Reply.envelope(BIND_ERROR, qq ? "当前账号已绑定QQ" : "当前账号已绑定微信", null);
        }
        return StubServer.Reply.ok(null);
    }

    private static StubServer.Reply bind(StubServer.Request r, boolean qq) {
        AccountRoutes.User user = byToken(r.get("token"));
        if (user == null) {
            return StubServer.Reply.envelope(AccountRoutes.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        String account = r.get(qq ? "access_token" : "code");
        AccountRoutes.User holder = holder(account, qq);
        if (account.isEmpty() || holder != null && holder != user) {
            return StubServer.Reply.envelope(BIND_ERROR, qq ? "该QQ已绑定其他账号" : "该微信已绑定其他账号", null);
        }
        if (qq) user.qq = account; else user.wechat = account;
        return StubServer.Reply.ok(null);
    }

    private static StubServer.Reply revoke(StubServer.Request r) {
        AccountRoutes.User user = AccountRoutes.users.get(r.get("union_id"));
        if (user == null || !user.token.equals(r.get("token"))) {
            return StubServer.Reply.envelope(AccountRoutes.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        if (user.loginStatus == COOLING_OFF || user.loginStatus == COOLING_OFF_2) {
            user.loginStatus = 0;
        }
        return StubServer.Reply.ok(null);
    }

    /** "1" keeps the account being deleted (status back to 0), "2" lets the deletion go on. */
    private static StubServer.Reply freeze(StubServer.Request r) {
        AccountRoutes.User user = byToken(r.get("token"));
        if (user == null) {
            return StubServer.Reply.envelope(AccountRoutes.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        if ("1".equals(r.get("type"))) {
            // Type "2" changes nothing here, and any type other than "1" is accepted with ok.
            user.status = 0;
        }
        return StubServer.Reply.ok(null);
    }

    private static AccountRoutes.User byToken(String token) {
        for (AccountRoutes.User user : AccountRoutes.users.values()) {
            if (token.equals(user.token)) return user;
        }
        return null;
    }

    private static AccountRoutes.User holder(String account, boolean qq) {
        for (AccountRoutes.User user : AccountRoutes.users.values()) {
            if (account.equals(qq ? user.qq : user.wechat)) return user;
        }
        return null;
    }
}
