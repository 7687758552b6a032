/*
 * Sends the QQ unbind request with the current login token and turns the returned status into
 * exactly one call on the listener passed to the constructor. Status 0 becomes onUnBindSuccess
 * with a map whose "code" is the String "0". Status 3110617 becomes onLogout. Statuses 3101611,
 * 3101612, 3101408 and 3101410 become onExit. Any other status shows the server message as a toast
 * and goes to onUnBindError. The controller holds no state besides the listener.
 */
package com.brivania.platform.businiss.usercenter.unbindqq;

import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

/*
* 解绑
* */

public class UnBindQQController {
    /**
     * Set once in the constructor; every branch of the response handler calls into it.
     */
    private IUnBindQQListener listener;

    public UnBindQQController(IUnBindQQListener listener) {
        this.listener = listener;
    }

    /**
     * qq解绑接口
     */
    public void unQQBind() {
        // The token is read each time unQQBind runs, not at construction, so it reflects the login
        // model as it is then; getLoginModel must return a model here.
        String token = FYModelManager.getInstance().getLoginModel()
                .getToken();
        HttpService.getInstance().qqUnbind(token,
                new HttpServiceListener() {
                    @Override
                    public void result(ServiceResponse response) {
                        // On success "code" holds the String "0", but the error branch below
                        // stores the int status, so a reader of "code" must accept both types.
                        if (response.getStatus() == 0) {
                            Map<String, Object> formMapSts = new HashMap<>();
                            formMapSts.put("code", "0");
                            listener.onUnBindSuccess(formMapSts);
                        } else if (response.getStatus() == 3110617) {
                            setLogout(response);
                        } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {
                            // Both exit branches copy the status and message unchanged, so a
                            // listener can still tell the four codes apart through getCode.
                            UserExitModel exitModel = new UserExitModel();
                            exitModel.setCode(response.getStatus());
                            exitModel.setMessage(response.getMessage());
                            listener.onExit(exitModel);
                        } else if (response.getStatus() == 3101408 || response.getStatus() == 3101410) {
                            UserExitModel exitModel = new UserExitModel();
                            exitModel.setCode(response.getStatus());
                            exitModel.setMessage(response.getMessage());
                            listener.onExit(exitModel);
                        } else {
                            // The toast is shown here, before onUnBindError, so the listener only
                            // has to restore its own UI.
                            FYToast.show(response.getMessage());
                            Map<String, Object> formMapSts = new HashMap<>();
                            formMapSts.put("code", response.getStatus());
                            listener.onUnBindError(formMapSts);

                        }
                    }
                });

    }

    /**
     * Uses the fixed code 3110617 rather than the response status; the two match because only the
     * 3110617 branch calls this method.
     */
    private void setLogout(ServiceResponse response) {
        LogoutModel model = new LogoutModel();
        model.setMessage(response.getMessage());
        model.setCode(3110617);
        listener.onLogout(model);
    }
}
