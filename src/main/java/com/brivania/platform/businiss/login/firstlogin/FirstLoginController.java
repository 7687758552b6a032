/*
 * Drives a phone-number login flow and reports each outcome to an IFirstLoginListener. vCodeSend
 * checks the phone locally and only answers through onLoginExtend. vcodeVerify asks HttpService to
 * verify a code and, on status 0, hands back the response's verify_token in a VerifyVcode message,
 * which a caller can pass as moblieLoginAction's verifyToken. moblieLoginAction's response is
 * routed to onLoginSuccess, onUndo or onLoginError. Each of those outcomes is also tracked as
 * event 40015, and success additionally as point event 5005.
 */
package com.brivania.platform.businiss.login.firstlogin;

import com.google.gson.Gson;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.listener.HttpServiceListener;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.ServiceResponse;
import com.brivania.platform.model.UndoModel;
import com.brivania.platform.service.HttpService;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.GsonUtil;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginController {

  /**
   * Holds the model from the latest status-0 login response; it is overwritten on each success and
   * left as is on failure.
   */
  private LoginModel loginModel;
  private GsonUtil gsonUtil;
  private Gson gson;
  private IFirstLoginListener loginListener;
  private String lastPhone = "";

  /**
   * Every result path calls the listener without a null check, so it must be non-null. Login and
   * undo parsing share the Gson built by GsonUtil.
   */
  public FirstLoginController(IFirstLoginListener loginListener) {

    this.loginListener = loginListener;
    gsonUtil = new GsonUtil();
    gson = gsonUtil.getGson();
  }

  public void moblieLoginAction(String mobile, String verifyToken) {
    HttpService.getInstance().mobileLogin(mobile, verifyToken, new HttpServiceListener() {
      @Override
      public void result(ServiceResponse response) {
        resultLoginAction(response);
      }
    });
  }

  /**
   * Only the length is checked, so a null phone throws NullPointerException, and no request is
   * sent here: "13800000000" yields {type=sendVcode, phone=13800000000}, while "1380000" yields
   * PhoneFail.
   */
  public void vCodeSend(String phone) {

    if (phone.length() < 11) {
      Map<String, String> messageMap = new HashMap<>();
      messageMap.put("type", "PhoneFail");
      messageMap.put("msg", "手机号错误");
      loginListener.onLoginExtend(messageMap);
      return;
    }
    Map<String, String> messageMap = new HashMap<>();
    messageMap.put("type", "sendVcode");
    messageMap.put("phone", phone);
    loginListener.onLoginExtend(messageMap);
  }

  public void vcodeVerify(String phone, final String vCode) {

    // A phone shorter than 4 characters fails locally with the wrong-code toast and
    // VerifyVcodeFail, and no request is sent. The code itself is not checked here.
    if (phone.length() < 4) {
      FYToast.show("验证码输入错误，请重新输入");
      Map<String, String> messageMap = new HashMap<>();
      messageMap.put("type", "VerifyVcodeFail");
      messageMap.put("msg", "验证码失败");
      loginListener.onLoginExtend(messageMap);
      return;
    }

    // Sends the scene "login" with the code, and the response goes to resultCodeVerifyAction.
    HttpService.getInstance().vcodeVerify(phone, "login", vCode, new HttpServiceListener() {
      @Override
      public void result(ServiceResponse response) {
        resultCodeVerifyAction(response);
      }
    });
  }

  /**
   * Routes on status: 0 parses "data" as a LoginModel, 3101611 and 3101612 parse it as an
   * UndoModel, and any other status is a failure. In each branch the listener is notified before
   * tracking.
   */
  private void resultLoginAction(ServiceResponse response) {
    if (response.getStatus() == 0) {
      /****************SDK登录请求成功*****************/
      String resultObj = String.valueOf(response.getDataValue("data"));
      loginModel = gson.fromJson(resultObj, LoginModel.class);
      // The "moblielogin" tag tells the listener which login path produced the model.
      loginListener.onLoginSuccess(loginModel, "moblielogin");
      //上报
      report5005EventId("1");
      reportLoginSuccess(loginModel);
    } else if (response.getStatus() == 3101611 || response.getStatus() == 3101612) {
      //账号处于冷静期
      String resultObj = String.valueOf(response.getDataValue("data"));
      UndoModel undoModel = gson.fromJson(resultObj, UndoModel.class);
      loginListener.onUndo(undoModel);
      //上报
      reportLoginUndo(undoModel);
    } else {
      Map<String, String> messageMap = new HashMap<>();
      messageMap.put("type", "LoginFail");
      messageMap.put("msg", response.getMessage());
      loginListener.onLoginError(messageMap);
      // The server message is shown as a toast only after the listener has been notified, and it
      // is then tracked with code "1".
      FYToast.show(response.getMessage());
      //上报
      reportLoginFalse(response);
    }
  }

  private void resultCodeVerifyAction(ServiceResponse response) {
    if (response.getStatus() == 0) {
      String resultObj = String.valueOf(response.getDataValue("data"));
      JSONObject userInfo = null;
      // A parse error is only printed, so userInfo stays null and the check below turns it into
      // the same VerifyVcodeFail message as a non-zero status.
      try {
        userInfo = new JSONObject(resultObj);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      if (userInfo == null) {
        Map<String, String> messageMap = new HashMap<>();
        messageMap.put("type", "VerifyVcodeFail");
        messageMap.put("msg", "验证码失败");
        loginListener.onLoginExtend(messageMap);
        return;
      }
      // optString returns an empty string when verify_token is absent, so a status-0 response
      // without it still yields a VerifyVcode message carrying an empty token.
      String verfyToken = userInfo.optString("verify_token");
      Map<String, String> messageMap = new HashMap<>();
      messageMap.put("type", "VerifyVcode");
      messageMap.put("verifyToken", verfyToken);
      loginListener.onLoginExtend(messageMap);
    } else {
      Map<String, String> messageMap = new HashMap<>();
      messageMap.put("type", "VerifyVcodeFail");
      messageMap.put("msg", "验证码失败");
      loginListener.onLoginExtend(messageMap);
      FYToast.show(response.getMessage());
    }
  }

  /**
   * Builds point event 5005 "login_result", whose properties are the mode map serialized as a JSON
   * string.
   */
  private void report5005EventId(String mode) {
    FYPPointReportModel pointModel = new FYPPointReportModel();
    Map<String, String> messageMap = new HashMap<>();
    messageMap.put("mode", mode);
    JSONObject jObject = new JSONObject(messageMap);
    String jsonStr = jObject.toString();
    pointModel.setEventId("5005");
    pointModel.setEventName("login_result");
    pointModel.setProperties(jsonStr);
    FYPPointReport.getInstance().track(pointModel);
  }

  //登录成功
  private void reportLoginSuccess(LoginModel loginModel) {
    // All three login trackers share id 40015, desc login_result and level 1; only the extra JSON
    // differs.
    FYPTrackInfo trackInfo = new FYPTrackInfo();
    trackInfo.setId("40015");
    trackInfo.setDesc("login_result");
    trackInfo.setLevel("1");
    // Values are typed as Object so the certification status is stored as the model returns it,
    // not forced to a string.
    Map<String, Object> messageMap = new HashMap<>();
    messageMap.put("unionId", loginModel.getUnion_id());
    messageMap.put("openId", loginModel.getOpen_id());
    messageMap.put("IsCertificate", loginModel.getCertification_status());
    messageMap.put("message", "登录成功");
    messageMap.put("code", "0");
    JSONObject jObject = new JSONObject(messageMap);
    trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jObject));
    FYPTrack.getInstance().track(trackInfo);
  }

  //登录处于未注销期
  private void reportLoginUndo(UndoModel undoModel) {
    FYPTrackInfo trackInfo = new FYPTrackInfo();
    trackInfo.setId("40015");
    trackInfo.setDesc("login_result");
    trackInfo.setLevel("1");
    Map<String, String> messageMap = new HashMap<>();
    messageMap.put("unionId", undoModel.getUnion_id());
    messageMap.put("message", "账号处于冷静期");
    // The cooling-off case is tracked with code "0", the same as success, and differs only by its
    // message and the absence of openId and IsCertificate.
    messageMap.put("code", "0");
    JSONObject jObject = new JSONObject(messageMap);
    trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jObject));
    FYPTrack.getInstance().track(trackInfo);
  }

  //登录失败
  private void reportLoginFalse(ServiceResponse response) {
    FYPTrackInfo trackInfo = new FYPTrackInfo();
    trackInfo.setId("40015");
    trackInfo.setDesc("login_result");
    trackInfo.setLevel("1");
    Map<String, String> messageMap = new HashMap<>();
    // Only the server message and code "1" are sent; no user identifiers exist on this path.
    messageMap.put("message", response.getMessage());
    messageMap.put("code", "1");
    JSONObject jObject = new JSONObject(messageMap);
    trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jObject));
    FYPTrack.getInstance().track(trackInfo);
  }
}
