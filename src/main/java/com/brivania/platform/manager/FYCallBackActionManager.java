/*
 * Turns the results of the login, real-name, bind and logout flows into callback info objects and
 * hands them to the platform listener, through one shared singleton built on first use. On a
 * successful login it first stores the user through FYLocalDataService and FYModelManager, may
 * open the real-name page and starts online reporting. It then decrypts the birthday with the app
 * key before calling the listener. Login cancel and bind results also send a tracking event
 * through FYPTrack, and every listener call is skipped when the held listener is null.
 */
package com.brivania.platform.manager;

import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.FYPTrackReport;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.NavigaterUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYCallBackActionManager {

    private static FYCallBackActionManager instance;
    private FYPListenerManager manager;
    private FYPlatformListener    listener;
    private FYLocalDataService dataManager;
    private InitModel initModel;

    /**
     * The instance is built on the first call, so the constructor's lookups run only then.
     */
    public static FYCallBackActionManager getInstance(){
        if(instance == null){
            instance = new FYCallBackActionManager();
        }

        return instance;
    }

    /**
     * The listener, the local data service and the init model are read once here. Every later
     * callback uses these held references rather than looking them up again.
     */
    private FYCallBackActionManager (){

        manager = FYPListenerManager.getInstance();
        listener = manager.getListener();
        dataManager = FYLocalDataService.getInstance();
        initModel = FYModelManager.getInstance().getOnInitModel();
    }

    /**
     * 登陆成功返回处理
     * @param loginModel
     */
    public void setLoginSuccessInfo (LoginModel loginModel,String loginType) {

        if(loginModel == null){
            return;
        }

        // Status 1 goes to the undo dialog and returns without saving the user, updating the
        // models or calling the listener.
        if(loginModel.getStatus() == 1) {//账号是注销状态进行撤销弹窗

            NavigaterUtil.accountUndoDialog(loginModel,loginType);

        }else {

            // The user is persisted before the login model is published and the logout flag is
            // cleared. The stored login type is only written when loginType is non-empty.
            dataManager.saveLoginUser(loginModel);

            if (!FYStringUtils.isEmpty(loginType)) {
                dataManager.setLoginType(loginType);
            }
            FYModelManager.getInstance().setLoginModel(loginModel);
            FYStatusManager.getInstance().setIslogout(false);

            dataManager.setLoginQQNickName(loginModel.getQq_nickname());
            dataManager.setLoginMobileChatName(loginModel.getMobile_encrypted());
            dataManager.setLoginWeChatName(loginModel.getWechat_nickname());
            // The real-name page opens only when the init model enables certification and the
            // status is -1 or 2. Any other status, such as the 0 set by setRealNameSuccess, skips
            // it, and the login callback below still fires in every case.
            if (initModel.getEnable_certification() == 1) {

                //已注册但是没有实名
                if (loginModel.getCertification_status() == -1) {
                    NavigaterUtil.doRealName("realName");
                }
                if (loginModel.getCertification_status() == 2) {
                    NavigaterUtil.doRealName("realName");
                }
            }

            FYPTrackReport.getInstance().onlineReport();

            FYPLoginCallbackInfo info = new FYPLoginCallbackInfo();

            // The birthday stays an empty string when there is no encrypted value. Otherwise it is
            // AES-CBC decrypted with the app key from InitConfig.
            String birthday="";
            if (!FYStringUtils.isEmpty(loginModel.getBirthday_encrypted())) {
                birthday = FYAESUtil.aesCBCEDecrypt(loginModel.getBirthday_encrypted(), InitConfig.getInstance().getmAppKey());
            }
            info.setBirthday(birthday);

            info.setOpenId(loginModel.getOpen_id());
            info.setToken(loginModel.getToken());
            info.setUnionId(loginModel.getUnion_id());
            info.setUserName(loginModel.getUsername());
            info.setMessage("成功");
            // Status 0 reports success to the listener. Cancel uses 310202 and failure uses
            // 310201.
            info.setStatus(0);

            if (listener != null) {
                listener.fypLoginCallback(info);
            }

        }
    }
    /**
     * 登陆取消回调
     */
    public void setLoginCancelInfo(String message) {

        FYPLoginCallbackInfo info = new FYPLoginCallbackInfo();
        info.setMessage(message);
        info.setStatus(310202);

        if (listener != null) {
            listener.fypLoginCallback(info);
        }

        //埋点上报
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        // Event id 40015 is also used by reportBindSuccess. The desc login_result and code "2"
        // tell this event apart.
        trackInfo.setId("40015");
        trackInfo.setDesc("login_result");
        trackInfo.setLevel("1");
        Map maptemp = new HashMap();
        maptemp.put("message","登录取消");
        maptemp.put("code",String.valueOf(2));
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(maptemp)));
        FYPTrack.getInstance().track(trackInfo);
    }

    /**
     * 登陆失败回调
     */
    public void setLoginFailInfo(String message) {

        FYPLoginCallbackInfo info = new FYPLoginCallbackInfo();

        // When FYStringUtils.isEmpty reports the message empty, the fixed default text is sent
        // instead.
        if(!FYStringUtils.isEmpty(message)){
            info.setMessage(message);
        }else {
            info.setMessage("登录失败");
        }

        info.setStatus(310201);

        if (listener != null) {
            listener.fypLoginCallback(info);
        }
    }

    /**
     * 实名成功回调
     */
    public void setRealNameSuccess(String birthdayEncrypted){
        FYPRealnameCallbackInfo info = new FYPRealnameCallbackInfo();
        // The birthday is decrypted unconditionally here, whereas setLoginSuccessInfo skips empty
        // input.
        String birthday = FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, InitConfig.getInstance().getmAppKey());
        // Remaining and total time are always sent as "0".
        info.setRemainTime("0");
        info.setTotalTime("0");
        info.setBirthday(birthday);
        info.setStatus(0);

        // getLoginModel never returns null and creates an empty model if none is set. Setting the
        // status to 0 means the cached user no longer matches the -1 or 2 real-name check.
        LoginModel loginModel = FYModelManager.getInstance().getLoginModel();
        loginModel.setCertification_status(0);
        FYModelManager.getInstance().setLoginModel(loginModel);

        if (listener != null) {
            listener.fypRealnameCallback(info);
        }
    }

    /**
     * 绑定成功回调
     */
    public void setBindSuccess() {

        FYPBindCallbackInfo info = new FYPBindCallbackInfo();
        info.setStatus(0);

        if (listener != null) {
            listener.fypBindCallback(info);
        }
        // Tracking runs after the listener call, and it still runs when there is no listener.
        reportBindSuccess();
    }

    /**
     * 绑定失败回调
     */
    public void setBindFail(String message) {

        FYPBindCallbackInfo info = new FYPBindCallbackInfo();
        info.setStatus(-1);
        info.setMessage(message);

        if (listener != null) {
            listener.fypBindCallback(info);
        }

        // The failure is tracked with the same message that was passed to the listener.
        reportBindError(message);

    }

    /**
     * 登出回调
     */
    public void setLogout() {

        FYPLogoutCallbackInfo info = new FYPLogoutCallbackInfo();
        info.setStatus(0);

        if (listener != null) {
            listener.fypLogoutCallback(info);
        }
    }

    /**
     * 实名认证取消
     */
    public void setRealNameCancel() {
        FYPRealnameCallbackInfo info = new FYPRealnameCallbackInfo();
        info.setStatus(310402);

        if (listener != null) {
            listener.fypRealnameCallback(info);
        }
    }

    /**
     * 绑定失败埋点
     */
    private void reportBindError(String message) {
        // This event uses id 40016, code "1" and the caller's message. The success event uses
        // 40015.
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40016");
        info.setDesc("bind_result");
        info.setLevel("1");
        Map maptemp = new HashMap();
        maptemp.put("message",message);
        maptemp.put("code",String.valueOf(1));
        info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(maptemp)));
        FYPTrack.getInstance().track(info);
    }
    /**
     * 绑定成功埋点
     */
    private void reportBindSuccess() {
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40015");
        info.setDesc("bind_result");
        info.setLevel("1");
        Map maptemp = new HashMap();
        maptemp.put("message","绑定成功");
        maptemp.put("code",String.valueOf(0));
        info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(maptemp)));
        FYPTrack.getInstance().track(info);
    }

}
