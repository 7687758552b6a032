/*
 * Builds the order form from FYCombinePayInfo, signs it and parses the server's answer into an
 * FYCombineResponse. It also holds buildCommonParams and sign, which CombineLoginRequest shares.
 * Those two fix the order every combine form is built in: common fields, then special params, then
 * the call's own fields, then the sign.
 */
package com.brivania.combine.request;

import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 创建聚合订单: a signed form to the combine server's order call, whose data gives order_id and
 * notify_url.
 */
public class CombineOrderRequest {

    public static final String PATH = "/order";

    public String requestUrl() {
        return FYCombineURLManager.getInstance().getCombineUrl() + PATH;
    }

    public Map buildParams(FYCombinePayInfo payInfo, String specialParams) {
        Map<String, String> params = buildCommonParams(specialParams);
        // Pay fields are put after the common and special params, so on a name clash the pay info
        // wins.
        params.put("player_id", payInfo.getPlayerId());
        params.put("player_name", payInfo.getPlayerName());
        params.put("player_level", payInfo.getPlayerLevel());
        params.put("server_id", payInfo.getServerId());
        params.put("server_name", payInfo.getServerName());
        params.put("vip_level", payInfo.getVipLevel());
        params.put("goods_id", payInfo.getGoodsId());
        params.put("goods_name", payInfo.getGoodsName());
        params.put("pay_amount", payInfo.getPayAmount());
        params.put("game_order_id", payInfo.getGameOrderId());
        params.put("notify_ext", payInfo.getNotifyExt());
        params.put("notify_url", payInfo.getNotifyURL());
        params.put("pay_sign_type", payInfo.getPaySignType());
        // Signing comes last, after every field, and nothing should be added to the returned map
        // after it.
        return sign(params);
    }

    /**
     * A failed request or a body that is not JSON gives status -1; otherwise the server's status
     * and message, with order_id and notify_url when the status is 0.
     */
    public FYCombineResponse parseResponse(boolean isSuccess, String json) {
        FYCombineResponse response = new FYCombineResponse();
        response.setExtraMessage(FYStringUtils.clearNull(json));
        // When isSuccess is false the body is not parsed, so even a server error body ends as
        // status -1, with the raw body kept in extraMessage.
        JSONObject object = isSuccess ? FYJSONUtils.jsonToJSONObject(json) : null;
        if (object == null) {
            response.setStatus(-1);
            response.setMessage("[combine]创建订单失败");
            return response;
        }
        // A JSON body without "status" also gives -1, the same as a failed request; only
        // extraMessage tells the two apart.
        response.setStatus(object.optInt("status", -1));
        response.setMessage(object.optString("message"));
        JSONObject data = object.optJSONObject("data");
        // Order data is copied only on status 0; a data object lacking order_id or notify_url
        // gives "" for it.
        if (response.getStatus() == 0 && data != null) {
            response.setDataValue("order_id", data.optString("order_id"));
            response.setDataValue("notify_url", data.optString("notify_url"));
        }
        return response;
    }

    /**
     * The app, user and device fields of every combine call, then the container's special params
     * (a JSON object, or "").
     */
    static Map<String, String> buildCommonParams(String specialParams) {
        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", FYStringUtils.clearNull(config.FY_GAME_APPID));
        params.put("channel_id", FYStringUtils.clearNull(config.FY_GAME_CHANNELID));
        params.put("open_id", FYStringUtils.clearNull(FYCombineUser.getInstance().getOpenId()));
        params.put("game_version", FYStringUtils.clearNull(FYCombineUser.getInstance().getGameVersion()));
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("os", "1");
        params.put("sdk_version", FYCombine.VERSION);
        params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
        params.put("sign_type", "md5");
        params.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8));
        params.put("sign_version", "1.0");
        // When specialParams parses to an object, each value is added as a string and can replace
        // a common field, so a special "channel_id" overrides the configured one.
        JSONObject special = FYJSONUtils.jsonToJSONObject(specialParams);
        if (special != null) {
            Iterator<String> keys = special.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, special.optString(key));
            }
        }
        return params;
    }

    // 签名: the game's app key over every param put so far
    static Map<String, String> sign(Map<String, String> params) {
        // The map is changed in place and returned for chaining; the app key is used only to sign
        // and is not itself put in params.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        return params;
    }
}
