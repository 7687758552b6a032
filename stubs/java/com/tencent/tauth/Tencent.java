package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (a sign-in service). login starts the QQ app (package
 * com.tencent.mobileqq) for a result; the QQ app answers with an activity result whose intent
 * holds "key_response", the JSON of the login (ret, access_token, openid, expires_in).
 * onActivityResultData turns that result into the IUiListener's onComplete, onCancel or onError.
 * A test plays the QQ app by sending that result.
 */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Request code of the login round trip. */
    public static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The empty body drops the flag, where the real SDK records whether the user granted consent.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns 0 when the QQ app was asked to log in, -1 when it is not installed (the web login of
     * the real SDK is not part of the stand-in).
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(QQ_PACKAGE)
                .putExtra("key_action", "action_login")
                .putExtra("client_id", appId)
                .putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /**
     * Reads the QQ app's answer to login. Returns false for results of other requests.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        try {
            JSONObject json = new JSONObject(response == null ? "" : response);
            int ret = json.optInt("ret", -1);
            if (ret == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(ret, json.optString("msg"), response));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "onActivityResult response is not json", response));
        }
        return true;
    }
}
