package com.obdavex.sandbox.platform.local;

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
    private SharedPreferences preferences;

    public static LocalLoginStore getInstance() {
        if (instance == null) {
            instance = new LocalLoginStore();
        }
        return instance;
    }

    private LocalLoginStore() {
        if (this.preferences == null) {
            this.preferences = FYAPP.getInstance().getApplication().getSharedPreferences("FYSPPlatform", 0);
        }
    }

    @Override
    public final void setLoginInfo(FYSPLoginUserInfo fYSPLoginUserInfo, boolean z) {
        LoginCache instance2 = LoginCache.getInstance();
        String clearNull = FYStringUtils.clearNull(fYSPLoginUserInfo.getUserId());
        String clearNull2 = FYStringUtils.clearNull(fYSPLoginUserInfo.getUserName());
        String clearNull3 = FYStringUtils.clearNull(fYSPLoginUserInfo.getPassWord());
        String clearNull4 = FYStringUtils.clearNull(fYSPLoginUserInfo.getToken());
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("user_id", clearNull);
            jSONObject.put("username", clearNull2);
            jSONObject.put("password", clearNull3);
            jSONObject.put("token", clearNull4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance2.store.setString("FY_SANDBOX_PLATFORM_USER_DATA", FYJSONUtils.jsonObjectToJSON(jSONObject));
        final String age = fYSPLoginUserInfo.getAge();
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginCallbackInfo fYSPLoginCallbackInfo = new FYSPLoginCallbackInfo();
            fYSPLoginCallbackInfo.setStatus(0);
            fYSPLoginCallbackInfo.setUserId(String.valueOf(fYSPLoginUserInfo.getUserId()));
            fYSPLoginCallbackInfo.setToken(String.valueOf(fYSPLoginUserInfo.getToken()));
            fYSPLoginCallbackInfo.setAge(fYSPLoginUserInfo.getAge());
            fYSPLoginUserInfo.getUserId();
            if ("2".equals(fYSPLoginUserInfo.getIsCertificate())) {
                FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                fYLogTraceInfo.setId("13008");
                fYLogTraceInfo.setProject("sandbox");
                fYLogTraceInfo.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
                fYLogTraceInfo.setDesc("show_realname");
                fYLogTraceInfo.setLevel("1");
                FYLogTrace.getInstance().report(fYLogTraceInfo);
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
                        intent.addFlags(268435456);
                        intent.setClass(FYAPP.getInstance().getApplication(), FYSPRealNameActivity.class);
                        FYAPP.getInstance().getApplication().startActivity(intent);
                    }
                };
                delayedTask.delayMillis = 300;
                delayedTask.start();
            }
            if ("-1".equals(fYSPLoginUserInfo.getIsCertificate())) {
                RealNameState realNameState = RealNameState.getInstance();
                if ("-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
                    String realManagerTime = realNameState.storage.getMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId());
                    if (FYStringUtils.isEmpty(realManagerTime)) {
                        realNameState.realManagerTime = 0;
                    } else {
                        realNameState.realManagerTime = Integer.valueOf(realManagerTime);
                    }
                    realNameState.realManagerTime = realNameState.realManagerTime;
                    boolean canSkip = realNameState.canSkip();
                    FYSPRealNameTip fYSPRealNameTip = new FYSPRealNameTip();
                    if (!z) {
                        try {
                            // Once the tip is closed, continue with the real-name page
                            fYSPRealNameTip.callBack = new FYSPRealNameTip.IcallBack() {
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
                            fYSPRealNameTip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                        } catch (Exception e2) {
                        }
                    } else if (canSkip) {
                        RealNameDialogs.showRealNameOptional();
                    } else {
                        RealNameDialogs.showRealNameForced();
                    }
                }
            } else if (!z && ("0".equals(fYSPLoginUserInfo.getIsCertificate()) || "1".equals(fYSPLoginUserInfo.getIsCertificate()))) {
                try {
                    int intValue = Integer.valueOf(age).intValue();
                    if (intValue > 0 && intValue < 18) {
                        FYSPRealNameTip fYSPRealNameTip2 = new FYSPRealNameTip();
                        fYSPRealNameTip2.callBack = new FYSPRealNameTip.IcallBack() {
                            @Override
                            public final void agree() {
                            }

                            @Override
                            public final void none() {
                            }
                        };
                        fYSPRealNameTip2.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    }
                } catch (Exception e3) {
                }
            }
            SessionTracker.getInstance().start();
            FYSPListenerHolder.getInstence().getListener().loginCallback(fYSPLoginCallbackInfo);
            FYLogTraceInfo fYLogTraceInfo2 = new FYLogTraceInfo();
            fYLogTraceInfo2.setId("13007");
            fYLogTraceInfo2.setProject("sandbox");
            fYLogTraceInfo2.setProjectVersion(FYSandboxPlatform.FYSandboxPlatformVersion);
            fYLogTraceInfo2.setDesc("login_result");
            HashMap hashMap = new HashMap();
            hashMap.put("code", "0");
            hashMap.put("message", "登录成功");
            hashMap.put("userId", fYSPLoginUserInfo.getUserId());
            fYLogTraceInfo2.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap)));
            fYLogTraceInfo2.setLevel("1");
            FYLogTrace.getInstance().report(fYLogTraceInfo2);
        }
    }

    @Override
    public final boolean isExistAutoLoginUser() {
        return !FYStringUtils.isEmpty(LoginCache.getInstance().getAutoLoginUser());
    }
}
