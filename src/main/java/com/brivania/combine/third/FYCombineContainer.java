/*
 * Bridges the combine layer to the FYPlatform login/account SDK and the FYPay payment SDK. doInit
 * builds both SDKs' init info from combine and core config and registers listeners that turn each
 * SDK status code into a FYCombineResponse for mCallback. Login success stores the open and union
 * ids, which getLoginSpecialParams and doPay later read. doPay stores the order ids that the pay
 * listener attaches to its result. So setCallback and doInit must run before login or pay results
 * arrive, and most lifecycle hooks are empty.
 */
package com.brivania.combine.third;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.payreport.FYPayLogTrace;
import com.brivania.core.payreport.FYPayLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.pay.FYPay;
import com.brivania.platform.pay.bean.FYPAInitCallbackInfo;
import com.brivania.platform.pay.bean.FYPAInitInfo;
import com.brivania.platform.pay.bean.FYPAPayCallbakInfo;
import com.brivania.platform.pay.bean.FYPAPayInfo;
import com.brivania.platform.pay.listener.FYPAPayListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FYCombineContainer implements FYCombine.FYCombineContainerProtocol {

	/**
	 * Both config singletons are fetched once in the constructor and reused by every later call.
	 */
	private FYCoreConfigManager mCoreConfig;
	private FYCombineConfigManager mCombineConfig;

	/**
	 * Receives every translated result from the init, login, logout, real-name, bind, pay, exit
	 * and product-query paths; no path checks it for null.
	 */
	private FYCombine.FYCombineContainerCallback mCallback;

	public FYCombineContainer() {
		mCoreConfig = FYCoreConfigManager.getInstance();
		mCombineConfig = FYCombineConfigManager.getInstance();
	}

	@Override
	public void setCallback(FYCombine.FYCombineContainerCallback callback){
		mCallback = callback;
	}

	@Override
	public void doApplicationOnCreate(){
		// Reads the same "shanyan_app_id" extra that doInit later puts into FYPInitInfo, so the
		// application-level init and the full init see one value.
		String shanyan_appid = mCombineConfig.getCombineExtra("shanyan_app_id");
		FYPlatform.getInstance().doInitApplication(shanyan_appid);
	}

	@Override
	public void doApplicationAttachBaseContext(Context base){

	}

	@Override
	public void onStart(){
		FYPlatform.getInstance().onStart();
	}
	@Override
	public void onResumed(){

	}
	@Override
	public void onStop(){
		FYPlatform.getInstance().onStop();
	}
	@Override
	public void onCreate(){

	}
	@Override
	public void onDestroy(){

	}
	@Override
	public void onPaused(){

	}
	@Override
	public void onRestart(){

	}
	@Override
	public void onNewIntent(Intent intent){

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

	}

	/**
	 * Both ids are null until a login callback with status 0 sets them; a later success overwrites
	 * them.
	 */
	private String mOpenId;
	private String mUnionId;

	@Override
	public String getLoginSpecialParams() {
		Map map = new HashMap();
		// Before any successful login mUnionId is still null, so the value is passed through
		// clearNull before being put into the JSON.
		map.put("union_id", FYStringUtils.clearNull(mUnionId));
		return FYJSONUtils.jsonObjectToJSON(new JSONObject(map));
	}

	@Override
	public void checkLoginCallback(FYCombineResponse response){

	}

	@Override
	public FYCombineResponse handleLoginResponse(FYCombineResponse response){
		// Returns null for every response.
		return null;
	}

	@Override
	public void doInit(FYCombineInitInfo initInfo) {
		String appId = mCombineConfig.getCombineExtra("app_id");
		// The "app_safe_key" extra wins; "app_key" is used only when it is empty, and the chosen
		// key goes to both the platform and the pay init.
		String appKey = mCombineConfig.getCombineExtra("app_safe_key");
		if( FYStringUtils.isEmpty(appKey) ) {
			appKey = mCombineConfig.getCombineExtra("app_key");
		}

		String weixinAppId = mCombineConfig.getCombineExtra("weixin_app_id");
		String qqAppId = mCombineConfig.getCombineExtra("qq_app_id");
		String channelId = mCombineConfig.getCombineExtra("channel_id");
		String shanyan_appid = mCombineConfig.getCombineExtra("shanyan_app_id");
		String loginStyle = mCombineConfig.getCombineExtra("login_style");
		String themeColor = mCombineConfig.getCombineExtra("theme_color");

		// The company id comes from core config, not from the combine extras that supply the other
		// fields.
		String companyId = mCoreConfig.FY_GAME_COMPANYID;
		FYPInitInfo info = new FYPInitInfo();
		info.setShanyanAppId(shanyan_appid);

		info.setWeixinAppId(weixinAppId);
		info.setOrientation(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION);
		info.setQqAppId(qqAppId);
		info.setChannelId(channelId);
		info.setAppId(appId);
		info.setAppKey(appKey);
		info.setCompanyId(companyId);
		info.setLoginStyle(loginStyle);
		info.setThemeColor(themeColor);

		// The listener maps platform results to combine codes; each handler builds a fresh
		// response and passes it to mCallback.
		FYPlatform.getInstance().doInit(info, new FYPlatformListener() {
			@Override
			public void fypInitCallback(FYPInitCallbackInfo data) {

				// Init is reported as status 0 whatever the callback data contains.
				FYCombineResponse res = new FYCombineResponse();
				res.setStatus(0);
				res.setMessage("[fyp]初始化成功");
				mCallback.initCallback(res);
			}

			@Override
			public void fypLoginCallback(FYPLoginCallbackInfo data) {
				FYCombineResponse res = new FYCombineResponse();
				// On status 0 the platform open id is exposed as "user_id", and "identity_age" is
				// always sent empty, whether or not a birthday is present.
				if (data.getStatus() == 0) {
					res.setStatus(0);
					mUnionId = data.getUnionId();
					res.setDataValue("user_id", data.getOpenId());
					res.setDataValue("token", data.getToken());
					res.setDataValue("identity_birthday", FYStringUtils.clearNull(data.getBirthday()));
					res.setDataValue("identity_age", "");
					mOpenId = data.getOpenId();
					mUnionId = data.getUnionId();
					mCallback.loginCallback(res);
				} else  if (data.getStatus() == 310202) {
					res.setStatus(10002);
					res.setMessage("[fyp]登录取消");
					mCallback.loginCallback(res);
				} else {
					res.setStatus(10001);
					res.setMessage(FYStringUtils.clearNull("[fyp]" + data.getMessage()));
					mCallback.loginCallback(res);
				}
			}

			@Override
			public void fypLogoutCallback(FYPLogoutCallbackInfo data) {
				FYCombineResponse res = new FYCombineResponse();
				res.setStatus(0);
				mCallback.logoutCallback(res);
			}

			@Override
			public void fypRealnameCallback(FYPRealnameCallbackInfo data) {
				FYCombineResponse res = new FYCombineResponse();
				if (data.getStatus() == 0) {
					res.setDataValue("identity_birthday", FYStringUtils.clearNull(data.getBirthday()));
					res.setDataValue("identity_age", "");
					res.setStatus(0);
					mCallback.realNameCallback(res);
				} else if (data.getStatus() == 310403) {
					res.setDataValue("play_time", "");
					res.setDataValue("count_down", "");
					res.setDataValue("total_time", String.valueOf(data.getTotalTime()));
					res.setDataValue("remain_time", String.valueOf(data.getRemainTime()));
					res.setStatus(13001);
					mCallback.realNameCallback(res);
				} else if (data.getStatus() == 310402) {
					res.setStatus(13002);
					res.setMessage("[fyp]实名认证取消");
					mCallback.realNameCallback(res);
				} else {
					res.setMessage("[fyp]实名认证失败" + data.getMessage());
					res.setStatus(-1);
					mCallback.realNameCallback(res);
				}
			}

			@Override
			public void fypBindCallback(FYPBindCallbackInfo data) {
				// Only status 0 counts as bound; every other status is reported as 14001.
				if (data.getStatus() == 0) {
					FYCombineResponse res = new FYCombineResponse();
					res.setStatus(0);
					res.setMessage("[fyp]绑定成功");
					mCallback.bindCallback(res);
				} else {
					FYCombineResponse res = new FYCombineResponse();
					res.setStatus(14001);
					res.setMessage("[fyp]绑定失败" + FYStringUtils.clearNull(data.getMessage()));
					mCallback.bindCallback(res);
				}
			}
		});


		// Pay init reuses appId, channelId, appKey, weixinAppId and companyId from the platform
		// init above, so both SDKs share one identity.
		FYPAInitInfo info_pay = new FYPAInitInfo();
		info_pay.setAppId(appId);
		info_pay.setChannelId(channelId);
		info_pay.setOrientation(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION);
		info_pay.setAppKey(appKey);
		info_pay.setWxAppId(weixinAppId);

		info_pay.setCompanyId(companyId);

		FYPay.getInstance().doInit(info_pay, new FYPAPayListener() {
			@Override
			public void fypaPayCallback(FYPAPayCallbakInfo data) {
				FYCombineResponse res = new FYCombineResponse();

				// Status 0 maps to 0, 320102 to 11003 (cancel), anything else to -1 with the SDK
				// message.
				if (data.getStatus() == 0) {
					res.setStatus(0);
				} else if (data.getStatus() == 320102) {
					res.setStatus(11003);
					res.setMessage("[fypay]支付取消");
				} else {
					res.setStatus(-1);
					res.setMessage("[fypay]" + FYStringUtils.clearNull(data.getMessage()));
				}

				// The order ids are the ones the latest doPay stored, not ids carried in the
				// callback data.
				res.setDataValue("order_id", mOrderId);
				res.setDataValue("cp_order_id", mCpOrderId);
				// "game_order_id" and "cp_order_id" always hold the same game-side order id.
				res.setDataValue("game_order_id", mCpOrderId);
				mCallback.payCallback(res);
			}

			@Override
			public void fypaInitCallback(FYPAInitCallbackInfo data) {
			}
		});
	}

	@Override
	public void doCollectInfo(Map infoMap){

	}
	@Override
	public void setDevURLMap(Map devURLMap){

	}

	@Override
	public void doLogin(){
		FYPlatform.getInstance().login();
	}

	@Override
	public void doLogout(){
		FYPlatform.getInstance().logout();
	}

	@Override
	public void doSwitchAccount() {
		// The switch runs 300 ms later on the looper of the thread that calls this method; new
		// Handler() needs that thread to have a Looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FYPlatform.getInstance().switchAccount();
			}
		},300);

	}

	@Override
	public void doSetting(boolean isVisibility){

	}
	@Override
	public void doUserCenter(FYCombineUserCenterInfo userInfo) {
		FYPlatform.getInstance().showUserCenter();
	}

	@Override
	public void doExitGame(){
		// Exit is answered at once with status -1, and the platform is never asked.
		FYCombineResponse res = new FYCombineResponse();
		res.setStatus(-1);
		mCallback.exitGameCallback(res);
	}

	@Override
	public void queryLocalProducts(List<String> productIdList){
		// Product queries are answered at once with -1, whatever the list holds.
		FYCombineResponse res = new FYCombineResponse();
		res.setStatus(-1);
		mCallback.queryLocalProductsCallback(res);
	}

	/**
	 * Set on each doPay call and read by the pay listener, so the ids always match the latest
	 * doPay.
	 */
	private String mOrderId;
	private String mCpOrderId;

	@Override
	public String getPaySpecialParams(FYCombinePayInfo payInfo) {
		return "";
	}

	@Override
	public void doPay(FYCombinePayInfo payInfo, FYCombineResponse response){
		// The platform order id comes from the server response data; the game order id comes from
		// payInfo.
		mOrderId = (String)response.getDataValue("order_id");
		mCpOrderId = payInfo.getGameOrderId();

		String amount = payInfo.getPayAmount();
		String goodsId = payInfo.getGoodsId();
		String goodsName = payInfo.getGoodsName();

		// Real-name verification is required before paying when the platform enables it
		if (FYModelManager.getInstance().getOnInitModel().getEnable_certification() == 1 && !FYPlatform.getInstance().isRealName()) {
			FYCombineResponse res = new FYCombineResponse();
			res.setDataValue("order_id", mOrderId);
			res.setStatus(11004);
			res.setDataValue("cp_order_id", mCpOrderId);
			res.setDataValue("game_order_id", mCpOrderId);
			mCallback.payCallback(res);
			FYPlatform.getInstance().realName();

			// The trace has the same event id, project and description as the success trace below;
			// only status and message in the extra JSON differ.
			final FYPayLogTraceInfo traceInfo = new FYPayLogTraceInfo();
			traceInfo.setEventId("1004");
			traceInfo.setProject("combine");
			traceInfo.setProjectVersion(FYCombine.VERSION);
			traceInfo.setDesc("调用第三方支付接口");
			traceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
			traceInfo.setPlayerId(payInfo.getPlayerId());
			traceInfo.setLevel("2");
			Map params = new HashMap();
			params.put("status", "failure");
			params.put("order_id", mOrderId);
			params.put("pay_amount", payInfo.getPayAmount());
			params.put("goods_id", payInfo.getGoodsId());
			params.put("message", "失败，未实名");
			traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
			FYPayLogTrace.getInstance().report(traceInfo);

			return;
		}
		// The notify URL from the server response becomes the payment's app callback URL.
		String notify_url = (String)response.getDataValue("notify_url");


		// This "success" trace is sent before FYPay.pay runs, so it records that the payment SDK
		// was called, not that the payment succeeded.
		final FYPayLogTraceInfo traceInfo = new FYPayLogTraceInfo();
		traceInfo.setEventId("1004");
		traceInfo.setProject("combine");
		traceInfo.setProjectVersion(FYCombine.VERSION);
		traceInfo.setDesc("调用第三方支付接口");
		traceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
		traceInfo.setPlayerId(payInfo.getPlayerId());
		traceInfo.setLevel("2");
		Map params = new HashMap();
		params.put("status", "success");
		params.put("order_id", mOrderId);
		params.put("pay_amount", payInfo.getPayAmount());
		params.put("goods_id", payInfo.getGoodsId());
		params.put("message", "成功");
		traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
		FYPayLogTrace.getInstance().report(traceInfo);

		FYPAPayInfo info_pay = new FYPAPayInfo();


		// The amount string from payInfo is passed unchanged, and the goods count is fixed at "1".
		info_pay.setAmount(amount);
		info_pay.setAppCallbackUrl(notify_url);
		info_pay.setAppOrderId(mOrderId);
		info_pay.setGoodsId(goodsId);
		info_pay.setGoodsName(goodsName);
		info_pay.setGoodsNum("1");
		// These ids come from the last successful login callback and stay null if no login has
		// succeeded.
		info_pay.setOpenId(mOpenId);
		info_pay.setUnionId(mUnionId);

		// The result comes back later through fypaPayCallback, which was registered in doInit, so
		// doInit must run before any payment.
		FYPay.getInstance().pay(info_pay);

	}

	@Override
	public void doPause() {
	}

	@Override
	public void setDev(boolean isDev){

	}
}
