/*
 * Single entry point that forwards account actions to an FYAction delegate and records a tracking
 * event for several of them. One instance is created on the first getInstance call and reused
 * after that. It also lazily builds the WeChat API object from the configured app id, and passes
 * foreground and background changes on to FYPLifecycle. Each tracked call runs the delegate before
 * its track call, so the event is recorded only after the delegate returns.
 */
package com.brivania.platform;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.platform.api.IFYAction;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.manager.FYAction;
import com.brivania.platform.manager.FYPLifecycle;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYPlatform implements IFYAction {


	public  static final String FYPlatformVersion = "3.3.44";
	public  static final String INTERNAL_VERSION = "10232";
	public  static final String DATA_VESION = "1";
	public  static final String MODULE_NAME = "account";

	private IFYAction mAction;
	private static FYPlatform instance;

	private FYPlatform(){
		mAction = new FYAction();
	}

	public static FYPlatform getInstance(){
		if(instance == null){
			instance = new FYPlatform();
		}
		return instance;
	}

	@Override
	public void doInit(FYPInitInfo initInfo, FYPlatformListener listener) {
		// A null initInfo or listener stops here. A failure event 40001 is tracked with level "2"
		// and a JSON extra carrying code "1", and the delegate is never called.
		if (initInfo == null) {
			FYPTrackInfo trackInfo = new FYPTrackInfo();
			trackInfo.setId("40001");
			trackInfo.setDesc("init");
			trackInfo.setLevel("2");
			Map map = new HashMap();
			map.put("message", "初始化失败");
			map.put("errorMessage", "initInfo不能为空");
			map.put("code", "1");
			trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
			track(trackInfo);
			return ;
		}
		if (listener == null) {
			FYPTrackInfo trackInfo = new FYPTrackInfo();
			trackInfo.setId("40001");
			trackInfo.setDesc("init");
			trackInfo.setLevel("2");
			Map map = new HashMap();
			map.put("message", "初始化失败");
			map.put("errorMessage", "listener不能为空");
			map.put("code", "1");
			trackInfo.setExtra(
					FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
			track(trackInfo);
			return;
		}
		// On the success path the same id is tracked with level "1" and no extra, after the
		// delegate returns.
		mAction.doInit(initInfo, listener);
		FYPTrackInfo trackInfo = new FYPTrackInfo();
		trackInfo.setId("40001");
		trackInfo.setDesc("init");
		trackInfo.setLevel("1");
		track(trackInfo);
	}

	@Override
	public void doInitApplication(String application) {

	}

	@Override
	public void initActivityOnCreate() {

	}

	@Override
	public void login() {
		// login, switchAccount and showUserCenter each track their own id (40002, 40006 and
		// 40005). logout, switchHistoryAccount, bindAccount and realName forward without tracking.
		mAction.login();
		FYPTrackInfo trackInfo = new FYPTrackInfo();
		trackInfo.setId("40002");
		trackInfo.setDesc("show_login");
		trackInfo.setLevel("1");
		track(trackInfo);
	}

	@Override
	public void pay() {

	}

	public String version() {
		return FYPlatformVersion;
	}

	@Override
	public void switchAccount() {
		mAction.switchAccount();
		FYPTrackInfo trackInfo = new FYPTrackInfo();
		trackInfo.setId("40006");
		trackInfo.setDesc("switch");
		trackInfo.setLevel("1");
		track(trackInfo);

	}

	@Override
	public void switchHistoryAccount(String openid) {
		FYLog.d("switchHistoryAccount:" + openid);
		mAction.switchHistoryAccount(openid);
	}

	@Override
	public void logout() {
		mAction.logout();

	}

	@Override
	public void showUserCenter() {
		mAction.showUserCenter();
		FYPTrackInfo trackInfo = new FYPTrackInfo();
		trackInfo.setId("40005");
		trackInfo.setDesc("usercenter");
		trackInfo.setLevel("1");
		track(trackInfo);
	}

	@Override
	public boolean isBindAccount() {
		return true;
	}

 	@Override
 	public void bindAccount() {
		mAction.bindAccount();
	}
	@Override
	public boolean isRealName() {
		return mAction.isRealName();
	}
	@Override
	public void realName() {
		mAction.realName();
	}

	private Tencent mTencent;

	private IWXAPI mWxapi;
	/**
	 * The instance is created once and cached, so the WeChat app id in InitConfig (set through
	 * FYPInitInfo.setWeixinAppId) must be in place before the first call. Later changes to it are
	 * not picked up. The top activity at that first call becomes its context.
	 */
	public IWXAPI getWXApi(){
		if(null == mWxapi) {
			mWxapi = WXAPIFactory.createWXAPI(FYAPP.getInstance().getTopActivity(), InitConfig.getInstance().getmWeixinAppId(),false);
		}
		return mWxapi;
	}

	/**
	 * app切换到后台事件
	 */
	public void onStop() {
		FYPLifecycle.getInstance().setIsBackground(true);
	}

	/**
	 * app切换到前台事件
	 */
	public void onStart() {
		FYPLifecycle.getInstance().setIsBackground(false);
	}


	/**
	 * All tracking goes through this helper to the FYPTrack singleton.
	 */
	private  void track(FYPTrackInfo trackInfo){
		FYPTrack.getInstance().track (trackInfo);
	}
}
