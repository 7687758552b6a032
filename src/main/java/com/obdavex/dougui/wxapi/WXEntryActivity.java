package com.obdavex.dougui.wxapi;

import com.brivania.platform.businiss.wechat.FYWeChatActivity;

/**
 * 微信授权回调
 *
 * */
public class WXEntryActivity extends FYWeChatActivity {

}
