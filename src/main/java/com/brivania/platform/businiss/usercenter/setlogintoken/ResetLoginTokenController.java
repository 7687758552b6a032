/*
 * Sends a reset of the current login through the shared HttpService and turns the response status
 * into one callback on the listener passed to the constructor. Status 0 yields the new token
 * through onResetSuccess. One status leads to onLogout, four others to onExit, and every other
 * status to onResetError. The 3101408/3101410 pair and the error branch also show the server
 * message as a toast.
 */
package com.brivania.platform.businiss.usercenter.setlogintoken;

import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginTokenController  {

    /**
     * Receives every outcome and is never null-checked, so the constructor must be given a
     * listener.
     */
    private IResetLoginTokenListener listener;

    public ResetLoginTokenController(IResetLoginTokenListener listener) {
        this.listener = listener;
    }

    public void unLoginToken(String unionid, String token) {
        HttpService.getInstance().resetGameUserLogin(unionid, token, new HttpServiceListener() {
            @Override
            public void result(ServiceResponse response) {

                if (response.getStatus() == 0) {
                    // The "data" value is turned into a string and parsed again as JSON; a parse
                    // failure only prints the stack trace and leaves object null.
                    String data= String.valueOf(response.getDataValue("data"));
                      JSONObject object=null;
                    try {
                        object=new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Starts empty, so onResetSuccess still fires with an empty "resetToken" when
                    // data is not a JSON object; optString also gives an empty string when "token"
                    // is missing.
                    String newToken ="";
                    if (object!=null){
                        newToken=  object.optString("token");
                    }
                    Map res = new HashMap();
                    res.put("resetToken", newToken);
                    listener.onResetSuccess(res);
                }
                else if (response.getStatus() == 3110617) {
                    setLogout(response);
                }
                else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {
                    UserExitModel model = new UserExitModel();
                    model.setCode(response.getStatus());
                    model.setMessage(response.getMessage());
                    listener.onExit(model);
                }
                else if (response.getStatus()==3101408 ||response.getStatus()==3101410) {
                    UserExitModel model = new UserExitModel();
                    model.setCode(response.getStatus());
                    model.setMessage(response.getMessage());
                    listener.onExit(model);
                    FYToast.show(response.getMessage());

                }
                else {
                    Map map = new HashMap();
                    map.put(" code", response.getStatus());
                    map.put(" result", response.getMessage());
                    listener.onResetError(map);
                    FYToast.show(response.getMessage());
                }
            }

        });

    }

    /**
     * The code is fixed at 3110617 rather than read back from the response, since the only caller
     * has already checked for that status.
     */
    private void setLogout(ServiceResponse response) {
        LogoutModel logoutModel = new LogoutModel();
        logoutModel.setMessage(response.getMessage());
        logoutModel.setCode(3110617);
        listener.onLogout(logoutModel);
    }

}
