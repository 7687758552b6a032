/*
 * Stores sandbox accounts on the device and logs users in against them. login looks up the account
 * through getAccount, then either registers it or checks the password, gives it a fresh token and
 * saves it with putAccount. getAutoLoginAccount resolves the remembered user through the same
 * lookup. getAccount and putAccount use the same JSON field names, so a field added to one must be
 * added to the other.
 */
package com.obdavex.sandbox.platform.local;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;

import org.json.JSONObject;

/**
 * 本机账号. The sandbox has no server: every account lives on the device, one JSON per user name
 * under "FY_SANDBOX_PLATFORM_ACCOUNT_<name>". The remembered user is "FY_SANDBOX_PLATFORM_USER_DATA"
 * (written by LocalLoginStore).
 */
public final class LoginCache {

    private static final String USER_DATA = "FY_SANDBOX_PLATFORM_USER_DATA";
    private static final String ACCOUNT = "FY_SANDBOX_PLATFORM_ACCOUNT_";
    private static LoginCache instance;

    final FYStorageUtils store = new FYStorageUtils();

    public static LoginCache getInstance() {
        if (instance == null) {
            instance = new LoginCache();
        }
        return instance;
    }

    public String getAutoLoginUser() {
        return store.getString(USER_DATA);
    }

    public void removeAutoLoginUser() {
        store.removeValue(USER_DATA);
    }

    /**
     * The remembered user's account, or null when none is remembered.
     */
    public FYSPLoginUserInfo getAutoLoginAccount() {
        JSONObject json = FYJSONUtils.jsonToJSONObject(getAutoLoginUser());
        // Only the "username" field of the remembered user is used; the full account is then read
        // from its own key.
        return json == null ? null : getAccount(json.optString("username"));
    }

    /**
     * 账号密码登录. An unknown user name is registered with this password (未实名); a known one must
     * match it, else null. Each login gets a new token.
     */
    public FYSPLoginUserInfo login(String userName, String passWord) {
        FYSPLoginUserInfo user = getAccount(userName);
        if (user == null) {
            user = new FYSPLoginUserInfo();
            // The user id is the first 12 characters of a random UUID and is kept from then on,
            // since later logins reuse the stored account.
            user.setUserId(FYStringUtils.getRandomUUID().substring(0, 12));
            user.setUserName(userName);
            user.setPassWord(passWord);
            user.setAge("0");
            // "-1" marks the account as not verified; the real-name tip and the user center test
            // for exactly this value.
            user.setIsCertificate("-1");
        } else if (!passWord.equals(user.getPassWord())) {
            return null;
        }
        // The token is replaced and saved on every successful login, so an earlier token no longer
        // matches the stored one.
        user.setToken(FYStringUtils.getRandomUUID());
        putAccount(user);
        return user;
    }

    public FYSPLoginUserInfo getAccount(String userName) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(store.getString(ACCOUNT + userName));
        // Null when jsonToJSONObject gives no object, which login treats as a new user name.
        if (json == null) {
            return null;
        }
        FYSPLoginUserInfo user = new FYSPLoginUserInfo();
        user.setUserId(json.optString("user_id"));
        user.setUserName(json.optString("username"));
        user.setPassWord(json.optString("password"));
        user.setToken(json.optString("token"));
        user.setAge(json.optString("age"));
        user.setIsCertificate(json.optString("isCertificate"));
        return user;
    }

    public void putAccount(FYSPLoginUserInfo user) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user.getUserId());
            json.put("username", user.getUserName());
            json.put("password", user.getPassWord());
            json.put("token", user.getToken());
            json.put("age", user.getAge());
            json.put("isCertificate", user.getIsCertificate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.setString(ACCOUNT + user.getUserName(), FYJSONUtils.jsonObjectToJSON(json));
    }
}
