/*
 * Builds and sends every account-server request. Each public method names a path constant and its
 * field pairs; post merges them into buildCommonParams, signs the whole map with the app key, and
 * POSTs it through one shared FYVolley client. The reply becomes a ServiceResponse handed to the
 * caller's listener exactly once, whether or not the request succeeded. The singleton is created
 * on the first getInstance call, and the base address is looked up per request, so an environment
 * change applies to the next call.
 */
package com.brivania.platform.service;

import com.android.volley.Request;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.api.IHttpService;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYPURLManager;
import com.brivania.platform.model.ServiceResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account server requests: signed form posts to FYPURLManager.getBaseURL() plus the path of the
 * call. The envelope {status, message, data} becomes a ServiceResponse, "data" holding the JSON
 * text of the data field; a failed request gives the net error's code and text.
 */
public class HttpService implements IHttpService {

	/**
	 * Paths are appended to the base address as they are, so each one begins with a slash.
	 */
	public static final String CONTENT = "/content/get";
	public static final String FAST_LOGIN = "/user/fast-login";
	public static final String VCODE_SEND = "/vcode/send";
	public static final String VCODE_VERIFY = "/vcode/verify";
	public static final String MOBILE_LOGIN = "/user/mobile-login";
	public static final String MOBILE_BIND = "/user/mobile-bind";
	public static final String MOBILE_REBIND = "/user/mobile-rebind";
	public static final String MOBILE_CHECK_BIND = "/user/mobile-check-bind";
	public static final String REAL_NAME_CONTENT = "/certification/content";
	public static final String CERTIFICATION = "/certification/set";
	public static final String WECHAT_LOGIN = "/wechat/login";
	public static final String WECHAT_BIND = "/wechat/bind";
	public static final String WECHAT_CHECK_BIND = "/wechat/check-bind";
	public static final String WECHAT_UNBIND = "/wechat/unbind";
	public static final String QQ_LOGIN = "/qq/login";
	public static final String QQ_BIND = "/qq/bind";
	public static final String QQ_CHECK_BIND = "/qq/check-bind";
	public static final String QQ_UNBIND = "/qq/unbind";
	public static final String SERVER_CONFIG = "/config/get";
	public static final String USER_CENTER = "/user/detail";
	public static final String REVOKE_DEREGISTRATION = "/user/revoke-deregistration";
	public static final String USER_FREEZE = "/user/freeze";
	public static final String SHANYAN_LOGIN = "/shanyan/login";
	public static final String RESET_LOGIN = "/user/reset-login";

	private static HttpService instance;
	private FYVolley volley;

	private HttpService() {
		// One client serves every call, and the method is fixed as POST here rather than chosen
		// per request.
		volley = new FYVolley(Request.Method.POST);
	}

	public static HttpService getInstance() {
		if (instance == null) {
			// Created lazily, and every caller shares the same client.
			instance = new HttpService();
		}
		return instance;
	}

	@Override
	public void getContent(String gradeType, String token, HttpServiceListener listener) {
		post(CONTENT, listener, "grade_type", gradeType, "token", token);
	}

	@Override
	public void fastLogin(String username, String token, String unionId, HttpServiceListener listener) {
		post(FAST_LOGIN, listener, "username", username, "token", token, "union_id", unionId);
	}

	@Override
	public void vcodeSend(String mobile, String scene, HttpServiceListener listener) {
		post(VCODE_SEND, listener, "mobile", mobile, "scene", scene);
	}

	@Override
	public void vcodeVerify(String mobile, String scene, String vcode, HttpServiceListener listener) {
		// The scene is sent as given, for example "unbind" from UnBindPhoneController.
		post(VCODE_VERIFY, listener, "mobile", mobile, "scene", scene, "vcode", vcode);
	}

	@Override
	public void mobileLogin(String mobile, String verifyToken, HttpServiceListener listener) {
		post(MOBILE_LOGIN, listener, "mobile", mobile, "verify_token", verifyToken);
	}

	@Override
	public void mobileBind(String mobile, String token, String verifyToken, HttpServiceListener listener) {
		post(MOBILE_BIND, listener, "mobile", mobile, "token", token, "verify_token", verifyToken);
	}

	@Override
	public void mobileReBind(String mobile, String token, String verifyToken, String unbindVerifyToken, HttpServiceListener listener) {
		// unbindVerifyToken is the verifyToken from the old-number check, sent beside the new
		// number's own verify token.
		post(MOBILE_REBIND, listener, "mobile", mobile, "token", token, "verify_token", verifyToken,
				"unbind_verify_token", unbindVerifyToken);
	}

	@Override
	public void moblieCheckBind(String mobile, String token, HttpServiceListener listener) {
		post(MOBILE_CHECK_BIND, listener, "mobile", mobile, "token", token);
	}

	@Override
	public void getRealNameContent(HttpServiceListener listener) {
		// Sends only the common fields and the sign.
		post(REAL_NAME_CONTENT, listener);
	}

	@Override
	public void setCertification(String realname, String identity_card, String token, HttpServiceListener listener) {
		post(CERTIFICATION, listener, "realname", realname, "identity_card", identity_card, "token", token);
	}

