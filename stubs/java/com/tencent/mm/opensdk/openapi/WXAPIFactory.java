package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat open SDK (a sign-in service). sendReq hands the request to the WeChat
 * app (package com.tencent.mm) as an intent; the WeChat app answers with an intent to
 * {@code <package>.wxapi.WXEntryActivity}, which handleIntent turns into onResp. A test plays the
 * WeChat app by sending that answer.
 */
public final class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored; in the real SDK, true makes it check the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) return false;
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("wx_app_id", appId);
            bundle.putString("wx_caller_package", context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT_PACKAGE).putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) return false;
            Bundle bundle = intent.getExtras();
            // Only auth answers reach the handler and onReq is never called, where the real
            // handleIntent passes on every message type.
            if (bundle.getInt("wx_command_type", 0) != SendAuth.COMMAND) return false;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(bundle);
            handler.onResp(resp);
            return true;
        }
    }
}
