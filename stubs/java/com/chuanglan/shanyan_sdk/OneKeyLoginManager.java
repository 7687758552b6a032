package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service). Every answer arrives through
 * the app's listeners on the main looper, as the SDK's do. init answers 1022 (ok) for an app id;
 * getPhoneInfo answers 1022 when the device has a ready SIM card (the carrier's number prefetch
 * is not part of the stand-in). openLoginAuth shows ShanYanOneKeyActivity with the
 * ShanYanUIConfig's custom views and a login button. performLoginClick (the button) answers the
 * login listener with 1000 and {"token": ...} when the agreement box is ticked, and otherwise
 * only tells the ActionListener (type 3, code 0). Back on the page answers 1011 (cancelled).
 */
public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean initOk;
    private boolean phoneInfoOk;
    private ActionListener actionListener;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landConfig;
    private OpenLoginAuthListener openLoginAuthListener;
    private OneKeyLoginListener oneKeyLoginListener;
    private boolean checked;
    private ShanYanOneKeyActivity authActivity;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    /**
     * The empty body drops the value, where the real SDK sets the number prefetch timeout in
     * seconds.
     */
    public void setTimeOutForPreLogin(int seconds) {
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context.getApplicationContext();
        initOk = appId != null && appId.length() > 0;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(initOk ? 1022 : 1023, initOk ? "初始化成功" : "appId为空");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        phoneInfoOk = initOk && telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(phoneInfoOk ? 1022 : 1023,
                        phoneInfoOk ? "预取号成功" : "无可用SIM卡");
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig land) {
        this.portraitConfig = portrait;
        this.landConfig = land;
    }

    /**
     * finishAfterLogin is ignored, so the page stays open after login until finishAuthActivity,
     * where the real SDK closes it on its own when this is true.
     */
    public void openLoginAuth(boolean finishAfterLogin, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        this.openLoginAuthListener = openListener;
        this.oneKeyLoginListener = loginListener;
        if (!phoneInfoOk) {
            answer(new Runnable() {
                @Override
                public void run() {
                    openListener.getOpenLoginAuthStatus(1023, "预取号失败");
                }
            });
            return;
        }
        ShanYanUIConfig config = getAuthConfig();
        checked = config != null && config.privacyState;
        context.startActivity(new Intent(context, ShanYanOneKeyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setCheckBoxValue(boolean value) {
        checked = value;
        if (authActivity != null) {
            authActivity.showChecked(value);
        }
    }

    public void performLoginClick() {
        if (actionListener != null) {
            actionListener.ActionListner(3, checked ? 1 : 0, checked ? "协议已勾选" : "协议未勾选");
        }
        if (!checked || oneKeyLoginListener == null) {
            return;
        }
        setLoadingVisibility(true);
        final OneKeyLoginListener listener = oneKeyLoginListener;
        answer(new Runnable() {
            @Override
            public void run() {
                // The token is a random UUID with its dashes removed (32 hex digits), where the
                // real SDK's token comes from the carrier's service.
                JSONObject result = new JSONObject();
                try {
                    result.put("token", UUID.randomUUID().toString().replace("-", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.getOneKeyLoginStatus(1000, result.toString());
            }
        });
    }

    public void setLoadingVisibility(boolean visible) {
        if (authActivity != null) {
            authActivity.showLoading(visible);
        }
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
            authActivity = null;
        }
    }

    /** CMCC, CUCC or CTCC from the SIM's operator code, else Unknown_Operator. */
    public String getOperatorType(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimOperator();
        if (operator == null) {
            return "Unknown_Operator";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "Unknown_Operator";
        }
    }

    /** JSON with the operator ("telecom") and the name of its terms ("protocolName", "protocolUrl"). */
    public String getOperatorInfo(Context context) {
        String telecom = getOperatorType(context);
        String name = "CMCC".equals(telecom) ? "中国移动认证服务条款"
                : "CUCC".equals(telecom) ? "中国联通认证服务条款"
                : "CTCC".equals(telecom) ? "中国电信认证服务条款" : "";
        JSONObject info = new JSONObject();
        try {
            // protocolUrl is always empty here, where the real SDK gives the link to the
            // operator's terms.
            info.put("telecom", telecom).put("protocolName", name).put("protocolUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /** The config the auth page shows: the portrait one, else the landscape one. */
    public ShanYanUIConfig getAuthConfig() {
        return portraitConfig != null ? portraitConfig : landConfig;
    }

    public boolean isChecked() {
        return checked;
    }

    /** The auth page came up: it is told through the open listener. */
    public void onAuthPageOpened(ShanYanOneKeyActivity activity) {
        authActivity = activity;
        if (openLoginAuthListener != null) {
            openLoginAuthListener.getOpenLoginAuthStatus(1000, "打开授权页成功");
        }
    }

    /** The agreement box on the page was tapped. */
    public void onCheckBoxClicked(boolean value) {
        checked = value;
        if (actionListener != null) {
            actionListener.ActionListner(2, value ? 1 : 0, value ? "协议已勾选" : "协议未勾选");
        }
    }

    /** Back on the page: the login is cancelled (1011). */
    public void onAuthPageCancelled() {
        if (oneKeyLoginListener != null) {
            oneKeyLoginListener.getOneKeyLoginStatus(1011, "用户取消登录");
        }
    }

    public void onAuthPageDestroyed(ShanYanOneKeyActivity activity) {
        if (authActivity == activity) {
            authActivity = null;
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void answer(Runnable runnable) {
        handler.post(runnable);
    }
}
