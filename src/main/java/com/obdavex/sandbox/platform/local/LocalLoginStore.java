/*
 * Saves the logged-in user, then runs the post-login flow: it picks a real-name page or tip from
 * the user's isCertificate code, starts the SessionTracker, calls the registered login listener
 * and reports a login trace. The user record is always written to LoginCache, but the rest runs
 * only when FYSPListenerHolder holds a listener. isAutoLogin decides whether a tip dialog comes
 * before the real-name page. RealNameState is shared with RealNameDialogs and is read here to
 * choose between the forced and the optional page.
 */
package com.obdavex.sandbox.platform.local;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.realname.RealNameDialogs;
import com.obdavex.sandbox.platform.api.ISPLocalModel;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.core.RealNameState;
import com.obdavex.sandbox.platform.session.SessionTracker;
import com.obdavex.sandbox.platform.task.DelayedTask;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalLoginStore implements ISPLocalModel {
    private static LocalLoginStore instance;
    /**
     * Opened once in the constructor from the application context, under the name FYSPPlatform in
     * private mode.
     */
    private SharedPreferences preferences;

    public static LocalLoginStore getInstance() {
        if (instance == null) {
            instance = new LocalLoginStore();
        }
        return instance;
    }

    private LocalLoginStore() {
        if (this.preferences == null) {
            this.preferences = FYAPP.getInstance().getApplication().getSharedPreferences("FYSPPlatform", Context.MODE_PRIVATE);
        }
    }

    @Override
    public final void setLoginInfo(FYSPLoginUserInfo userInfo, boolean isAutoLogin) {
        LoginCache loginCache = LoginCache.getInstance();
        String userId = FYStringUtils.clearNull(userInfo.getUserId());
        String userName = FYStringUtils.clearNull(userInfo.getUserName());
        String password = FYStringUtils.clearNull(userInfo.getPassWord());
        String token = FYStringUtils.clearNull(userInfo.getToken());
        JSONObject userData = new JSONObject();
        try {
            userData.put("user_id", userId);
            userData.put("username", userName);
            userData.put("password", password);
            userData.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record is written before the listener check, so it is saved even when no listener is
        // registered.
        loginCache.store.setString("FY_SANDBOX_PLATFORM_USER_DATA", FYJSONUtils.jsonObjectToJSON(userData));
        final String age = userInfo.getAge();
        // When no listener is set, the real-name prompts, the session start, the callback and the
        // login trace are all skipped.
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginCallbackInfo callbackInfo = new FYSPLoginCallbackInfo();
            callbackInfo.setStatus(0);
            // String.valueOf turns a null id or token into the text "null". The stored JSON
            // instead went through clearNull.
            callbackInfo.setUserId(String.valueOf(userInfo.getUserId()));
            callbackInfo.setToken(String.valueOf(userInfo.getToken()));
            callbackInfo.setAge(userInfo.getAge());
            // isCertificate "2" opens the second-verification page after 300 ms. "-1" leads to the
            // forced or optional real-name page. "0" and "1" only check the age, and only on
            // manual login.
            if ("2".equals(userInfo.getIsCertificate())) {
                FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                traceInfo.setId("13008");
                traceInfo.setProject("sandbox");
                traceInfo.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
                traceInfo.setDesc("show_realname");
                traceInfo.setLevel("1");
                FYLogTrace.getInstance().report(traceInfo);
                DelayedTask delayedTask = new DelayedTask();
                // Opens the real-name page for a second verification
                delayedTask.callback = new DelayedTask.Callback() {
                    @Override
                    public final void run() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", "1");
                        bundle.putString("isTwoRealName", "1");
                        intent.putExtras(bundle);
                        // A new-task flag is required because the activity is started from the
                        // Application context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(FYAPP.getInstance().getApplication(), FYSPRealNameActivity.class);
                        FYAPP.getInstance().getApplication().startActivity(intent);
                    }
                };
                delayedTask.delayMillis = 300;
                delayedTask.start();
            }
            // This is a separate if from the "2" check, so a "2" user falls through both this
            // branch and the else-if below without further dialogs.
            if ("-1".equals(userInfo.getIsCertificate())) {
                RealNameState realNameState = RealNameState.getInstance();
                // The shared FYSPLoginUserInfo singleton must also hold "-1". The passed userInfo
                // alone is not enough to trigger the prompt.
                if ("-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
                    // The stored count is kept per user id in the FYSP3_RealManagerTime map. A
                    // missing or empty entry resets realManagerTime to 0 before canSkip is
                    // evaluated.
                    String realManagerTime = realNameState.storage.getMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId());
                    if (FYStringUtils.isEmpty(realManagerTime)) {
                        realNameState.realManagerTime = 0;
                    } else {
                        realNameState.realManagerTime = Integer.valueOf(realManagerTime);
                    }
                    // canSkip is computed once here and captured by the callbacks below, so the
                    // page chosen reflects the state at login time, not when the tip is closed.
                    boolean canSkip = realNameState.canSkip();
                    FYSPRealNameTip realNameTip = new FYSPRealNameTip();
                    // On manual login the tip is shown first and the real-name page opens from its
                    // callback. On auto login the page opens directly.
                    if (!isAutoLogin) {
                        // Any exception while showing the tip is caught and ignored. The page is
                        // then not opened either, because it is opened only from the tip's
                        // callbacks.
                        try {
                            // Once the tip is closed, continue with the real-name page
                            realNameTip.callBack = new FYSPRealNameTip.IcallBack() {
                                @Override
                                public final void agree() {
                                    if (canSkip) {
                                        RealNameDialogs.showRealNameOptional();
                                    } else {
                                        RealNameDialogs.showRealNameForced();
                                    }
                                }

                                @Override
                                public final void none() {
                                    if (canSkip) {
                                        RealNameDialogs.showRealNameOptional();
                                    } else {
                                        RealNameDialogs.showRealNameForced();
                                    }
                                }
                            };
                            realNameTip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                        } catch (Exception e) {
                        }
                    } else if (canSkip) {
                        RealNameDialogs.showRealNameOptional();
                    } else {
                        RealNameDialogs.showRealNameForced();
                    }
                }
            } else if (!isAutoLogin && ("0".equals(userInfo.getIsCertificate()) || "1".equals(userInfo.getIsCertificate()))) {
                try {
                    // The age string must parse as an integer. Null or non-numeric text throws,
                    // the exception is caught, and no tip is shown. Example: "16" shows the tip,
                    // while "0", "18" and "abc" do not.
                    int ageValue = Integer.valueOf(age).intValue();
                    if (ageValue > 0 && ageValue < 18) {
                        FYSPRealNameTip minorTip = new FYSPRealNameTip();
                        // Both callbacks are empty, so this tip only informs and leads to no
                        // further page.
                        minorTip.callBack = new FYSPRealNameTip.IcallBack() {
                            @Override
                            public final void agree() {
                            }

                            @Override
                            public final void none() {
                            }
                        };
                        minorTip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    }
                } catch (Exception e) {
                }
            }
            // This runs for every login that reached this block, whichever real-name branch ran
            // above.
            SessionTracker.getInstance().start();
            // Status is always 0 here; this method has no failure path to the listener.
            FYSPListenerHolder.getInstence().getListener().loginCallback(callbackInfo);
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("13007");
            traceInfo.setProject("sandbox");
            traceInfo.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
            traceInfo.setDesc("login_result");
            // The trace extra carries code "0", a fixed success message and the user id,
            // serialized to a JSON string.
            HashMap extra = new HashMap();
            extra.put("code", "0");
            extra.put("message", "登录成功");
            extra.put("userId", userInfo.getUserId());
            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            traceInfo.setLevel("1");
            FYLogTrace.getInstance().report(traceInfo);
        }
    }

    @Override
    public final boolean isExistAutoLoginUser() {
        // Reads the auto-login user from LoginCache, not from the preferences field. An empty
        // value counts as no user.
        return !FYStringUtils.isEmpty(LoginCache.getInstance().getAutoLoginUser());
    }
}
