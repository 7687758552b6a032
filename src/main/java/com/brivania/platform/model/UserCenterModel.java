/*
 * Holds user-center data: avatars, nicknames, username, binding and certification flags, unbind
 * permission, account status, and encrypted mobile and name values. Every String getter here
 * passes its field through FYStringUtils.clearNull, so the nickname and mobile handling differs
 * from LoginModel, which returns those raw. The int fields are 1/0 or status codes and read 0 when
 * never set. Setters store exactly what they are given.
 */
package com.brivania.platform.model;

import com.brivania.core.utils.FYStringUtils;

public class UserCenterModel {
    //微信头像
    private String wechat_avatar;
    //微信昵称
    private String wechat_nickname;
    //QQ头像
    private String qq_avatar;
    //QQ昵称
    private String qq_nickname;
    //用户名
    private String username;
    //是否绑定QQ
    private int is_qq_bind;
    //是否绑定微信
    private int is_wechat_bind;
    //是否实名认证成功
    private int is_certificate;
    //是否允许解绑
    private int enable_unbind;
    //实名认证状态
    private int certification_status;
    /**
     * No value meanings are given for this field here; it reads 0 when unset.
     */
    private int status;
    //电话号码
    private String mobile_encrypted;
    //真实姓名
    private String name_encrypted;



    /**
     * Read through clearNull, like all seven String getters in this class.
     */
    public String getQq_avatar() {
        return FYStringUtils.clearNull(qq_avatar);
    }

    public void setQq_avatar(String qq_avatar) {
        this.qq_avatar = qq_avatar;
    }

    public String getWechat_avatar() {
        return FYStringUtils.clearNull(wechat_avatar);
    }

    public void setWechat_avatar(String wechat_avatar) {
        this.wechat_avatar = wechat_avatar;
    }

    public String getUsername() {
        return FYStringUtils.clearNull(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getQq_nickname() {
        return FYStringUtils.clearNull(qq_nickname);
    }

    public void setQq_nickname(String qq_nickname) {
        this.qq_nickname = qq_nickname;
    }

    /**
     * The bind flags are ints rather than booleans and read 0 when the response never set them.
     */
    public int getIs_qq_bind() {
        return is_qq_bind;
    }

    public void setIs_qq_bind(int is_qq_bind) {
        this.is_qq_bind = is_qq_bind;
    }

    public String getWechat_nickname() {
        return FYStringUtils.clearNull(wechat_nickname);
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }

    public int getIs_wechat_bind() {
        return is_wechat_bind;
    }

    public void setIs_wechat_bind(int is_wechat_bind) {
        this.is_wechat_bind = is_wechat_bind;
    }

    public int getIs_certificate() {
        return is_certificate;
    }

    public void setIs_certificate(int is_certificate) {
        this.is_certificate = is_certificate;
    }

    public int getEnable_unbind() {
        return enable_unbind;
    }

    public void setEnable_unbind(int enable_unbind) {
        this.enable_unbind = enable_unbind;
    }

    public int getCertification_status() {
        return certification_status;
    }

    public void setCertification_status(int certification_status) {
        this.certification_status = certification_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returned through clearNull; the value stays encrypted, and nothing here decodes it.
     */
    public String getMobile_encrypted() {
        return FYStringUtils.clearNull(mobile_encrypted);
    }

    public void setMobile_encrypted(String mobile_encrypted) {
        this.mobile_encrypted = mobile_encrypted;
    }

    public String getName_encrypted() {
        return FYStringUtils.clearNull(name_encrypted);
    }

    public void setName_encrypted(String name_encrypted) {
        this.name_encrypted = name_encrypted;
    }
}
