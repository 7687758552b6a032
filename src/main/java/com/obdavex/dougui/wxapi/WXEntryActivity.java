package com.obdavex.dougui.wxapi;

import com.brivania.platform.login.wxLogin.FYWXLoginActivity;

/**
 * 微信授权回调
 *
 * */
public class WXEntryActivity extends FYWXLoginActivity {

}
