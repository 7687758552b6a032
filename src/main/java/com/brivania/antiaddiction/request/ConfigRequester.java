/*
 * Sends a signed POST to the anti-addiction "health/config/get" action and hands the raw Volley
 * result to the caller's response without parsing it.
 */
package com.brivania.antiaddiction.request;

import com.android.volley.Request;
import com.brivania.antiaddiction.manager.ApiHost;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;

/**
 * 获取防沉迷配置 (health/config/get), with the params FYANServerConfigManager's retry sends.
 */

public class ConfigRequester {

    private static ConfigRequester instance;

    private FYVolley volley = new FYVolley(Request.Method.POST);

    public static ConfigRequester getInstance() {
        if (instance == null) {
            instance = new ConfigRequester();
        }
        return instance;
    }

    public void getConfig(FYVolley.FYVolleyResponse response) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sdk_version", "3.3.42");
        params.put("sign_type", "md5");
        // The nonce is the first 8 characters of a random UUID, so each request carries a fresh
        // signed value.
        params.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8));
        params.put("sign_version", "1.0");
        params.put("is_debug", FYCoreConfigManager.getInstance().FY_GAME_DEBUG);
        params.put("api_version", "1.1");
        // The sign is computed over every param put before it, so a param added after this line
        // would not be covered by the signature.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        // The base URL is read at call time, so it follows the current environment.
        volley.request(ApiHost.getInstance().getBaseUrl() + "health/config/get", params, response);
    }
}
