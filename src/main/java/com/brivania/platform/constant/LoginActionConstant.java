/*
 * String tags for login pages and login methods. FYAction passes the matching literals "firstPage"
 * and "moblielogin" directly.
 */
package com.brivania.platform.constant;

public class LoginActionConstant {
    public static final String firstPage = "firstPage";
    public static final String twoPage = "twoPage";
    public static final String moblielogin = "moblielogin";
    public static final String wechatlogin = "wechatlogin";
    public static final String qqLogin = "qqlogin";
}
