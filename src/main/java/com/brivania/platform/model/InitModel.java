/*
 * Holds the settings returned by initialization: on/off switches for login methods and real-name
 * checks as 1/0 ints, the trial-login time, an online report interval, a JSON game section and
 * several URLs. Each field is plain state with a getter and a setter, and none of them derives one
 * value from another. Only three getters change what is stored. getPrivacy_url and
 * getDeregistration_url_h5 pass their field through FYStringUtils.clearNull, while getGame_section
 * swaps a null array for a new empty one. Every other getter returns its field unchanged, and an
 * int left unset reads as 0.
 */
package com.brivania.platform.model;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONArray;

/**
 * 初始化返回的信息
 */

public class InitModel {

    /**
     * Stays null until it is set or first read through getGame_section, which then creates and
     * stores an empty array.
     */
    private JSONArray game_section;
    /**
     * 强制实名制
     * 1:是
     * 0:否
     */
    private int enable_certification;

    /**
     * 是否开启微信登录
     * 1:是
     * 0:否
     */
    private int enable_wechat_login;
    /**
     * 是否开启QQ登录
     * 1:是
     * 0:否
     */
    private int enable_qq_login;
    /**
     * 是否开启苹果登录
     * 1:是
     * 0:否
     */
    private int enable_apple_login;

    /**
     * 是否开启一键登录
     * 1:是
     * 0:否
     */
    private int enable_mobile_login;
    /**
     * 是否开启Android一键登录
     * 1:是
     * 0:否
     */
    private int enable_mobile_login_android;
    /**
     * 是否开启ios一键登录
     * 1:是
     * 0:否
     */
    private int enable_mobile_login_ios;

    /**
     * 是否开启短信登录
     * 1:是
     * 0:否
     */
    private int enable_sms_login;

    /**
     * 是否显示微信登录
     * 1:是
     * 0:否
     */
    private int enable_show_wechat_login;

    /**
     * 是否显示QQ登录
     * 1:是
     * 0:否
     */
    private int enable_show_qq_login;


    /**
     * 是否开启游客登录
     * 1:是
     * 0:否
     */
    private int enable_trial_login;
    /**
     * 游客登录有效时间（分钟）
     *
     */
    private int trial_time;

    /**
     * No unit is fixed here; like every int field in this class it reads 0 when the response never
     * set it.
     */
    private int online_report_interval;

    /**
     * 客服中心地址
     */
    private String service_url;
    /**
     * 隐私政策
     */
    private String privacy_url;
    /***
     * 游戏注销协议
     */
    private String game_deregistration_protocol;

    /***
     * 注销账户地址（h5）
     */
    private String deregistration_url_h5;

    public String getGame_deregistration_protocol() {
        return game_deregistration_protocol;
    }

    public void setGame_deregistration_protocol(String game_deregistration_protocol) {
        this.game_deregistration_protocol = game_deregistration_protocol;
    }

    public int getEnable_show_wechat_login() {
        return enable_show_wechat_login;
    }

    public void setEnable_show_wechat_login(int enable_show_wechat_login) {
        this.enable_show_wechat_login = enable_show_wechat_login;
    }

    public int getEnable_show_qq_login() {
        return enable_show_qq_login;
    }

    public void setEnable_show_qq_login(int enable_show_qq_login) {
        this.enable_show_qq_login = enable_show_qq_login;
    }

    public int getTrial_time() {
        return trial_time;
    }

    public void setTrial_time(int trial_time) {
        this.trial_time = trial_time;
    }

    public int getEnable_certification() {
        return enable_certification;
    }

    public void setEnable_certification(int enable_certification) {
        this.enable_certification = enable_certification;
    }

    public int getEnable_sms_login() {
        return enable_sms_login;
    }

    public void setEnable_sms_login(int enable_sms_login) {
        this.enable_sms_login = enable_sms_login;
    }

    public int getEnable_mobile_login() {
        return enable_mobile_login;
    }

    public void setEnable_mobile_login(int enable_mobile_login) {
        this.enable_mobile_login = enable_mobile_login;
    }

    public int getEnable_mobile_login_android() {
        return enable_mobile_login_android;
    }

    public void setEnable_mobile_login_android(int enable_mobile_login_android) {
        this.enable_mobile_login_android = enable_mobile_login_android;
    }

    public int getEnable_mobile_login_ios() {
        return enable_mobile_login_ios;
    }

    public void setEnable_mobile_login_ios(int enable_mobile_login_ios) {
        this.enable_mobile_login_ios = enable_mobile_login_ios;
    }

    public int getEnable_wechat_login() {
        return enable_wechat_login;
    }

    public void setEnable_wechat_login(int enable_wechat_login) {
        this.enable_wechat_login = enable_wechat_login;
    }

    public int getEnable_qq_login() {
        return enable_qq_login;
    }

    public void setEnable_qq_login(int enable_qq_login) {
        this.enable_qq_login = enable_qq_login;
    }

    public int getEnable_apple_login() {
        return enable_apple_login;
    }

    public void setEnable_apple_login(int enable_apple_login) {
        this.enable_apple_login = enable_apple_login;
    }

    public int getEnable_trial_login() {
        return enable_trial_login;
    }

    public void setEnable_trial_login(int enable_trial_login) {
        this.enable_trial_login = enable_trial_login;
    }

    /**
     * Returns the raw field, so an unset service URL comes back as null, unlike the privacy and
     * deregistration URLs below.
     */
    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    /**
     * Passed through clearNull on read, while the setter stores the value as given.
     */
    public String getPrivacy_url() {
        return FYStringUtils.clearNull(privacy_url);
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    /**
     * Read through clearNull like privacy_url; the stored field itself keeps whatever the setter
     * received.
     */
    public String getDeregistration_url_h5() {
        return FYStringUtils.clearNull(deregistration_url_h5);
    }

    public void setDeregistration_url_h5(String deregistration_url_h5) {
        this.deregistration_url_h5 = deregistration_url_h5;
    }

    public int getOnline_report_interval() {
        return online_report_interval;
    }

    public void setOnline_report_interval(int online_report_interval) {
        this.online_report_interval = online_report_interval;
    }

    public JSONArray getGame_section() {
        // Lazy creation: the new array is stored in the field, so later calls return that same
        // instance, and entries a caller adds to it stay in this model.
        if(game_section == null){
            game_section = new JSONArray();
        }
        return game_section;
    }

    /**
     * Accepts null; the next getGame_section call then replaces it with a fresh empty array.
     */
    public void setGame_section(JSONArray game_section) {
        this.game_section = game_section;
    }
}
