/*
 * Holds one process-wide login state. login sets both ids and the flag together and logout clears
 * all three, while gameVersion is kept across logout. The ids passed at login can still be null,
 * for example when the server data has no open_id, so isLogin alone does not prove an id is
 * present.
 */
package com.brivania.combine.manager;

/**
 * 当前登录用户. CombineLoginRequest fills it when the combine server accepts a login, and FYCombine
 * clears it on logout; doPay asks isLogin.
 */
public class FYCombineUser {

    private static FYCombineUser instance;

    private String gameVersion;
    private String userId;
    private String openId;
    private boolean isLogin;

    public static synchronized FYCombineUser getInstance() {
        if (instance == null) {
            instance = new FYCombineUser();
        }
        return instance;
    }

    /**
     * Set apart from login; buildCommonParams sends it as game_version on every combine call.
     */
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void login(String userId, String openId) {
        this.userId = userId;
        this.openId = openId;
        this.isLogin = true;
    }

    public void logout() {
        this.userId = null;
        this.openId = null;
        this.isLogin = false;
    }
}
