/*
 * Turns a channel login into a combine login in two steps on one object. buildParams turns the
 * channel's FYCombineResponse into a signed form for requestUrl, and parseResponse merges the
 * server's data back into that same object and records the user in FYCombineUser. The same
 * instance must therefore reach both calls; on success parseResponse returns it changed in place.
 */
package com.brivania.combine.request;

import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 登录校验: the channel's login (user_id, token, plus the container's special params such as
 * union_id) checked by the combine server, which answers the user it names.
 */
public class CombineLoginRequest {

    public static final String PATH = "/login";

    public String requestUrl() {
        return FYCombineURLManager.getInstance().getCombineUrl() + PATH;
    }

    public Map buildParams(FYCombineResponse channelLogin, String specialParams) {
        // Common fields and special params go in before user_id and token, so a special param with
        // either name is replaced by the channel's value; all are signed together.
        Map<String, String> params = CombineOrderRequest.buildCommonParams(specialParams);
        // The channel login must hold user_id and token as Strings or leave them unset, or this
        // cast fails.
        params.put("user_id", FYStringUtils.clearNull((String) channelLogin.getDataValue("user_id")));
        params.put("token", FYStringUtils.clearNull((String) channelLogin.getDataValue("token")));
        return CombineOrderRequest.sign(params);
    }

    /**
     * Status 0: the channel's login with the server's data added, and FYCombineUser logged in as
     * its user_id/open_id. Otherwise the server's status and message; 10001 when the request
     * failed or the body is not JSON.
     */
    public FYCombineResponse parseResponse(boolean isSuccess, String json, FYCombineResponse channelLogin) {
        JSONObject object = isSuccess ? FYJSONUtils.jsonToJSONObject(json) : null;
        if (object == null || object.optInt("status", -1) != 0) {
            FYCombineResponse response = new FYCombineResponse();
            response.setStatus(object == null ? 10001 : object.optInt("status", -1));
            response.setMessage(object == null ? "[combine]登录校验失败" : object.optString("message"));
            response.setExtraMessage(FYStringUtils.clearNull(json));
            return response;
        }
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Server values are copied as strings and overwrite same-named channel keys, so
                // the server's user_id and open_id are the ones given to login below.
                channelLogin.setDataValue(key, data.optString(key));
            }
        }
        FYCombineUser.getInstance().login((String) channelLogin.getDataValue("user_id"), (String) channelLogin.getDataValue("open_id"));
        return channelLogin;
    }
}
