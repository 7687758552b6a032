/*
 * Wraps the server-config request: initConfig asks HttpService for the config and turns the reply
 * into an InitModel for the InitListener given at construction. The reply arrives through
 * HttpServiceListener.result, and each reply ends in either OnInitError or onInitSuccess.
 */
package com.brivania.platform.businiss.init;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the account server's config. The request carries the ids FYPInitInfo put into
 * InitConfig.
 */
public class InitServiceController {

    private InitListener listener;

    public InitServiceController(InitListener listener) {
        this.listener = listener;
    }

    public void initConfig(FYPInitInfo info) {
        HttpService.getInstance().getServerConfig(new HttpServiceListener() {
            @Override
            public void result(ServiceResponse response) {
                JSONObject data = FYJSONUtils.jsonToJSONObject(String.valueOf(response.getDataValue("data")));
                // A nonzero status, or a "data" value that does not become a JSON object, both end
                // in OnInitError with the response's message, and nothing is parsed.
                if (response.getStatus() != 0 || data == null) {
                    listener.OnInitError(response.getMessage());
                    return;
                }
                // game_section is an org.json array, which Gson cannot fill: it is set apart.
                JSONArray gameSection = data.optJSONArray("game_section");
                data.remove("game_section");
                // Gson fills InitModel from the remaining keys, using the Gson built by GsonUtil.
                InitModel initModel = new GsonUtil().getGson().fromJson(data.toString(), InitModel.class);
                // Set after Gson so the model holds the org.json array itself, or null when the
                // key was missing, because optJSONArray returns null then.
                initModel.setGame_section(gameSection);
                listener.onInitSuccess(initModel);
            }
        });
    }
}