	@Override
	public void wechatLogin(String code, HttpServiceListener listener) {
		post(WECHAT_LOGIN, listener, "code", code);
	}

	@Override
	public void wechatBind(String code, String token, HttpServiceListener listener) {
		post(WECHAT_BIND, listener, "code", code, "token", token);
	}

	@Override
	public void wechatCheckBind(String code, String token, HttpServiceListener listener) {
		post(WECHAT_CHECK_BIND, listener, "code", code, "token", token);
	}

	@Override
	public void wechatUnbind(String token, HttpServiceListener listener) {
		// The login token alone identifies the account to unbind.
		post(WECHAT_UNBIND, listener, "token", token);
	}

	@Override
	public void qqLogin(String accessToken, HttpServiceListener listener) {
		post(QQ_LOGIN, listener, "access_token", accessToken);
	}

	@Override
	public void qqBind(String accessToken, String token, HttpServiceListener listener) {
		post(QQ_BIND, listener, "access_token", accessToken, "token", token);
	}

	@Override
	public void qqCheckBind(String accessToken, String token, HttpServiceListener listener) {
		post(QQ_CHECK_BIND, listener, "access_token", accessToken, "token", token);
	}

	@Override
	public void qqUnbind(String token, HttpServiceListener listener) {
		post(QQ_UNBIND, listener, "token", token);
	}

	@Override
	public void getServerConfig(HttpServiceListener listener) {
		post(SERVER_CONFIG, listener);
	}

	@Override
	public void userCenterDetail(String token, HttpServiceListener listener) {
		post(USER_CENTER, listener, "token", token);
	}

	@Override
	public void revokeGameDeregiStration(String unionId, String token, HttpServiceListener listener) {
		post(REVOKE_DEREGISTRATION, listener, "union_id", unionId, "token", token);
	}

	/**
	 * @param type "1" keeps the account, "2" quits
	 */
	@Override
	public void userFreeze(String token, String type, HttpServiceListener listener) {
		post(USER_FREEZE, listener, "token", token, "type", type);
	}

	@Override
	public void onShanYanLogin(String shanyanToken, HttpServiceListener listener) {
		post(SHANYAN_LOGIN, listener, "shanyan_token", shanyanToken);
	}

	@Override
	public void resetGameUserLogin(String unionId, String token, HttpServiceListener listener) {
		post(RESET_LOGIN, listener, "union_id", unionId, "token", token);
	}

	/**
	 * Fields every account request carries, before the sign.
	 */
	public static Map<String, String> buildCommonParams() {
		InitConfig config = InitConfig.getInstance();
		// The id is normalized before the length check, so a 36-character hyphenated UUID is
		// hashed below while a 32-character id is kept as it is.
		String deviceId = FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID());
		//超过32位时取MD5
		if (deviceId.length() > 32) {
			deviceId = FYMD5Utils.md5(deviceId);
		}
		Map<String, String> params = new HashMap<>();
		params.put("app_id", config.getmAppId());
		params.put("channel_id", config.getmChannelId());
		params.put("company_id", config.getCompanyId());
		params.put("device_id", deviceId);
		params.put("os", "1");
		params.put("sdk_version", FYPlatform.FYPlatformVersion);
		// Both values are read fresh on every build, so each request carries the current ones.
		params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
		params.put("startup_id", FYServerConfigManager.getInstance().getStartUpId());
		params.put("sign_type", "md5");
		// A new 8-character nonce on each call makes two otherwise identical requests sign
		// differently.
		params.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8));
		params.put("sign_version", "1.0");
		return params;
	}

	/**
	 * Shared by every endpoint: it builds, signs, sends and converts the reply.
	 */
	private void post(String path, final HttpServiceListener listener, String... keyValues) {
		Map<String, String> params = buildCommonParams();
		// Varargs are read as key/value pairs; with an odd count the last key has no value and is
		// skipped, so (a, 1, b) adds only a.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// A call field with the same name as a common field overwrites it before signing.
			params.put(keyValues[i], FYStringUtils.clearNull(keyValues[i + 1]));
		}
		// The sign is computed last, over the common and call fields together, so any field added
		// after this line would go unsigned.
		params.put("sign", FYSignUtils.sign(params, InitConfig.getInstance().getmAppKey()));
		volley.request(FYPURLManager.getInstance().getBaseURL() + path, params, new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean isSuccess, String body, Map info) {
				ServiceResponse response = new ServiceResponse();
				// A failed request never reaches parsing; json is also null when the body yields
				// no object, and both cases take the net-error branch.
				JSONObject json = isSuccess ? FYJSONUtils.jsonToJSONObject(body) : null;
				if (json == null) {
					FYNetErrorResponse error = new FYNetErrorResponse(info, false);
					response.setStatus(error.getNetCode());
					response.setMessage(error.getDataValue());
				} else {
					// A reply without a status gets -1, so it never reads as the success status 0.
					response.setStatus(json.optInt("status", -1));
					response.setMessage(json.optString("message"));
					// data is kept as text for callers to parse; UnBindPhoneController, for one,
					// builds a JSONObject from it.
					response.setDataValue("data", json.optString("data"));
				}
				// Reached on both branches, so the listener is called exactly once per request.
				listener.result(response);
			}
		});
	}
}
