/*
 * Holds one account as plain string fields and keeps a static current user that setInstence swaps
 * out whole.
 */
package com.obdavex.sandbox.platform.bean;

/**
 * 登录用户. getInstence() is the user signed in now (an empty user when nobody is).
 * isCertificate: "-1" 未实名, "0"/"1" 已实名 (age tells a minor), "2" 需二次实名. age is a whole number.
 */
public class FYSPLoginUserInfo {

    /**
     * Starts as an empty user, so getInstence has a value before any login; callers dereference it
     * directly, so setInstence needs a non-null user.
     */
    private static FYSPLoginUserInfo instence = new FYSPLoginUserInfo();

    private String userId;
    private String userName;
    private String passWord;
    private String token;
    private String age;
    /**
     * Compared as text, e.g. PlatformActionImpl.isRealName treats only "-1" as unverified.
     */
    private String isCertificate;

    public static FYSPLoginUserInfo getInstence() {
        return instence;
    }

    /**
     * Replacing the object instead of editing it is how logout drops the old user; holders of the
     * previous reference keep seeing the old data.
     */
    public static void setInstence(FYSPLoginUserInfo info) {
        instence = info;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIsCertificate() {
        return isCertificate;
    }

    public void setIsCertificate(String isCertificate) {
        this.isCertificate = isCertificate;
    }
}
