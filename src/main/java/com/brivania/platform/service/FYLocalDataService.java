/*
 * Persists login data through a single FYStorageUtils instance under fixed string keys. One key
 * holds the logged-in user as JSON; the others hold the login type and the QQ, WeChat and mobile
 * nicknames. The service is a lazily created singleton. isExistAutoLoginUser treats any non-empty
 * stored user string as a user to log in automatically.
 */
package com.brivania.platform.service;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FYLocalDataService {
	public static final String FYLOGIN_KEY = "FYP3LoginUserData";
	public static final String FY3PLOGIN_TYPE_KEY = "FY3PLOGIN_TYPE_KEY";

	public static final String FY3PLOGIN_QQ_NICKNAME_KEY = "FY3PLOGIN_QQ_NICKNAME_KEY";

	public static final String FY3PLOGIN_WECHAT_NICKNAME_KEY = "FY3PLOGIN_WECHAT_NICKNAME_KEY";

	public static final String FY3PLOGIN_MOBLIE_NICKNAME_KEY = "FY3PLOGIN_MOBLIE_NICKNAME_KEY";

	public static FYLocalDataService instance;
	private FYStorageUtils mStorageUtils;

	private FYLocalDataService() {
		this.mStorageUtils = new FYStorageUtils();
	}

	public static FYLocalDataService getInstance() {
		if (instance == null) {
			instance = new FYLocalDataService();
		}
		return instance;
	}

	/**
	 * Returns the raw JSON string stored under FYLOGIN_KEY. That string is "" after clearLoginInfo
	 * or after a save that threw.
	 */
	public String loadAllUsers() {
		return mStorageUtils.getString(FYLOGIN_KEY);
	}

	/**
	 * A null model leaves storage untouched. Otherwise the key is blanked first and then rewritten
	 * with a JSON object holding one entry: the user's open id mapped to their fields. Because the
	 * object is built fresh each time, only the latest user is kept. If building the JSON throws,
	 * the key stays blank. Fields whose getters return null are left out, because org.json's put
	 * drops null values.
	 */
	public void saveLoginUser(LoginModel loginModel) {
		if (loginModel == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		mStorageUtils.setString(FYLOGIN_KEY, "");
		JSONObject jsonObjintent = new JSONObject();

		try {
			jsonObjintent.put("unionId", loginModel.getUnion_id());
			jsonObjintent.put("openId", loginModel.getOpen_id());
			jsonObjintent.put("username", loginModel.getUsername());
			jsonObjintent.put("isTrial", loginModel.getIs_trial());
			jsonObjintent.put("token", loginModel.getToken());
			jsonObjintent.put("birthday", loginModel.getBirthday_encrypted());
			jsonObjintent.put("qqnickname", loginModel.getQq_nickname());
			jsonObjintent.put("wechatnickname", loginModel.getWechat_nickname());
			jsonObjintent.put("MOBLIE", loginModel.getMobile_encrypted());

			jsonObject.remove(loginModel.getOpen_id());
			jsonObject.put(loginModel.getOpen_id(),
					jsonObjintent);

			String userLoginModelJSON = FYJSONUtils.jsonObjectToJSON(jsonObject);
			mStorageUtils.setString(FYLOGIN_KEY,
					userLoginModelJSON);
		}  catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Blanks all five keys, which also makes isExistAutoLoginUser return false until the next
	 * save.
	 */
	public void clearLoginInfo() {
		mStorageUtils.setString(FYLOGIN_KEY, "");
		mStorageUtils.setString(FY3PLOGIN_TYPE_KEY, "");
		mStorageUtils.setString(FY3PLOGIN_QQ_NICKNAME_KEY, "");
		mStorageUtils.setString(FY3PLOGIN_WECHAT_NICKNAME_KEY, "");
		mStorageUtils.setString(FY3PLOGIN_MOBLIE_NICKNAME_KEY, "");
	}

	public void setLoginType(String type) {
		mStorageUtils.setString(FY3PLOGIN_TYPE_KEY, type);
	}

	public String getLoginType() {
		return mStorageUtils.getString(FY3PLOGIN_TYPE_KEY);
	}

	public void setLoginQQNickName(String nickName) {
		mStorageUtils.setString(FY3PLOGIN_QQ_NICKNAME_KEY, nickName);
	}

	public String getLoginQQNickName() {
		return mStorageUtils.getString(FY3PLOGIN_QQ_NICKNAME_KEY);
	}

	public void setLoginWeChatName(String nickName) {
		mStorageUtils.setString(FY3PLOGIN_WECHAT_NICKNAME_KEY, nickName);
	}

	public String getLoginWeChatNickName() {
		return mStorageUtils.getString(FY3PLOGIN_WECHAT_NICKNAME_KEY);
	}
	public void setLoginMobileChatName(String nickName) {
		mStorageUtils.setString(FY3PLOGIN_MOBLIE_NICKNAME_KEY, nickName);
	}
	public String getLoginMobiletNickName() {
		return mStorageUtils.getString(FY3PLOGIN_MOBLIE_NICKNAME_KEY);
	}

	public boolean isExistAutoLoginUser() {
		return !FYStringUtils.isEmpty(loadAllUsers());
	}



}
