/*
 * Singleton facade between a game and a channel SDK implementation that is loaded by reflection.
 * Game calls such as doInit, doLogin and doPay, plus the Activity and Application lifecycle hooks,
 * are checked, logged to the developer center and trace reporters, and then passed to the
 * container, mostly on the UI thread. The container answers through mContainerCallback. That
 * callback logs again, verifies logins with the server through the shared mVolley client, and
 * hands an FYCombineResponse to the game's FYCombineCallback in mListener. doPay creates an order
 * on the server before the container is asked to pay. Results reach the game only after doInit has
 * installed mListener. bridgeCallFunc and bridgeDoInit expose the same calls to a Unity layer as
 * function names and JSON strings.
 */
package com.brivania.combine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.brivania.combine.request.CombineLoginRequest;
import com.brivania.combine.request.CombineOrderRequest;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.payreport.FYPayLogTrace;
import com.brivania.core.payreport.FYPayLogTraceInfo;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYCLifecycle;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYFileUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYCombine{
    public static final String INTERNAL_VERSION="10178";
    /**
     * Changed only through the deprecated setDev and read back by isDev; setDev also pushes the
     * same flag to FYCombineURLManager and the container.
     */
    private boolean isDev;
    /**
     * Holds the map given to setDevURLMap; the same map is also handed to FYCombineURLManager and
     * the container there.
     */
    private Map devURLMap;
    /**
     * Channel implementation created by reflection in the constructor. It stays null if loading
     * fails, and most public methods dereference it without a check, so they depend on that load
     * having succeeded.
     */
    private FYCombineContainerProtocol mContainer;
    /**
     * One POST client shared by the order request in doPay and the login verification in
     * mContainerCallback.loginCallback; its headers are set once in the constructor.
     */
    private FYVolley mVolley;
    /**
     * Cached FYDebugger singleton used by sendDebugger, logDebugger and registerDebugerModule; it
     * is assigned before registerDebugerModule runs.
     */
    private FYDebugger mDebugger; // 开发者中心
    /**
     * Passed to mDebugger.getSDKVersion on each sendDebugger call to build the version report.
     */
    private List<String> mModules; // Module版本日志上传
	/**
	 * Game listener installed by doInit as soon as it is non-null, even when the later initInfo
	 * checks fail. Each container callback checks it for null before forwarding, so results that
	 * arrive before doInit are logged but not delivered.
	 */
	private FYCombineCallback mListener;
    /**
     * Player id of the last doPay that passed every check. payCallback reads it for pay event
     * 1005, so a second accepted doPay before the first result arrives changes the player recorded
     * for the first.
     */
    private String mPlayerId; // 支付playerId
    /**
     * Created lazily on the first getInstance call and reused afterwards, so the reflective
     * container load and the developer-center registration in the constructor run once.
     */
    private static FYCombine instance;
    public static FYCombine getInstance(){
        if(instance==null){
            instance=new FYCombine();
        }
        return instance;
    }
	/**
	 * Version string stamped into the trace reports and registered with FYDebugger in doInit and
	 * registerDebugerModule.
	 */
	public static final String VERSION="3.3.42";
	/**
	 * SDK name passed to FYDebugger for version reporting and log entries, and used as the prefix
	 * of FYLog lines.
	 */
	public static final String NAME="FYCombine";

    /**
     * Order matters here. mContainerCallback is a field initializer, so it already exists when
     * setCallback hands it to the container. The FYVolley client and debugger are also ready
     * before any public method can use them.
     */
    private FYCombine(){
	    try{
		    // Class.forName throws ClassNotFoundException instead of returning null when the class
		    // is absent. newInstance needs a public no-argument constructor, and the cast fails if
		    // the class does not implement FYCombineContainerProtocol. All of these end in the
		    // catch block below.
		    Class<?> containerClazz=Class.forName("com.brivania.combine.third.FYCombineContainer");
		    if(containerClazz==null){
			    FYLog.e("FYCombineContainer not found");
		    }else{
		    	// 初始化时创建对象
			    mContainer=(FYCombineContainerProtocol)containerClazz.newInstance();
		    }
	    }catch(Exception e){
		    // One handler covers a missing class, a failed instantiation and a failed cast alike;
		    // in each case mContainer stays null.
		    FYLog.e("FYCombineContainer not found");
		    e.printStackTrace();
	    }

	    // Without a container no callback is registered, so no channel result can reach mListener
	    // through mContainerCallback.
	    if(mContainer==null){
		    FYLog.e("FYCombineContainer init fail");
	    }else{
	    	// 初始化回调
		    mContainer.setCallback(mContainerCallback);
	    }

	    // Request.Method.POST fixes the verb for every request through this client; the
	    // form-urlencoded header below applies to both the order and the login requests.
	    mVolley=new FYVolley(Request.Method.POST);
	    Map<String, String> heads=new HashMap<String, String>();
	    heads.put("Content-Type","application/x-www-form-urlencoded");
	    mVolley.setHeaders(heads);

        // 注册开发者中心
        mDebugger=FYDebugger.getInstance();
        // Must run after mDebugger is assigned, because registerDebugerModule calls
        // mDebugger.registModule.
        registerDebugerModule();
    }

	/**
	 * 初始化
	 */
	public void doInit(final FYCombineInitInfo initInfo,FYCombineCallback listener){

		// 检测listener
		if(listener==null){
			// Checks run in a fixed order (listener, initInfo, gameVersion), and the first failure
			// ends the call. With no listener there is nobody to notify, so this branch only logs
			// and reports trace 10001 at level 2.
			FYCombineResponse response=createResponse(12001,"listener 不能为空");
			// 开发者中心
			sendDebugger("doInit","",response.getExtraMessage(),"false","失败");
			logDebugger("doInit",FYStringUtils.clearNull(response.toJSON()),response.getExtraMessage(),"失败");
			// 上报初始化结果
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setExtra("doInit");
            info.setLevel("2");
            info.setDesc("init");
            info.setId("10001");
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","初始化失败");
            extra.put("errorMessage","listener 不能为空");
            extra.put("code","1");
            // Replaces the plain "doInit" extra set a few lines above with a JSON object of
            // message, errorMessage and code "1". The other validation failures in this class
            // report the same shape.
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
			return;
		}

		// Set before initInfo is checked, so a failing doInit still leaves this listener in place.
		// It receives its own initCallback failure and any later callbacks.
		this.mListener=listener;

		// From here on, each failure also calls mListener.initCallback with status 12001 and a
		// "[combine]"-prefixed message built by createResponse.
		if(initInfo==null){
			FYCombineResponse response=createResponse(12001,"initInfo 不能为空");
			// 开发者中心
			sendDebugger("doInit","",response.getExtraMessage(),"false","失败");
			logDebugger("doInit",FYStringUtils.clearNull(response.toJSON()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空， 为空会崩溃
				mListener.initCallback(response);
			}
            // 上报初始化结果
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setExtra("doInit");
            info.setLevel("2");
            info.setDesc("init");
            info.setId("10001");
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","初始化失败");
            extra.put("errorMessage","initInfo 不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
			return;
		}

		// Emptiness is decided by FYStringUtils.isEmpty, here and in every doPay field check.
		if(FYStringUtils.isEmpty(initInfo.getGameVersion())){
			FYCombineResponse response=createResponse(12001,"gameVersion 不能为空");
			// 开发者中心
			sendDebugger("doInit",initInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doInit",FYStringUtils.clearNull(response.toJSON()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空， 为空会崩溃
				mListener.initCallback(response);
			}
            // 上报初始化结果
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setExtra("doInit");
            info.setLevel("2");
            info.setDesc("init");
            info.setId("10001");
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","初始化失败");
            extra.put("errorMessage","gameVersion 不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
			return;
		}

		// 开发者中心
		sendDebugger("doInit",initInfo.getParams(),"","success","成功");
		logDebugger("doInit",initInfo.getParams(),"","成功");
		// 游戏版本
		FYCombineUser.getInstance().setGameVersion(initInfo.getGameVersion());

		// 开发者中心
		FYDRegistGameVersionInfo gameInfo=new FYDRegistGameVersionInfo();
		gameInfo.setGameVersion(initInfo.getGameVersion());
		// The same game version is also registered with FYDebugger as an FYDRegistGameVersionInfo.
		FYDebugger.getInstance().registGameVersion(gameInfo);
        // 上报初始化结果
        FYLogTraceInfo info=new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        info.setExtra("doInit");
        // In these trace reports level "1" marks a success and "2" a failure, as in the branches
        // above. On this path the extra keeps the plain "doInit" string.
        info.setLevel("1");
        info.setDesc("init");
        info.setId("10001");
        FYLogTrace.getInstance().report(info);
        // 注册版本
        FYDRegistVersionInfo verInfo=new FYDRegistVersionInfo();
        verInfo.setModule("combine");
        verInfo.setVerSion(VERSION);
        verInfo.setLanguage("Android(Java)");
        // The combine module registers itself with the language "Android(Java)". Unity code can
        // register its own module through bridgeCallFunc with "registVersion".
        FYDebugger.getInstance().registVersion(verInfo);
		// The container's doInit is posted to the UI thread of the current top Activity, so
		// getActivity must return a non-null Activity. The outcome comes back later through
		// mContainerCallback.initCallback, not as a return value.
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 传递数据
                mContainer.doInit(initInfo);
            }
        });
	}

	/**
	 * 登录
	 */
	public void doLogin(){
        // 开发者中心
        sendDebugger("doLogin","","","success","成功");
        logDebugger("doLogin","","","成功");
        // 上报
        FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        info.setExtra("doLogin");
        info.setLevel("1");
        info.setDesc("login");
        // Trace ids group the calls: 10002 login, 10006 logout, 10007 switch account, 10008 pay,
        // 10013 user center, 10015 exit and 10036 product query.
        info.setId("10002");
        FYLogTrace.getInstance().report(info);

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // The "type" extra is read on the UI thread at each call. The value "single"
                // selects a local login with no channel SDK and no server round trip.
                String type=FYCombineConfigManager.getInstance().getCombineExtra("type");
				if("single".equals(type)){
                    // singleLogin returns an id that stays stable per app id and passport code.
                    // The game gets status 0 with data "uuid" right away;
                    // mContainerCallback.loginCallback is not involved, so no server verification
                    // or 10003 trace happens.
                    String uuid=singleLogin();
                    FYCombineResponse response=createResponse(0,"");
                    response.setDataValue("uuid",uuid);
                    if(mListener!=null){
                        mListener.loginCallback(response);
                    }
                }else{
                    // 聚合渠道sdk登录
                    mContainer.doLogin();
                }
            }
		});
	}

	/**
	 * Only forwards to the container. The logged-in user is cleared later in
	 * mContainerCallback.logoutCallback, when the channel reports the logout.
	 */
	public void doLogout(){
        // 开发者中心
        sendDebugger("doLogout","","","success","成功");
        logDebugger("doLogout","","","成功");
        // 上报
        FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        info.setLevel("1");
        info.setDesc("logout");
        info.setId("10006");
        FYLogTrace.getInstance().report(info);
		// 聚合渠道logout
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 聚合渠道sdk登出
                mContainer.doLogout();
            }
        });
	}

	/**
	 * Account switching is left to the container; this method adds only the developer-center
	 * entries and trace 10007.
	 */
	public void doSwitchAccount(){
        // 开发者中心
        sendDebugger("doSwitchAccount","","","success","成功");
        logDebugger("doSwitchAccount","","","成功");
        // 上报
        FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        info.setLevel("1");
        info.setDesc("switch");
        info.setId("10007");
        FYLogTrace.getInstance().report(info);
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 聚合渠道sdk切换账号
                mContainer.doSwitchAccount();
            }
        });
	}

	/**
	 * Checks payInfo field by field, then the login state, then asks the server for an order
	 * through CombineOrderRequest. Only on server status 0 are payInfo and the order response
	 * handed to the container. Each early exit reports status 9001 or 11001 to
	 * mListener.payCallback. Example: with playerName and goodsId both empty, the playerName check
	 * comes first, so the game sees "[combine]PlayerName不能为空" and goodsId is never mentioned.
	 */
	public void doPay(final FYCombinePayInfo payInfo){
        // Pay event 1001 record shared by every branch below. Each branch fills in its extra and
        // sends it through payLogTraceReport exactly once.
        FYPayLogTraceInfo logInfo=new FYPayLogTraceInfo(); // 上报
        logInfo.setEventId("1001");
        logInfo.setProject("combine");
        logInfo.setProjectVersion(VERSION);
        logInfo.setDesc("调用聚合渠道SDK支付接口");
        logInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        logInfo.setLevel("2");

		// A null payInfo has no player or goods fields, so its reports carry an empty playerId.
		if(payInfo==null){
			FYCombineResponse response=createResponse(9001,"payInfo 不能为空");
			// 日志
			sendDebugger("doPay","",response.getExtraMessage(),"false","失败");
			logDebugger("doPay",response.toJSON(),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            // Trace 10008 at level 2 records the rejection; the same id at level 1 is sent at the
            // end of the method once the order request has been made.
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId("");
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","payInfo 不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","payInfo 不能为空");
            params.put("status","failure");
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// The remaining checks share one shape and run in this order: playerId, playerName,
		// playerLevel, serverId, goodsId, goodsName, payAmount, gameOrderId, vipLevel,
		// paySignType. Each pay extra also copies amount, game order id and goods fields for
		// correlation, even when one of them is the empty field.
		if(FYStringUtils.isEmpty(payInfo.getPlayerId())){
			FYCombineResponse response=createResponse(9001,"PlayerId 不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","PlayerId 不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","PlayerId 不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// playerId has already passed at this point, so this and every later failure report
		// carries the real playerId.
		if(FYStringUtils.isEmpty(payInfo.getPlayerName())){
			FYCombineResponse response=createResponse(9001,"PlayerName不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","PlayerName不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","PlayerName不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// playerLevel is only tested for emptiness; whether it is numeric is not checked here.
		if(FYStringUtils.isEmpty(payInfo.getPlayerLevel())){
			FYCombineResponse response=createResponse(9001,"PlayerLevel不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","PlayerLevel不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","PlayerLevel不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// serverId is checked before any goods field, so a call missing both serverId and goodsId
		// reports serverId.
		if(FYStringUtils.isEmpty(payInfo.getServerId())){
			FYCombineResponse response=createResponse(9001,"ServerId不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","ServerId不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","ServerId不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// goodsId and goodsName are both required, and both appear in the pay extra of every
		// failure from the playerId check onward.
		if(FYStringUtils.isEmpty(payInfo.getGoodsId())){
			FYCombineResponse response=createResponse(9001,"goodsId不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","goodsId不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","goodsId不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		if(FYStringUtils.isEmpty(payInfo.getGoodsName())){
			FYCombineResponse response=createResponse(9001,"goodsName不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","goodsName不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","goodsName不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// payAmount is a string tested only for emptiness; its format and sign are not examined
		// before the order request.
		if(FYStringUtils.isEmpty(payInfo.getPayAmount())){
			FYCombineResponse response=createResponse(9001,"payAmount不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","payAmount不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","payAmount不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// gameOrderId is the one passed in payInfo. The server order id exists only after the
		// request below returns status 0.
		if(FYStringUtils.isEmpty(payInfo.getGameOrderId())){
			FYCombineResponse response=createResponse(9001,"gameOrderId不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","gameOrderId不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","gameOrderId不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// An empty vipLevel blocks payment with status 9001, like the other fields.
		if(FYStringUtils.isEmpty(payInfo.getVipLevel())){
			FYCombineResponse response=createResponse(9001,"vipLevel不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","vipLevel不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","vipLevel不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// paySignType is the last field check; after it only the login state stands between the
		// call and the order request.
		if(FYStringUtils.isEmpty(payInfo.getPaySignType())){
			FYCombineResponse response=createResponse(9001,"paySigntype不能为空");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){ // 判断不为空
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","paySigntype不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","paySigntype不能为空");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// 检测登录状态
		if(!FYCombineUser.getInstance().isLogin()){
			// Login is checked only after all fields pass, so a logged-out call with a bad field
			// reports 9001, not 11001. Status 11001 lets the game tell a login problem apart from
			// bad input.
			FYCombineResponse response=createResponse(11001,"未登录");
			// 日志
			sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
			logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),response.getExtraMessage(),"失败");
			// 回调
			if(mListener!=null){
				mListener.payCallback(response);
			}
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo();
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("pay");
            info.setId("10008");
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setPlayerId(payInfo.getPlayerId());
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","支付失败");
            extra.put("errorMessage","未登录");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
            // 日志上报
            Map<String,Object> params=new HashMap<>();
            params.put("message","未登录");
            params.put("status","failure");
            params.put("pay_amount",payInfo.getPayAmount());
            params.put("game_order_id",payInfo.getGameOrderId());
            params.put("goods_id",payInfo.getGoodsId());
            params.put("goods_name",payInfo.getGoodsName());
            logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            payLogTraceReport(logInfo);
			return;
		}
		// 记录支付来源
		mPlayerId=payInfo.getPlayerId();
        // 开发者中心
        sendDebugger("doPay",payInfo.getParams(),"","success","成功");
        logDebugger("doPay",FYStringUtils.clearNull(payInfo.getParams()),"","成功");
        // 上报
        Map<String,Object> params=new HashMap<>();
        // Event 1001 with status "success" means only that the local checks passed; the order
        // request has not been made yet.
        params.put("message","成功");
        params.put("status","success");
        params.put("pay_amount",payInfo.getPayAmount());
        params.put("game_order_id",payInfo.getGameOrderId());
        params.put("goods_id",payInfo.getGoodsId());
        params.put("goods_name",payInfo.getGoodsName());
        logInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
        payLogTraceReport(logInfo);
        // 上报
        FYPayLogTraceInfo logTraceInfo=new FYPayLogTraceInfo(); // 上报
        // Pay events follow the flow in order: 1001 checks done, 1002 order requested, 1003 order
        // answered, 1005 channel result in payCallback.
        logTraceInfo.setEventId("1002");
        logTraceInfo.setProject("combine");
        logTraceInfo.setProjectVersion(VERSION);
        logTraceInfo.setDesc("开始请求星云订单号");
        logTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        logTraceInfo.setPlayerId(payInfo.getPlayerId());
        logTraceInfo.setLevel("2");
        FYPayLogTrace.getInstance().report(logTraceInfo);
		// 请求订单
        final CombineOrderRequest request=new CombineOrderRequest();
        String url=request.requestUrl();
        // Channel-specific fields from getPaySpecialParams are passed to buildParams together with
        // payInfo to form the POST body; the URL comes from the request object.
        Map orderParams=request.buildParams(payInfo,mContainer.getPaySpecialParams(payInfo));
        // The handler captures payInfo and request, which are declared final for this reason. Its
        // branch decides whether the container ever sees this payment.
        mVolley.request(url,orderParams,new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess,String responseJSON,Map headers){
                // 上报支付日志
                FYLogTraceInfo info=new FYLogTraceInfo();
                info.setProjectVersion(VERSION);
                info.setProject("combine");
                info.setDesc("create_order");
                info.setId("10009");
                info.setOpenId(FYCombineUser.getInstance().getOpenId());
                info.setPlayerId(payInfo.getPlayerId());

                // 日志上报
                FYPayLogTraceInfo logTraceInfo=new FYPayLogTraceInfo(); // 上报
                logTraceInfo.setEventId("1003");
                logTraceInfo.setProject("combine");
                logTraceInfo.setProjectVersion(VERSION);
                logTraceInfo.setDesc("返回星云订单号");
                logTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
                logTraceInfo.setPlayerId(payInfo.getPlayerId());
                logTraceInfo.setLevel("2");
                // json解析
                FYCombineResponse response=request.parseResponse(isSuccess,responseJSON);
                int status=response.getStatus();
                if(status==0){
                    // order_id from the parsed data goes into both reports; the container receives
                    // the whole response and can read the same key.
                    String orderID=String.valueOf(response.getDataValue("order_id"));
                    info.setLevel("1"); // 订单创建成功
                    Map<String,Object> infoExtra=new HashMap<>();
                    infoExtra.put("code","0");
                    infoExtra.put("message","创建订单成功");
                    infoExtra.put("extraMessage",responseJSON);
                    infoExtra.put("orderId",orderID);
                    info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(infoExtra)));

                    // 日志上报
                    Map<String,Object> logParams=new HashMap<>();
                    logParams.put("status","success");
                    logParams.put("order_id",FYStringUtils.clearNull(orderID));
                    logParams.put("message","成功");
                    logTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(logParams)));
                    FYPayLogTrace.getInstance().report(logTraceInfo);
                    // 创建订单成功
                    mContainer.doPay(payInfo,response);
                }else{
                    // On failure the server's response goes straight to the game and
                    // mContainer.doPay is not called, so the channel takes no part in this
                    // attempt.
                    info.setLevel("2"); // 订单创建失败
                    // 开发者中心
                    sendDebugger("doPay",payInfo.getParams(),response.getExtraMessage(),"false","失败");
                    logDebugger("doPay",response.toJSON(),response.getExtraMessage(),String.valueOf(response.getMessage()));
                    // 上报
                    Map<String,Object> infoExtra=new HashMap<>();
                    infoExtra.put("code","0");
                    infoExtra.put("message","创建订单失败");
                    infoExtra.put("extraMessage",FYStringUtils.clearNull(responseJSON));
                    info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(infoExtra)));

                    // 日志上报
                    Map<String,Object> logParams=new HashMap<>();
                    logParams.put("status","failure");
                    logParams.put("order_id","");
                    logParams.put("message",response.getMessage());
                    logTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(logParams)));
                    FYPayLogTrace.getInstance().report(logTraceInfo);
                    // 回调
                    if(mListener!=null){
                        mListener.payCallback(response);
                    }
                }
                // Trace 10009 is sent once per response, with its level set to 1 or 2 by the
                // branch above.
                FYLogTrace.getInstance().report(info);
            }
        });
        // 上报
        FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
        // Trace 10008 at level 1, with the raw pay params, is reported as soon as the request is
        // handed to mVolley, whatever the order request later returns.
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        info.setLevel("1");
        info.setDesc("pay");
        info.setId("10008");
        info.setOpenId(FYCombineUser.getInstance().getOpenId());
        info.setPlayerId(payInfo.getPlayerId());
        info.setExtra(payInfo.getParams());
        FYLogTrace.getInstance().report(info);
	}

	/**
	 * No trace report here. A pause result, if the channel sends one, comes back through
	 * pauseCallback, which only forwards it to mListener.pausePageCallback.
	 */
	public void doPause(){
        // 开发者中心
        sendDebugger("doPause","","","success","成功");
        logDebugger("doPause","","","成功");
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doPause();
            }
        });
	}

	/**
	 * isVisibility is final so the UI-thread runnable sees the caller's value.
	 */
	public void doSetting(final boolean isVisibility){
        // 开发者中心
        sendDebugger("doSetting","","","success","成功");
        logDebugger("doSetting","","","成功");
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doSetting(isVisibility);
            }
        });
	}

	/**
	 * A null userCenterInfo is only logged and reported as trace 10013 at level 2; unlike the
	 * doPay failures, mListener is not told.
	 */
	public void doUserCenter(final FYCombineUserCenterInfo userCenterInfo){
		if(userCenterInfo==null){
			FYCombineResponse response=createResponse(9001,"userCenterInfo 不能为空");
			// 开发者中心
			sendDebugger("doUserCenter","",response.getExtraMessage(),"false","失败");
			logDebugger("doUserCenter","",response.getExtraMessage(),"失败");
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("usercenter");
            info.setId("10013");
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","用户中心打开失败");
            extra.put("errorMessage","userCenterInfo 不能为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
			return;
		}

		// 开发者中心
        sendDebugger("doUserCenter",userCenterInfo.getParams(),"","success","成功");
        logDebugger("doUserCenter",userCenterInfo.getParams(),"","成功");
        // 上报
        FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        info.setLevel("1");
        info.setDesc("usercenter");
        info.setId("10013");
        FYLogTrace.getInstance().report(info);
        // 判断渠道
        String usercenter=FYCombineConfigManager.getInstance().getCombineExtra("usecenter");
        String code=getPassportCode();
        // The container's user center is used when the "usecenter" extra is "1" or the passport
        // code is one of the three listed. Every other channel opens the activity started by
        // startUserCenterActivity.
        if("1".equals(usercenter) || "obdavex3".equals(code) || "sandbox".equals(code)
                || "feiyuoversea3".equals(code)){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 聚合sdk用户中心
                    mContainer.doUserCenter(userCenterInfo);
                }
            });
        }else {
            // 自定义usercenter
            startUserCenterActivity();
        }
	}

    /***
     * 数据采集
     * @param infoMap
     */
    public void doCollectInfo(final Map infoMap){
	    // A null map is only logged to the developer center; no trace report or listener callback
	    // follows.
	    if(infoMap==null){
            FYCombineResponse response=createResponse(9001,"infoMap 不能为空");
            // 开发者中心
            sendDebugger("doCollectInfo","",response.getExtraMessage(),"false","失败");
            logDebugger("doCollectInfo","",response.getExtraMessage(),"失败");
            return;
        }

        // The map is turned into JSON only for the developer-center entries; the container
        // receives the original Map object.
        String strInfoMap= FYJSONUtils.mapToJSON(infoMap);

        // 开发者中心
        sendDebugger("doCollectInfo",strInfoMap,"","success","成功");
        logDebugger("doCollectInfo",strInfoMap,"","成功");

        // The same Map reference is posted to the UI thread, so any change the caller makes to it
        // before the runnable runs is visible to the container.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doCollectInfo(infoMap);
            }
        });
    }

	/**
	 * The exit outcome comes back through exitGameCallback, which logs and forwards it to
	 * mListener without a trace report of its own.
	 */
	public void doExitGame(){
        // 开发者中心
        sendDebugger("doExitGame","","","success","成功");
        logDebugger("doExitGame","","","成功");
        // 上报
        FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        info.setLevel("1");
        info.setDesc("exit");
        info.setId("10015");
        FYLogTrace.getInstance().report(info);
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.doExitGame();
            }
        });
	}

	/***
	 * 获取本地化商品信息
	 * @param list  商品ID
	 */
	public void queryLocalProducts(final List<String> list){
		// Both a null and an empty list are refused before the container is called; only the logs
		// and trace 10036 at level 2 record the refusal.
		if(list==null || list.size()==0){
			// 开发者中心
			sendDebugger("queryLocalProducts","","list为空","false","失败");
			logDebugger("queryLocalProducts","list为空","","失败");
            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setLevel("2");
            info.setDesc("query_local_products");
            info.setId("10036");
            Map<String,Object> extra=new HashMap<>();
            extra.put("message","商品信息查询失败");
            extra.put("errorMessage","list为空");
            extra.put("code","1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(info);
			return;
		}
		// new JSONArray(list) writes the ids as a JSON array, for example ["a","b"] for the ids a
		// and b. It is used only in the logs and the trace extra.
		String productsJSON= new JSONArray(list).toString();
		// 开发者中心
        sendDebugger("queryLocalProducts",productsJSON,"","success","成功");
        logDebugger("queryLocalProducts",productsJSON,"","成功");

		// The list is handed to the container on the UI thread; the trace below does not depend on
		// the container's answer.
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.queryLocalProducts(list);
            }
        });

        // 上报
        FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
        info.setProjectVersion(VERSION);
        info.setProject("combine");
        // Level 1 here means the query was forwarded, not that products were found. The answer
        // arrives in queryLocalProductsCallback as trace 10037.
        info.setLevel("1");
        info.setDesc("query_local_products");
        info.setId("10036");
        Map<String,Object> extra=new HashMap<>();
        extra.put("message","商品信息查询");
        extra.put("extraMessage",productsJSON);
        extra.put("code","1");
        info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(info);
	}

	/**
	 * Read from FYCoreConfigManager on each call; nothing is cached in this class.
	 */
	public String getAppId(){
		return FYCoreConfigManager.getInstance().FY_GAME_APPID;
	}

	/**
	 * The device id comes from FYDeviceInfo on each call.
	 */
	public String getDeviceId(){
		return FYDeviceInfo.getDeviceUUID();
	}

	public String getChannelId(){
		return FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
	}

	/***
	 * 返回渠道标识
	 * @return
	 */
	@Deprecated
	public String getPlatformName(){
	    // Reads the same "passport_code" extra as getPassportCode, so both return the same value.
	    return FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
	}

	/***
	 * 获取登录渠道标识
	 * @return
	 */
	public String getPassportCode(){
		return FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
	}

	/***
	 * 获取支付渠道标识
	 * @return
	 */
	public String getPaymentCode(){
		// "payment_code" is a separate extra and can differ from the passport code used for login
		// and for singleLogin's key.
		return FYCombineConfigManager.getInstance().getCombineExtra("payment_code");
	}

	/**
	 * Each Activity hook forwards to the container first, then logs and records its name in
	 * FYCLifecycle, so the recorded name is that of the last hook that ran.
	 */
	public void onCreate(){
		mContainer.onCreate();
		logDebugger("onCreate","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onCreate");
	}

	public void onRestart(){
		mContainer.onRestart();
		logDebugger("onRestart","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onRestart");
	}

	/**
	 * onStart and onStop are the only hooks that change FYCLifecycle's background flag: onStart
	 * clears it and onStop sets it.
	 */
	public void onStart(){
		mContainer.onStart();
		logDebugger("onStart","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onStart");
		//进入前台
		FYCLifecycle.getInstance().setIsBackground(false);
	}

	public void onResumed(){
		mContainer.onResumed();
		logDebugger("onResumed","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onResumed");
	}

	public void onPaused(){
		mContainer.onPaused();
		logDebugger("onPaused","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onPaused");
	}

	public void onStop(){
		mContainer.onStop();
		logDebugger("onStop","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onStop");
		//进入后台
		FYCLifecycle.getInstance().setIsBackground(true);
	}

	/**
	 * Recorded as onDestroy only after the container has handled it.
	 */
	public void onDestroy(){
		mContainer.onDestroy();
		logDebugger("onDestroy","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onDestroy");
	}

	/**
	 * requestCode, resultCode and data reach the container unchanged; the log records only that
	 * the hook ran, not the codes.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		mContainer.onActivityResult(requestCode,resultCode,data);
		logDebugger("onActivityResult","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onActivityResult");
	}

	/**
	 * The new Intent is passed to the container as received.
	 */
	public void onNewIntent(Intent intent){
		mContainer.onNewIntent(intent);
		logDebugger("onNewIntent","","","成功");
		// 生命周期记录
		FYCLifecycle.getInstance().setFunName("onNewIntent");
	}

	/**
	 * This hook and the two Application hooks below do not record their name in FYCLifecycle; the
	 * Application hooks also skip the developer-center log.
	 */
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
		mContainer.onRequestPermissionsResult(requestCode,permissions,grantResults);
		logDebugger("onRequestPermissionsResult","","","成功");
	}

	/**
	 * Called from Application code, which can run before any Activity exists, so it goes straight
	 * to the container without getActivity or runOnUiThread.
	 */
	public void doApplicationOnCreate(){
		mContainer.doApplicationOnCreate();
	}

	/**
	 * Passes the base Context through unchanged to the container.
	 */
	public void doApplicationAttachBaseContext(Context base){
		mContainer.doApplicationAttachBaseContext(base);
	}

	/**
	 * Unity3D语言桥接
	 * @param func
	 * @param infoJSON
	 */
	public String bridgeCallFunc(String func,String infoJSON){
        // Dispatch is by exact, case-sensitive name. Only the getter names return a value; every
        // other name, including errors and unknown names, returns "".
        if(FYStringUtils.isEmpty(func)){
            logDebuggerUnity("bridgeCallFunc","funcName 不能为空","");
        }else if("doInit".equals(func)){
            logDebuggerUnity("bridgeCallFunc","funcName:"+func+">>use bridgeDoInit","");
        }else if("doLogin".equals(func)){
            getInstance().doLogin();
        }else if("doLogout".equals(func)){
            getInstance().doLogout();
        }else if("doSwitchAccount".equals(func)){
            getInstance().doSwitchAccount();
        }else if("doPay".equals(func)){
            // getBridgeInfo returns null for empty or unparsable JSON after logging it, and the
            // call is then dropped with "".
            JSONObject object=getBridgeInfo(func,infoJSON);
            if(object==null){
                return "";
            }
            // Both the older role, product and amount fields and the unified player, goods and
            // payAmount fields are filled from the JSON. doPay checks only the unified ones plus
            // serverId, vipLevel and paySignType. Missing keys become "" through optString's
            // default, so they fail those emptiness checks instead of being null.
            FYCombinePayInfo payInfo=new FYCombinePayInfo();
            // 适配
            payInfo.setRoleId(object.optString("roleId",""));
            payInfo.setRoleName(object.optString("roleName",""));
            payInfo.setRoleLevel(object.optString("roleLevel",""));
            payInfo.setServerId(object.optString("serverId",""));
            payInfo.setServerName(object.optString("serverName",""));
            payInfo.setProductId(object.optString("productId",""));
            payInfo.setProductName(object.optString("productName",""));
            payInfo.setAmount(object.optString("amount",""));
            payInfo.setOrderId(object.optString("orderId",""));
            payInfo.setNotifyURL(object.optString("notifyURL",""));
            payInfo.setVipLevel(object.optString("vipLevel",""));
            payInfo.setCoinType(object.optString("coinType",""));
            payInfo.setExtra(object.optString("extra",""));
            // 统一字段
            payInfo.setPlayerId(object.optString("playerId",""));
            payInfo.setPlayerName(object.optString("playerName",""));
            payInfo.setPlayerLevel(object.optString("playerLevel",""));
            payInfo.setServerId(object.optString("serverId",""));
            payInfo.setGoodsId(object.optString("goodsId",""));
            payInfo.setGoodsName(object.optString("goodsName",""));
            payInfo.setPayAmount(object.optString("payAmount",""));
            payInfo.setGameOrderId(object.optString("gameOrderId",""));
            payInfo.setVipLevel(object.optString("vipLevel",""));
            payInfo.setNotifyExt(object.optString("notifyExt",""));
            payInfo.setPaySignType(object.optString("paySignType",""));
            getInstance().doPay(payInfo);
        }else if("doPause".equals(func)){
            getInstance().doPause();
        }else if("doSetting".equals(func)){
            JSONObject object=getBridgeInfo(func,infoJSON);
            if(object==null){
                return "";
            }
            // Only the exact string "1" makes the setting visible; "true", "0" or a missing key
            // all pass false.
            String visible=object.optString("visible","");
            getInstance().doSetting("1".equals(visible));
        }else if("doUserCenter".equals(func)){
            JSONObject object=getBridgeInfo(func,infoJSON);
            if(object==null){
                return "";
            }
            FYCombineUserCenterInfo userCenterInfo=new FYCombineUserCenterInfo();
            userCenterInfo.setRoleId(object.optString("roleId",""));
            userCenterInfo.setRoleName(object.optString("roleName",""));
            userCenterInfo.setRoleLevel(object.optString("roleLevel",""));
            userCenterInfo.setPlayerId(object.optString("PlayerId",""));
            userCenterInfo.setPlayerName(object.optString("playerName",""));
            userCenterInfo.setVipLevel(object.optString("vipLevel",""));
            userCenterInfo.setServerId(object.optString("serverId",""));
            userCenterInfo.setServerName(object.optString("serverName",""));
            userCenterInfo.setVipLevel(object.optString("vipLevel",""));
            getInstance().doUserCenter(userCenterInfo);
        }else if("doCollectInfo".equals(func)){
            JSONObject object=getBridgeInfo(func,infoJSON);
            if(object==null){
                return "";
            }
            // The parsed object only confirms that the JSON is valid; the map itself is rebuilt
            // from the raw string with FYJSONUtils.jsonToMap.
            Map infoMap= FYJSONUtils.jsonToMap(infoJSON);
            getInstance().doCollectInfo(infoMap);
        }else if("doExitGame".equals(func)){
            getInstance().doExitGame();
        }else if("getDeviceId".equals(func)){
            return getInstance().getDeviceId();
        }else if("getChannelId".equals(func)){
            return getInstance().getChannelId();
        }else if("getPlatformName".equals(func)){
            return getInstance().getPlatformName();
        }else if("getAppId".equals(func)){
            return getInstance().getAppId();
        }else if("getPassportCode".equals(func)){
            return getInstance().getPassportCode();
        }else if("getPaymentCode".equals(func)){
            return getInstance().getPaymentCode();
        }else if("queryLocalProducts".equals(func)){
            JSONObject object=getBridgeInfo(func,infoJSON);
            if(object!=null){
                // optString without a default returns "" for a missing key, and "".split(",")
                // gives one empty element, so that case becomes a one-item list that passes
                // queryLocalProducts' size check. Example: "p1,p2" becomes [p1, p2]. Arrays.asList
                // returns a fixed-size list backed by the split array.
                String products=object.optString("products");
                List list=Arrays.asList(products.split(","));
                getInstance().queryLocalProducts(list);
            }
        }else if("registVersion".equals(func)){
            // Lets the Unity layer register its own module version with FYDebugger. It has its own
            // emptiness and parse checks instead of getBridgeInfo, and logs failures through
            // logDebuggerUnity.
            if(FYStringUtils.isEmpty(infoJSON)){
                logDebuggerUnity("registVersion","infoJson 不能为空","");
                return "";
            }
            JSONObject object=FYJSONUtils.jsonToJSONObject(infoJSON);
            if(object==null){
                logDebuggerUnity("registVersion","infoJson 格式错误","");
                return "";
            }
            String moduleParam=object.optString("module");
            // JSON without a module key, or with an empty one, registers under "combine"; version
            // and language become "" when absent.
            String module=FYStringUtils.isEmpty(moduleParam)?"combine":moduleParam;
            String version=object.optString("version");
            String language=object.optString("language");
            FYDRegistVersionInfo info=new FYDRegistVersionInfo();
            info.setModule(module);
            info.setVerSion(version);
            info.setLanguage(language);
            FYDebugger.getInstance().registVersion(info);
        }else{
            // Unknown names are only written to the debug log; nothing reaches the game.
            logDebuggerUnity("bridgeCallFunc","func not exist:"+func,"");
        }
        return "";
	}

    /**
     * Unity3D doInit 桥接
     */
    public String bridgeDoInit(String infoJson,final FYCombineBridgeCallback bridgeCallback){
        // Each check here logs through logDebuggerUnity only, so a bad call never reaches doInit
        // and no init trace is reported.
        if(bridgeCallback==null){
            logDebuggerUnity("bridgeDoInit","bridgeCallback 不能为空","");
            return "";
        }
        if(FYStringUtils.isEmpty(infoJson)){
            logDebuggerUnity("bridgeDoInit","infoJson 不能为空","");
            return "";
        }
        JSONObject jsonObject=FYJSONUtils.jsonToJSONObject(infoJson);
        if(jsonObject==null){
            logDebuggerUnity("bridgeDoInit","infoJson 格式错误","");
            return "";
        }
        FYCombineInitInfo initInfo=new FYCombineInitInfo();
        // Only gameVersion is taken from the JSON. A missing key gives "", and doInit then fails
        // with 12001, which reaches Unity through the wrapper below.
        initInfo.setGameVersion(jsonObject.optString("gameVersion",""));
        // The anonymous FYCombineCallback becomes mListener. It turns each callback into
        // bridgeCallback.callback with a fixed event name and the response JSON; for example, a
        // pay result arrives as ("FYCombinePayCallback", response.toJSON()).
        getInstance().doInit(initInfo,new FYCombineCallback() {
            @Override
            public void initCallback(FYCombineResponse response){
                // toJSON runs when the callback fires, so Unity receives the response as it stands
                // at that moment.
                bridgeCallback.callback("FYCombineInitCallback",response.toJSON());
            }

            @Override
            public void loginCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombineLoginCallback",response.toJSON());
            }

            @Override
            public void logoutCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombineLogoutCallback",response.toJSON());
            }

            @Override
            public void payCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombinePayCallback",response.toJSON());
            }

            @Override
            public void pausePageCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombinePausePageCallback",response.toJSON());
            }

            @Override
            public void exitGameCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombineExitGameCallback",response.toJSON());
            }

            @Override
            public void realNameCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombineRealNameCallback",response.toJSON());
            }

            @Override
            public void queryLocalProductsCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombineQueryLocalProductsCallback",response.toJSON());
            }

            @Override
            public void bindCallback(FYCombineResponse response){
                bridgeCallback.callback("FYCombineBindCallback",response.toJSON());
            }
        });
        return "";
    }

	/***************************************** 回调 ********************************************/
    private FYCombineContainerCallback mContainerCallback=new FYCombineContainerCallback() {
        // Single receiver for container results. Each method logs, some report traces or call the
        // server, and then forwards to mListener when one is set.
        @Override
        public void initCallback(FYCombineResponse response){
            FYLogTraceInfo info = new FYLogTraceInfo(); // 上报
            info.setProjectVersion(VERSION);
            info.setProject("combine");
            info.setDesc("init_callback");

            // Trace 10004 records the channel's init outcome. It is separate from 10001, which
            // records only doInit's own checks.
            if (response.getStatus() == 0) {
                info.setLevel("1");
                Map<String, Object> extra = new HashMap<>();
                extra.put("code", "0");
                extra.put("message", "combine初始化成功");
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            } else {
                info.setLevel("2");
                Map<String, Object> extra = new HashMap<>();
                extra.put("code", "1");
                extra.put("extraMessage", "combine初始化失败");
                extra.put("message", FYStringUtils.clearNull(response.getMessage()));
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            }

            info.setId("10004");
            FYLogTrace.getInstance().report(info);
            // 开发者中心
            logDebugger("FYCombineInitCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),response.getMessage());
            // sendDebugger receives status "success" whatever the response status; the outcome is
            // carried in the message text. The other callbacks below do the same.
            sendDebugger("FYCombineInitCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());

            if (mListener != null) {
                mListener.initCallback(response);
            }
        }

        @Override
        public void loginCallback(FYCombineResponse response){
            // 日志记录
            FYLogTraceInfo info = new FYLogTraceInfo(); // 上报
            info.setId("10003");
            info.setProject("combine");
            info.setProjectVersion(VERSION);
            info.setDesc("login_callback");

            // A null response from the container is replaced with status 10001 and "loginResp
            // null", so the game still gets a callback and the trace level is 2.
            if(response == null){
                response = new FYCombineResponse();
                response.setStatus(10001);
                response.setMessage("loginResp null");
                info.setLevel("2");

                logDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
                if(mListener != null){
                    mListener.loginCallback(response);
                }

                Map<String, Object> extra = new HashMap<>();
                extra.put("code", response.getStatus());
                extra.put("message", FYStringUtils.clearNull(response.getMessage()));
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                FYLogTrace.getInstance().report(info);
                // 开发者中心
                sendDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
                return;
            }

            // Status 0 means the channel login succeeded on the device; it is then verified with
            // the server through CombineLoginRequest before the game is told. Any other status
            // skips the server and is forwarded as it is.
            int status=response.getStatus();
            if(status == 0){
                final FYCombineResponse loginResponse = response;
                final CombineLoginRequest request=new CombineLoginRequest();
                String url=request.requestUrl();
                // getLoginSpecialParams supplies channel-specific fields, which are added to the
                // verification request built from the channel's response.
                Map params=request.buildParams(loginResponse,mContainer.getLoginSpecialParams());
                mVolley.request(url, params, new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean isSuccess,String responseJSON,Map headers){
                        // json解析
                        FYCombineResponse response = request.parseResponse(isSuccess, responseJSON,loginResponse);
                        // handleLoginResponse and checkLoginCallback run only when mListener is
                        // set; without a listener the server reply is only traced.
                        if(mListener!=null){
                            // 对response进行处理 默认走登录成功流程
                            FYCombineResponse combineResponse = mContainer.handleLoginResponse(response);
                            // A non-null result from handleLoginResponse replaces the parsed
                            // response for both the game and checkLoginCallback; null means the
                            // parsed response is used unchanged.
                            if(combineResponse!=null){
                                // The developer-center entry shows the response the game is about
                                // to receive.
                                logDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(combineResponse.toJSON()),combineResponse.getMessage(),String.valueOf(combineResponse.getMessage()));
                                // 回调
                                mListener.loginCallback(combineResponse);
                                mContainer.checkLoginCallback(combineResponse);
                            }else{
                                // 开发者中心
                                logDebugger("FYCombineLoginCallback",response.toJSON(),response.getMessage(),String.valueOf(response.getMessage()));
                                // 回调
                                mListener.loginCallback(response);
                                mContainer.checkLoginCallback(response);
                            }
                        }
                        // 日志记录
                        FYLogTraceInfo info = new FYLogTraceInfo(); // 上报
                        info.setId("10003");
                        info.setProject("combine");
                        info.setProjectVersion(VERSION);
                        info.setDesc("login_callback");
                        // The trace uses the parsed server response, even when handleLoginResponse
                        // substituted another one for the game.
                        int status = response.getStatus();
                        // 0 is success at level 1 with code "0". 10002 is cancellation at level 1
                        // with code "2". Anything else is a failure at level 2 with code "1" and
                        // the raw reply.
                        if (status == 0) {
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("code", "0");
                            extra.put("message", "combine登录成功");
                            extra.put("extraMessage", FYStringUtils.clearNull(responseJSON));
                            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            info.setLevel("1");
                            info.setOpenId(FYCombineUser.getInstance().getOpenId());
                            FYLogTrace.getInstance().report(info);
                            // 开发者中心
                            sendDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
                        }else if(response.getStatus() == 10002){
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("code", "2");
                            extra.put("message", "combine登录取消");
                            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            info.setLevel("1");
                            FYLogTrace.getInstance().report(info);
                            // 开发者中心
                            sendDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
                        }else{
                            info.setLevel("2");
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("code", "1");
                            extra.put("message", "combine登录失败");
                            extra.put("extraMessage", FYStringUtils.clearNull(responseJSON));
                            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            FYLogTrace.getInstance().report(info);
                            // 开发者中心
                            sendDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
                        }
                    }
                });
            }else{
                // 开发者中心
                logDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
                // 开发者中心
                sendDebugger("FYCombineLoginCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());

                if(mListener!=null){
                    mListener.loginCallback(response);
                }
                // This branch reuses the outer trace record with id 10003. Cancellation 10002 is
                // level 1; other statuses are level 2 with the channel's message.
                if (response.getStatus() == 10002) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("code", response.getStatus());
                    extra.put("message", "登录取消");
                    info.setLevel("1");
                    info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                } else {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("code", response.getStatus());
                    extra.put("message", response.getMessage());
                    info.setLevel("2");
                    info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                }
                FYLogTrace.getInstance().report(info);
            }
        }

        // The user in FYCombineUser is cleared before the game is told, whatever status the
        // response carries, so state read from the listener already reflects the logout.
        @Override
        public void logoutCallback(FYCombineResponse response){
            // 清除登录用户
            FYCombineUser.getInstance().logout();
            //  开发者中心
            logDebugger("FYCombineLogoutCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
            // 开发者中心
            sendDebugger("FYCombineLogoutCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
            if(mListener != null){
                mListener.logoutCallback(response);
            }
        }

        // order_id and game_order_id are read from the channel's response data for both trace
        // 10010 and pay event 1005. 0 is success and 11003 is cancellation, both at level 1;
        // anything else is a failure at level 2 whose message includes the response message and
        // order id.
        @Override
        public void payCallback(FYCombineResponse response){
            String orderID = String.valueOf(response.getDataValue("order_id"));
            String gameOrderID = String.valueOf(response.getDataValue("game_order_id"));

            // 日志上报
            FYLogTraceInfo info = new FYLogTraceInfo(); // 上报
            info.setId("10010");
            info.setProject("combine");
            info.setProjectVersion(VERSION);
            info.setDesc("pay_callback");
            info.setLevel("1");
            // 支付明细上报
            FYPayLogTraceInfo logTraceInfo=new FYPayLogTraceInfo(); // 上报
            logTraceInfo.setEventId("1005");
            logTraceInfo.setProject("combine");
            logTraceInfo.setProjectVersion(VERSION);
            logTraceInfo.setDesc("聚合渠道SDK回调支付结果");
            logTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
            // clearNull covers the case where no doPay has been accepted yet and mPlayerId is
            // still null.
            logTraceInfo.setPlayerId(FYStringUtils.clearNull(mPlayerId));
            logTraceInfo.setLevel("2");

            // On success the whole response JSON is stored as the trace message, so the channel's
            // data is kept in the report.
            if (response.getStatus() == 0) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("code", "0");
                extra.put("message", FYStringUtils.clearNull(response.toJSON()));
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                info.setLevel("1");

                Map<String, Object> params = new HashMap<>();
                params.put("status", "success");
                params.put("message", "成功");
                params.put("order_id", orderID);
                params.put("game_order_id", gameOrderID);
                logTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            } else if (11003 == response.getStatus()) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("code", response.getStatus());
                extra.put("message", "支付取消,订单号:" + orderID);
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                info.setLevel("1");

                Map<String, Object> params = new HashMap<>();
                params.put("status", "cancel");
                params.put("message", "支付取消");
                params.put("order_id", orderID);
                params.put("game_order_id", gameOrderID);
                logTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            } else {
                Map<String, Object> extra = new HashMap<>();
                extra.put("code", response.getStatus());
                extra.put("message", "支付失败:" + response.getMessage() + ",订单号:" + orderID);
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                info.setLevel("2");

                Map<String, Object> params = new HashMap<>();
                params.put("status", "failure");
                params.put("message", "支付失败:" + response.getMessage() + ",订单号:" + orderID);
                params.put("order_id", orderID);
                params.put("game_order_id", gameOrderID);
                logTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            }
            FYLogTrace.getInstance().report(info);
            FYPayLogTrace.getInstance().report(logTraceInfo);
            // 开发者中心
            logDebugger("FYCombinePayCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
            sendDebugger("FYCombinePayCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
            if (mListener != null) {
                mListener.payCallback(response);
            }
        }

        @Override
        public void exitGameCallback(FYCombineResponse response){
            //  开发者中心
            logDebugger("FYCombineExitGameCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
            // 开发者中心
            sendDebugger("FYCombineExitGameCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
            if (mListener != null) {
                mListener.exitGameCallback(response);
            }
        }

        // Forwarded as pausePageCallback with no logging or trace.
        @Override
        public void pauseCallback(FYCombineResponse response){
            if (mListener != null) {
                mListener.pausePageCallback(response);
            }
        }

        @Override
        public void realNameCallback(FYCombineResponse response) {
            //  开发者中心
            logDebugger("FYCombineRealNameCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
            // 开发者中心
            sendDebugger("FYCombineRealNameCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
            if (mListener != null) {
                mListener.realNameCallback(response);
            }
        }

        // Trace 10037 pairs with 10036 from queryLocalProducts; on success the whole response JSON
        // is stored as the message.
        @Override
        public void queryLocalProductsCallback(FYCombineResponse response) {
            //  开发者中心
            logDebugger("FYCombineQueryLocalProductsCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
            // 开发者中心
            sendDebugger("FYCombineQueryLocalProductsCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());

            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
            info.setId("10037");
            info.setProject("combine");
            info.setProjectVersion(VERSION);
            info.setDesc("query_local_products_callback");

            if(response.getStatus() == 0){
                Map<String,Object> params=new HashMap<>();
                params.put("code","0");
                params.put("message",FYStringUtils.clearNull(response.toJSON()));
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
                info.setLevel("1");
            }else{
                info.setLevel("2");
                Map<String,Object> params=new HashMap<>();
                params.put("code",response.getStatus());
                params.put("message",FYStringUtils.clearNull(response.getMessage()));
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            }

            FYLogTrace.getInstance().report(info);

            if (mListener != null) {
                mListener.queryLocalProductsCallback(response);
            }
        }

        @Override
        public void bindCallback(FYCombineResponse response){
            //  开发者中心
            logDebugger("FYCombineBindCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),String.valueOf(response.getMessage()));
            // 开发者中心
            sendDebugger("FYCombineBindCallback",FYStringUtils.clearNull(response.toJSON()),response.getMessage(),"success",response.getMessage());
            // Here the game is notified before trace 10038 is built and reported, the reverse of
            // queryLocalProductsCallback.
            if (mListener != null) {
                mListener.bindCallback(response);
            }

            // 上报
            FYLogTraceInfo info=new FYLogTraceInfo(); // 上报
            info.setId("10038");
            info.setProject("combine");
            info.setProjectVersion(VERSION);
            info.setDesc("bind_callback");

            if(response.getStatus() == 0){
                info.setLevel("1");
                Map<String,Object> params=new HashMap<>();
                params.put("code","0");
                params.put("message",FYStringUtils.clearNull(response.toJSON()));
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            }else{
                info.setLevel("2");
                Map<String,Object> params=new HashMap<>();
                params.put("code",response.getStatus());
                params.put("message",FYStringUtils.clearNull(response.toJSON()));
                info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
            }

            FYLogTrace.getInstance().report(info);
        }
    };

    /******************************************* 回调 ******************************************/
    // 创建response
    private FYCombineResponse createResponse(int status,String message){
	    // Puts "[combine]" in front of both message and extraMessage. For example,
	    // createResponse(9001,"goodsId不能为空") gives status 9001 and "[combine]goodsId不能为空" in each
	    // field.
	    FYCombineResponse response=new FYCombineResponse();
	    response.setStatus(status);
	    response.setExtraMessage("[combine]"+FYStringUtils.clearNull(message));
	    response.setMessage("[combine]"+FYStringUtils.clearNull(message));
	    return response;
    }

	private Activity getActivity(){
		// Returns the Activity that FYAPP currently tracks as topmost; callers post container work
		// to its UI thread, so an Activity must be present.
		return FYAPP.getInstance().getTopActivity();
	}

	// 单机登录
	private String singleLogin(){
		String passport_code=FYCombineConfigManager.getInstance().getCombineExtra("passport_code"); // 登录渠道code
		// The key ties the id to the app id and the passport code: app id X and passport code Y
		// give the key fy_X_Y and the file fy_X_Y.txt.
		String uuid_key="fy_"+FYCoreConfigManager.getInstance().FY_GAME_APPID+"_"+passport_code;
		String file_name=uuid_key+".txt";
		String uuid=null;
		// 读取外部存储
		if(FYFileUtil.isExist(file_name,getActivity())){
			// The file copy is read first and shared storage second, so either copy alone is
			// enough to restore the same id.
			uuid=FYFileUtil.read(file_name,getActivity());
		}

		// 读取共享存储
		FYStorageUtils storageUtils=new FYStorageUtils();

		// Storage is consulted only when the file was absent or empty.
		if(FYStringUtils.isEmpty(uuid)){
			uuid=storageUtils.getString(uuid_key);
		}

		// A new random UUID is written to both the external file and storage, so later calls find
		// it in either place.
		if(FYStringUtils.isEmpty(uuid)){
			uuid=FYStringUtils.getRandomUUID();
			FYFileUtil.writeExteralFile(file_name,uuid);
			storageUtils.setString(uuid_key,uuid);
		}
		return uuid;
	}

	// 开发者中心
	private void sendDebugger(String func,String params,String message,String status,String statusText){
		// status is a free string that is passed through; callers here use "success" or "false".
		// Each call also rebuilds the SDK version report and sends and logs it, so version data
		// goes out with every developer-center entry.
		FYDebuggerInfo debuggerInfo=new FYDebuggerInfo();
		debuggerInfo.setSdk("combine");
		debuggerInfo.setModule("combine");//组件名
		debuggerInfo.setMethod(func);//方法名
		debuggerInfo.setParams(params);//参数
		debuggerInfo.setUrl("");//地址
		debuggerInfo.setMessage(message);//错误信息
		debuggerInfo.setStatusText(statusText);//状态说明
		debuggerInfo.setStatus(status);//状态 true false
		mDebugger.send(debuggerInfo);

		// 上传module版本
		String jsonStr=mDebugger.getSDKVersion(NAME,mModules);
		mDebugger.reportSDKVersion(NAME,jsonStr);
		mDebugger.logSDKVersion(NAME,jsonStr);
	}

	// 开发者中心
	private void sendVersionDebugger(String module,String version){
		FYDebugerVersionInfo info=new FYDebugerVersionInfo();
		info.setModule(module);
		info.setVerSion(version);
		mDebugger.sendVersion(info);
	}

	// 开发者中心日志
	private void logDebugger(String func,String params,String message,String status){
		// Records a timestamped entry in FYDebugger and mirrors method and message to FYLog.d;
		// params and status go only to FYDebugger.
		FYDebuggerLogInfo debuggerInfo=new FYDebuggerLogInfo();
		debuggerInfo.setSdk(NAME);
		debuggerInfo.setModule("combine");//组件名
		debuggerInfo.setMethod(func);//方法名
		debuggerInfo.setMessage(message);//错误信息
		debuggerInfo.setStatus(status);//状态 true false
		debuggerInfo.setParams(params); // 参数
		// The time is taken when the entry is logged, not when the reported event happened.
		debuggerInfo.setTime(FYTimeUtils.getDate()); // 获取日志
		mDebugger.log(debuggerInfo);

		FYLog.d("SDK:"+NAME+">>combine >>method:"+func+">>message:"+message);
	}

    /***
     * unity日志无版本信息
     * @param func
     * @param message
     * @param extra
     */
	private void logDebuggerUnity(String func,String message,String extra){
        // Empty arguments are set to "" before formatting; output goes only to FYLog.d, never to
        // FYDebugger.
        if(FYStringUtils.isEmpty(func)){
            func="";
        }

        if(FYStringUtils.isEmpty(message)){
            message="";
        }

        if(FYStringUtils.isEmpty(extra)){
            extra="";
        }
        FYLog.d("#SDK:"+NAME+">>combine >>method:"+func+">>message:"+message+"extra:");
    }

    /**
     * 格式化转换
     * @param func
     * @param infoJSON
     * @return
     */
    private JSONObject getBridgeInfo(String func,String infoJSON){
        // Returns a parsed object or null. Both null cases are logged under "bridgeCallFunc" with
        // status "false", so callers only need to check for null.
        if(FYStringUtils.isEmpty(infoJSON)){
            logDebugger("bridgeCallFunc","funcName:"+func+">>infoJson 不能为空","","false");
            return null;
        }
        JSONObject object=FYJSONUtils.jsonToJSONObject(infoJSON);
        if(object==null){
            logDebugger("bridgeCallFunc","funcName:"+func+">>infoJson 格式错误","","false");
            return null;
        }
        return object;
    }

    /******************************************* 渠道适配 **************************************/
	@Deprecated
	public boolean isDev(){
		// Returns only the last value given to setDev; FYCombineURLManager and the container keep
		// their own copies.
		return isDev;
	}

	@Deprecated
	public void setDev(boolean isDev){
		// Updates three places in turn: this field, FYCombineURLManager and the container, which
		// must already have been loaded.
		this.isDev=isDev;
		FYCombineURLManager.getInstance().setIsDev(isDev);
		mContainer.setDev(isDev);
	}

	@Deprecated
	public void setDevURLMap(Map devURLMap){
		// The same map goes to FYCombineURLManager and the container; this field keeps it too.
		this.devURLMap=devURLMap;
		FYCombineURLManager.getInstance().setDevURLMap(devURLMap);
		mContainer.setDevURLMap(devURLMap);
	}

    // 注册开发者中心
    private void registerDebugerModule(){
        // Describes the module to FYDebugger. The entries reuse the func strings of the public
        // methods and callbacks, for example "doPay" and "FYCombinePayCallback", and lifecycle
        // hooks are grouped under one display name.
        FYDRegistModuleInfo module=new FYDRegistModuleInfo();
        module.setModule("combine");
        module.setVersion(VERSION);
        module.setModuleName("聚合渠道SDK");

        ArrayList<FYDMethodInfo> methods=new ArrayList<>(); // 方法
        FYDMethodInfo doInit=new FYDMethodInfo();
        doInit.setMethod("doInit");
        doInit.setMethodName("初始化");
        methods.add(doInit);

        FYDMethodInfo doLogin=new FYDMethodInfo();
        doLogin.setMethod("doLogin");
        doLogin.setMethodName("登录");
        methods.add(doLogin);

        FYDMethodInfo doLogout=new FYDMethodInfo();
        doLogout.setMethod("doLogout");
        doLogout.setMethodName("登出");
        methods.add(doLogout);

        FYDMethodInfo doSwitchAccount=new FYDMethodInfo();
        doSwitchAccount.setMethod("doSwitchAccount");
        doSwitchAccount.setMethodName("切换账号");
        methods.add(doSwitchAccount);

        FYDMethodInfo doPay=new FYDMethodInfo();
        doPay.setMethod("doPay");
        doPay.setMethodName("支付");
        methods.add(doPay);

        FYDMethodInfo doUserCenter=new FYDMethodInfo();
        doUserCenter.setMethod("doUserCenter");
        doUserCenter.setMethodName("用户中心");
        methods.add(doUserCenter);

        FYDMethodInfo doCollectInfo=new FYDMethodInfo();
        doCollectInfo.setMethod("doCollectInfo");
        doCollectInfo.setMethodName("第三方收集信息");
        methods.add(doCollectInfo);

        FYDMethodInfo doExitGame=new FYDMethodInfo();
        doExitGame.setMethod("doExitGame");
        doExitGame.setMethodName("退出游戏");
        methods.add(doExitGame);

        FYDMethodInfo onCreate=new FYDMethodInfo();
        onCreate.setMethod("onCreate");
        onCreate.setMethodName("生命周期");
        methods.add(onCreate);

        FYDMethodInfo onActivityResult=new FYDMethodInfo();
        onActivityResult.setMethod("onActivityResult");
        onActivityResult.setMethodName("生命周期");
        methods.add(onActivityResult);

        FYDMethodInfo onStart=new FYDMethodInfo();
        onStart.setMethod("onStart");
        onStart.setMethodName("生命周期");
        methods.add(onStart);

        FYDMethodInfo onStop=new FYDMethodInfo();
        onStop.setMethod("onStop");
        onStop.setMethodName("生命周期");
        methods.add(onStop);

        FYDMethodInfo onNewIntent=new FYDMethodInfo();
        onNewIntent.setMethod("onNewIntent");
        onNewIntent.setMethodName("生命周期");
        methods.add(onNewIntent);

        FYDMethodInfo onResume=new FYDMethodInfo();
        onResume.setMethod("onResume");
        onResume.setMethodName("生命周期");
        methods.add(onResume);

        FYDMethodInfo onRestart=new FYDMethodInfo();
        onRestart.setMethod("onRestart");
        onRestart.setMethodName("生命周期");
        methods.add(onRestart);

        FYDMethodInfo onPaused=new FYDMethodInfo();
        onPaused.setMethod("onPaused");
        onPaused.setMethodName("生命周期");
        methods.add(onPaused);

        FYDMethodInfo onRequestPermissionsResult=new FYDMethodInfo();
        onRequestPermissionsResult.setMethod("onRequestPermissionsResult");
        onRequestPermissionsResult.setMethodName("生命周期");
        methods.add(onRequestPermissionsResult);

        FYDMethodInfo queryLocalProducts=new FYDMethodInfo();
        queryLocalProducts.setMethod("queryLocalProducts");
        queryLocalProducts.setMethodName("获取本地化商品信息");
        methods.add(queryLocalProducts);
        module.setMethods(methods);

        // 回调
        ArrayList<FYDMethodInfo> callbackMethods=new ArrayList<>(); // 方法
        FYDMethodInfo initCallback=new FYDMethodInfo();
        initCallback.setMethod("FYCombineInitCallback");
        initCallback.setMethodName("初始化回调");
        callbackMethods.add(initCallback);

        FYDMethodInfo loginCallback=new FYDMethodInfo();
        loginCallback.setMethod("FYCombineLoginCallback");
        loginCallback.setMethodName("登录回调");
        callbackMethods.add(loginCallback);

        FYDMethodInfo payCallback=new FYDMethodInfo();
        payCallback.setMethod("FYCombinePayCallback");
        payCallback.setMethodName("支付回调");
        callbackMethods.add(payCallback);

        FYDMethodInfo logoutCallback=new FYDMethodInfo();
        logoutCallback.setMethod("FYCombineLogoutCallback");
        logoutCallback.setMethodName("登出回调");
        callbackMethods.add(logoutCallback);

        FYDMethodInfo realNameCallback=new FYDMethodInfo();
        realNameCallback.setMethod("FYCombineRealNameCallback");
        realNameCallback.setMethodName("实名认证回调");
        callbackMethods.add(realNameCallback);

        module.setCallbackMethods(callbackMethods);

        // 回调
        FYDMethodInfo exitCallback=new FYDMethodInfo();
        exitCallback.setMethod("FYCombineExitGameCallback");
        exitCallback.setMethodName("退出游戏回调");
        callbackMethods.add(exitCallback);

        FYDMethodInfo queryCallback=new FYDMethodInfo();
        queryCallback.setMethod("FYCombineQueryLocalProductsCallback");
        queryCallback.setMethodName("获取本地化商品信息回调");
        callbackMethods.add(queryCallback);

        FYDMethodInfo bindCallback=new FYDMethodInfo();
        bindCallback.setMethod("FYCombineBindCallback");
        bindCallback.setMethodName("绑定回调");
        callbackMethods.add(bindCallback);
        module.setCallbackMethods(callbackMethods);

        // Called only from the constructor, so the module is registered once for the singleton.
        mDebugger.registModule(module);
    }

    /******************************************** 聚合渠道SDK支付日志 ******************************************/
    private void payLogTraceReport(FYPayLogTraceInfo info){
        // Null-guarded wrapper around FYPayLogTrace.report, used for doPay's event 1001 reports.
        if(info!=null){
            FYPayLogTrace.getInstance().report(info);
        }
    }

	/**************************************** 插件协议定义 ******************************************/

	/**
	 * 聚合渠道sdk协议
	 */
	public interface FYCombineContainerProtocol{

		// 设置环境
		void setDev(boolean isDev);

		// 设置环境地址
		void setDevURLMap(Map devURLMap);

		/**
		 * Called once from the constructor with mContainerCallback; the container reports its
		 * results back through this object.
		 */
		void setCallback(FYCombineContainerCallback callback);

        // 获取本地化商品信息
        void queryLocalProducts(List<String> list);

		// 初始化
		void doInit(FYCombineInitInfo initInfo);

		// 登录
		void doLogin();

		// 登出
		void doLogout();

		// 切换登录
		void doSwitchAccount();

		// 支付
		void doPay(FYCombinePayInfo payInfo,FYCombineResponse response);

		// 社区
		void doPause();

		// 功能设置
		void doSetting(boolean isVisibility);

		// 用户中心
		void doUserCenter(FYCombineUserCenterInfo userCenterInfo);

        // 第三方收集信息
        void doCollectInfo(Map infoMap);

		// 退出游戏
		void doExitGame();

		// App
		void onCreate();

		void onResumed();

		void onPaused();

		void onStop();

		void onStart();

		void onDestroy();

		void onNewIntent(Intent intent);

		void onActivityResult(int requestCode,int resultCode,Intent data);

		void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults);

		void onRestart();

		// Application 生命周期
		void doApplicationOnCreate();

		void doApplicationAttachBaseContext(Context context);

		// 获取登录请求特殊参数
		String getLoginSpecialParams();

		// 获取支付请求特殊参数
		String getPaySpecialParams(FYCombinePayInfo payInfo);

        // 部分渠道对response进行兼容处理
        FYCombineResponse handleLoginResponse(FYCombineResponse response);

        // 登录回调
        void checkLoginCallback(FYCombineResponse response);
	}

	/**
	 * 聚合渠道sdk回调协议
	 */
	public interface FYCombineContainerCallback{

        // 本地化商品信息回调
        void queryLocalProductsCallback(FYCombineResponse response);

		// 初始化回调
		void initCallback(FYCombineResponse response);

        // 登录
		void loginCallback(FYCombineResponse response);

		// 登出
		void logoutCallback(FYCombineResponse response);

		// 支付
		void payCallback(FYCombineResponse response);

		// 退出游戏
		void exitGameCallback(FYCombineResponse response);

		// 社区回调
		void pauseCallback(FYCombineResponse response);

        // 实名认证
        void realNameCallback(FYCombineResponse response);

        // 绑定回调
        void bindCallback(FYCombineResponse response);
	}

	/**
	 * 聚合渠道sdk业务协议
	 */
	public interface FYCombineCallback{

		/**
		 * Game-facing results. They are implemented by the game, or by bridgeDoInit's wrapper when
		 * the caller is Unity.
		 */
		void initCallback(FYCombineResponse response);

		void loginCallback(FYCombineResponse response);

		void logoutCallback(FYCombineResponse response);

		void payCallback(FYCombineResponse response);

		void pausePageCallback(FYCombineResponse response); // 社区界面回调

		void exitGameCallback(FYCombineResponse response); // 退出游戏

        void realNameCallback(FYCombineResponse response); // 实名

        void queryLocalProductsCallback(FYCombineResponse response); // 本地化商品信息

        // 绑定回调
        void bindCallback(FYCombineResponse response);
	}

	/**
	 * 桥接回调
	 */
	public interface FYCombineBridgeCallback{
		/**
		 * func is one of the fixed event names chosen in bridgeDoInit, such as
		 * "FYCombineInitCallback", and infoJSON is the response's toJSON output.
		 */
		void callback(String func,String infoJSON);
	}

	/**
	 * 打开自定义用户中心
	 */
    private void startUserCenterActivity() {
        // The activity class is looked up by name. If it is absent, the stack trace is printed, no
        // user center opens and the game is not told.
        try {
            Class<?> clazz = Class.forName("com.brivania.combine.activity.FYCombineUseCenterActivity");
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(), clazz);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

		/**
		 * Returns the listener set by the last doInit with a non-null listener, or null if there
		 * has been none.
		 */
		public FYCombineCallback getmListener(){
			return mListener;
		}
}
