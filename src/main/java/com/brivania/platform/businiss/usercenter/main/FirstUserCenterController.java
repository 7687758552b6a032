/*
 * Fetches the user-center detail for the logged-in user and turns the reply into one callback on
 * the IFirstUserCenterController passed to the constructor. getUserCenterInfo sends the stored
 * login token through HttpService and hands the reply to resultAction. resultAction branches on
 * the status code: status 0 is parsed from its "data" value with Gson and passed to onSuccess. One
 * code leads to onLogout, four others to onExit, and anything else to onError with a code/message
 * map. The last three paths also show the response message as a toast.
 */
package com.brivania.platform.businiss.usercenter.main;

import com.google.gson.Gson;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UserCenterModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

public class FirstUserCenterController {

    private GsonUtil gsonUtil;
    private Gson gson;
    private IFirstUserCenterController centerController;

    public FirstUserCenterController(IFirstUserCenterController centerController) {
        this.centerController = centerController;
        gsonUtil = new GsonUtil();
        // One Gson instance is taken from GsonUtil here and reused for every reply this controller
        // parses.
        gson = gsonUtil.getGson();
    }

    public void getUserCenterInfo() {
        // The token is read when the request is made, not when the controller is built, so each
        // call uses the current login model.
        String token = FYModelManager.getInstance().getLoginModel().getToken();
        HttpService.getInstance().userCenterDetail(token, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse response) {
                resultAction(response);
            }
        });
    }

    public void resultAction(ServiceResponse response) {
        if (response.getStatus() == 0) {
            // String.valueOf turns the data value into JSON text for Gson. If that value is null,
            // the text is "null", Gson returns null, and onSuccess receives null.
            String json = String.valueOf(response.getDataValue("data"));
            UserCenterModel model = gson.fromJson(json, UserCenterModel.class);
            centerController.onSuccess(model);
        } else if (response.getStatus() == 3110617) {
            setLogout(response);
            FYToast.show(response.getMessage());
        } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {
            UserExitModel model = new UserExitModel();
            model.setCode(response.getStatus());
            model.setMessage(response.getMessage());
            centerController.onExit(model);
            FYToast.show(response.getMessage());
        } else if (response.getStatus() == 3101408 || response.getStatus() == 3101410) {
            UserExitModel model = new UserExitModel();
            model.setCode(response.getStatus());
            model.setMessage(response.getMessage());
            centerController.onExit(model);
            FYToast.show(response.getMessage());
        } else {
            int code = response.getStatus();
            String message = response.getMessage();
            FYToast.show(message);
            Map<String, String> map = new HashMap<>();
            map.put("code", String.valueOf(code));
            map.put("message", message);
            centerController.onError(map);
        }
    }

    /**
     * The code set here is the same status that selected this path, so onLogout sees a fixed value
     * whatever else the response holds.
     */
    private void setLogout(ServiceResponse response) {
        LogoutModel model = new LogoutModel();
        model.setMessage(response.getMessage());
        model.setCode(3110617);
        centerController.onLogout(model);
    }

}
