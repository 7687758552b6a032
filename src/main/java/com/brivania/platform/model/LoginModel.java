/*
 * Holds the account data returned by a login: IDs, token, username, trial and certification flags,
 * user type, account status, nicknames and encrypted mobile and birthday values. The getters for
 * open_id, union_id, username, token and deregister_at_str wrap their fields in
 * FYStringUtils.clearNull. The nickname, mobile and birthday getters return the raw field, so
 * those can come back as null. The public string constants are not read inside this class.
 */
package com.brivania.platform.model;

import com.brivania.core.utils.FYStringUtils;

public class LoginModel {
    /**
     * Each constant's value is the key text itself; MOBLIE is the only one whose value is upper
     * case.
     */
    public static final String OPENID = "openId";
    public static final String UNIONID = "unionId";
    public static final String TOKEN = "token";
    public static final String USERNAME = "username";
    public static final String MOBLIE = "MOBLIE";
    public static final String BIRTHDAY = "birthday";
    public static final String WECHATNICKNAME = "wechatnickname";
    public static final String QQNICKNAME = "qqnickname";
    public static final String ISTRIAL = "isTrial";

    private String open_id;//游戏内唯一ID
    private String union_id;//跨游戏唯一ID
    private String username;//用户名
    private String token;//token
    /**
     * Kept apart from is_certificate; no value mapping for it appears in this class.
     */
    private int certification_status;
    /**
     * 1:实名认证
     * 0:非实名认证
     */
    private int is_certificate;
    /**
     * 1:正式账号
     * 0:游客账号
     */
    private int is_trial;

    /**
     * 用户类型
     * 0:游客
     * 1:手机号
     * 2:微信
     * 3:qq
     * 4:账号
     */
    private int user_type;

    /**
     * 0:正常
     * 1:锁定
     * 2:注销中
     */
    private int status;
    /**
     * These six strings are stored and returned as received; nothing here decodes the encrypted
     * ones.
     */
    private String apple_nickname;
    private String qq_nickname;
    private String wechat_nickname;
    private String mobile_encrypted;
    private String deregister_at_str;
    private String birthday_encrypted;

    public String getQq_nickname() {
        return qq_nickname;
    }

    public void setQq_nickname(String qq_nickname) {
        this.qq_nickname = qq_nickname;
    }

    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }

    public String getMobile_encrypted() {
        return mobile_encrypted;
    }

    public void setMobile_encrypted(String mobile_encrypted) {
        this.mobile_encrypted = mobile_encrypted;
    }

    public String getApple_nickname() {
        return apple_nickname;
    }

    public void setApple_nickname(String apple_nickname) {
        this.apple_nickname = apple_nickname;
    }

    /**
     * Read through clearNull, as are open_id, username, token and deregister_at_str.
     */
    public String getUnion_id() {
        return FYStringUtils.clearNull(union_id);
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getOpen_id() {
        return FYStringUtils.clearNull(open_id);
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getUsername() {
        return FYStringUtils.clearNull(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public void setIs_trial(int is_trial) {
        this.is_trial = is_trial;
    }

    public String getToken() {
        return FYStringUtils.clearNull(token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCertification_status() {
        return certification_status;
    }

    public void setCertification_status(int certification_status) {
        this.certification_status = certification_status;
    }

    public int getIs_certificate() {
        return is_certificate;
    }

    public void setIs_certificate(int is_certificate) {
        this.is_certificate = is_certificate;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Kept as a string and returned through clearNull; it is not parsed into a date here.
     */
    public String getDeregister_at_str() {
        return FYStringUtils.clearNull(deregister_at_str);
    }

    public void setDeregister_at_str(String deregister_at_str) {
        this.deregister_at_str = deregister_at_str;
    }

    /**
     * Returned raw, without clearNull, unlike the ID and token getters.
     */
    public String getBirthday_encrypted() {
        return birthday_encrypted;
    }

    public void setBirthday_encrypted(String birthday_encrypted) {
        this.birthday_encrypted = birthday_encrypted;
    }
}
