/*
 * Hosts a full-screen WebView that loads a payment URL passed in the launching intent, sends the
 * page's navigations to WX H5 pay handling, to external apps or to normal loading, and reports
 * outcomes to the SDK's pay listener. onCreate wires the views, the WebView settings and the JS
 * bridge, and registers this activity as the AliPay status listener. initUrl then posts the first
 * load. The netError flag is shared by the WebView client, the status callback and the refresh
 * button, and it decides whether the network-error layout is shown. Payment URLs stored in the
 * FYPAWXPayInfo singleton are reloaded on resume and on AliPay status 320105.
 */
package com.brivania.platform.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.webview.FYDWebView;
import com.brivania.platform.pay.FYPay;
import com.brivania.platform.pay.bean.FYPAAliPayCallBackInfo;
import com.brivania.platform.pay.bean.FYPAPayCallbakInfo;
import com.brivania.platform.pay.bean.FYPAWXPayInfo;
import com.brivania.platform.pay.js.JsApi;
import com.brivania.platform.pay.listener.FYPAAliPayStatusHolder;
import com.brivania.platform.pay.listener.FYPAAliPayStatuslisenter;
import com.brivania.platform.pay.listener.FYPAListenerHolder;
import com.brivania.platform.pay.util.WXH5PayHandler;

import app.pay.web.LoadUrlTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FYPAWebActivity extends Activity implements FYPAAliPayStatuslisenter, View.OnClickListener {

    /**
     * Payment URL read from the intent extra "url" in initUrl.
     */
    public String url;
    public FYDWebView webView;
    public RelativeLayout backLayout;
    public ImageView backImage;

    public RelativeLayout netWrongLayout;
    public Button refreshButton;
    /**
     * Set to true by a main-frame load error or by AliPay status 320104, and set to false only by
     * the refresh button. onPageFinished and onReceivedError read it to show or hide
     * netWrongLayout.
     */
    public boolean netError;

    /**
     * These static accessors let code that holds only an activity reference read or set its
     * fields.
     */
    public static String getUrl(FYPAWebActivity activity) {
        return activity.url;
    }

    public static FYDWebView getWebView(FYPAWebActivity activity) {
        return activity.webView;
    }

    public static boolean isNetError(FYPAWebActivity activity) {
        return activity.netError;
    }

    public static RelativeLayout getNetWrongLayout(FYPAWebActivity activity) {
        return activity.netWrongLayout;
    }

    /**
     * Returns the value it stored, so the call can be used inline.
     */
    public static boolean setNetError(FYPAWebActivity activity, boolean netError) {
        activity.netError = netError;
        return netError;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request must come before the content is set, because the platform rejects
        // window features once content exists.
        setContentView(getLayout());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

        // 设置支付结果回调
        FYPAAliPayStatusHolder.getInstence().setListener(this);

        // 顶部返回布局
        backLayout = (RelativeLayout) findViewById(FYResUtils.getId("iv_back_relayout"));
        backImage = (ImageView) findViewById(FYResUtils.getId("iv_back"));
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // 网络异常布局
        netWrongLayout = (RelativeLayout) findViewById(FYResUtils.getId("netwronglayout"));
        refreshButton = (Button) findViewById(FYResUtils.getId("refreshBtn"));
        refreshButton.setOnClickListener(this);

        webView = (FYDWebView) findViewById(FYResUtils.getId("wb_content"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // With no cache, each load fetches the payment page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Both clients are set before initUrl posts the first load, so every navigation of the
        // payment page passes through them.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());
        // Page scripts reach JsApi under the name FYPayJSInterface.
        webView.addJavascriptObject(new JsApi(), "FYPayJSInterface");
        // On API 11 to 18 the platform WebView adds these JavaScript interfaces itself. Removing
        // them leaves only the objects added explicitly above reachable from page scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        // initViews runs after the WebView is configured and before the URL is loaded, so an
        // override can adjust views before the first page appears.
        initViews();
        initUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears all WebView cookies when the page closes, so a later payment session does not
        // start with this session's cookies.
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later use the asynchronous CookieManager calls, where null means no
        // completion callback. Older versions need CookieSyncManager to be created before the
        // removal and synced after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 先flush，再remove
            cookieManager.flush();
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            // 初始化cookie管理者
            CookieSyncManager.createInstance(this);
            // 清除cookie并同步
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and ignored. The user leaves through the back views in onClick,
        // which notify the pay listener before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        FYLog.d("onResume");
        FYLog.d(FYPAWXPayInfo.getInstance().getAliPayUrl());
        try {
            // Each resume, including the return from another app opened by a payment link, reloads
            // the stored WX pay URL when one is set. Nothing here clears that URL, so every later
            // resume reloads it as well.
            if (webView != null) {
                if (FYStringUtils.isEmpty(FYPAWXPayInfo.getInstance().getWxPayurl())) {
                    return;
                }
                FYLog.d(FYPAWXPayInfo.getInstance().getWxPayurl());
                webView.loadUrl(FYPAWXPayInfo.getInstance().getWxPayurl());
            }
        } catch (Exception e) {
        }
    }

    /**
     * When the extra is missing, finish() only schedules the close, so the load task below is
     * still posted.
     */
    public void initUrl() {
        url = getIntent().getStringExtra("url"); // 接口返回支付url
        if (url == null || "".equals(url)) {
            finish();
        }
        FYLog.d(url);
        // Posting defers the load to the main looper until onCreate has returned and the view
        // setup is complete.
        new Handler().post(new LoadUrlTask(this));
    }

    public void initViews() {
    }

    /**
     * A subclass can override this to supply another layout, but that layout must still contain
     * every view id looked up in onCreate.
     */
    public int getLayout() {
        return FYResUtils.getLayoutId("fy_pay_web");
    }

    /**
     * 处理页面加载与支付跳转
     */
    class PayWebViewClient extends WebViewClient {

        /**
         * Set when a WX H5 pay URL is intercepted. Non-network URLs keep it, and the next network
         * URL that is not itself a WX H5 pay URL clears it.
         */
        public WXH5PayHandler payHandler;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A page that finishes after a main-frame error keeps the error layout. After the
            // refresh button clears the flag, the reloaded page hides the layout.
            if (netError) {
                netWrongLayout.setVisibility(View.VISIBLE);
            } else {
                netWrongLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Android  >= 6.0
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures set the flag. A failed image or script leaves netError
            // unchanged, so the layout reflects the last main-frame state.
            if (request.isForMainFrame()) {
                netError = true;
            }

            if (netError) {
                netWrongLayout.setVisibility(View.VISIBLE);
            } else {
                netWrongLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty or unparsable URLs are consumed by returning true, so the WebView loads
            // nothing.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            Uri parseUri = null;

            try {
                parseUri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parseUri == null) {
                return true;
            }
            // Non-http(s) schemes are never loaded in the WebView. A WX launch URL during a
            // pending WX pay goes to the handler, and any other scheme goes to an ACTION_VIEW
            // intent. A failed start, for example when no app handles the scheme, is only logged.
            if (!(URLUtil.isNetworkUrl(url))) {
                if (payHandler != null && payHandler.isWXLaunchUrl(url)) {
                    payHandler.launchWX(view, url);
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            }
            // A WX H5 pay URL starts a fresh handler that replaces any earlier one, and the result
            // of its pay() call decides whether the WebView still loads the URL.
            if (WXH5PayHandler.isWXH5Pay(url)) {
                payHandler = new WXH5PayHandler();
                return payHandler.pay(url);
            }
            // For example, after pay() stores a handler, a redirect URL that the handler
            // recognizes returns the result of redirect() and drops the handler. An unrelated http
            // URL just drops the handler and loads normally.
            if (payHandler != null) {
                if (payHandler.isRedirectUrl(url)) {
                    boolean ret = payHandler.redirect();
                    payHandler = null;
                    return ret;
                } else {
                    payHandler = null;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This uses the same routing as the String overload, keyed on the request URL, so a
            // change to one overload must be made in the other too. Below API 21 the default
            // handling applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                Uri parseUri = null;

                try {
                    parseUri = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (parseUri == null) {
                    return true;
                }


                if (!(URLUtil.isNetworkUrl(url))) {
                    if (payHandler != null && payHandler.isWXLaunchUrl(url)) {
                        payHandler.launchWX(view, url);
                        return true;
                    }

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                }

                if (WXH5PayHandler.isWXH5Pay(url)) {
                    payHandler = new WXH5PayHandler();
                    return payHandler.pay(url);
                }

                if (payHandler != null) {
                    if (payHandler.isRedirectUrl(url)) {
                        boolean ret = payHandler.redirect();
                        payHandler = null;
                        return ret;
                    } else {
                        payHandler = null;
                    }
                }

            }

            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    class PayWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }
    }

    // =============支付结果回调========================================================================================================

    @Override
    public void callBack(FYPAAliPayCallBackInfo data) {
        // A result arrives here because onCreate registered this activity with
        // FYPAAliPayStatusHolder. For status 320105, the stored AliPay URL is loaded if one is set
        // and a trace with code 0 is reported, and the activity stays open. Statuses other than
        // the three handled here are ignored.
        if (320105 == data.getStatus()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!FYStringUtils.isEmpty(FYPAWXPayInfo.getInstance().getAliPayUrl())) {
                FYLog.d(FYPAWXPayInfo.getInstance().getAliPayUrl());
                webView.loadUrl(FYPAWXPayInfo.getInstance().getAliPayUrl());
            }

            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50005");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("alipay_result");
            traceInfo.setLevel("1");
            traceInfo.setExtra("code:0," + "message:" + "支付成功");
            FYLogTrace.getInstance().report(traceInfo);

        } else if (320106 == data.getStatus()) {
            // For status 320106, the SDK pay listener receives status 320101, the same value the
            // back button sends. The message is shown if it is not empty, a trace with code 1 is
            // reported, and the activity closes.
            FYPAPayCallbakInfo payCallbakInfo = new FYPAPayCallbakInfo();
            payCallbakInfo.setStatus(320101);
            if (FYPAListenerHolder.getInstence().getListener() != null) {
                FYPAListenerHolder.getInstence().getListener().fypaPayCallback(payCallbakInfo);
            }

            String msg = FYStringUtils.clearNull(data.getMessage());
            if (!FYStringUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }

            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50005");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("alipay_result");
            traceInfo.setLevel("1");
            traceInfo.setExtra("code:1," + "message:" + msg);
            FYLogTrace.getInstance().report(traceInfo);

            this.finish();
        } else if (320104 == data.getStatus()) {
            // For status 320104, netError is set and the error layout is shown. The layout stays
            // until the refresh button clears the flag. A trace with code 1 is reported and the
            // activity stays open.
            int i = 1;
            netError = true;
            if (0 != i) {
                netWrongLayout.setVisibility(View.VISIBLE);
            } else {
                netWrongLayout.setVisibility(View.GONE);
            }

            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50005");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("alipay_result");
            traceInfo.setLevel("1");
            traceInfo.setExtra("code:1," + "message:" + "支付取消");
            FYLogTrace.getInstance().report(traceInfo);
        }
    }

    /**
     * 点击返回退出支付，点击刷新重新加载
     *
     * @param v
     */

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Both back views report status 320101 to the registered pay listener, if there is one,
        // before closing.
        if (vId == FYResUtils.getId("iv_back_relayout") || vId == FYResUtils.getId("iv_back")) {
            // 退出
            FYPAPayCallbakInfo payCallbakInfo = new FYPAPayCallbakInfo();
            payCallbakInfo.setStatus(320101);
            if (FYPAListenerHolder.getInstence().getListener() != null) {
                FYPAListenerHolder.getInstence().getListener().fypaPayCallback(payCallbakInfo);
            }
            FYPAWebActivity.this.finish();
        } else if (vId == FYResUtils.getId("refreshBtn")) {
            // 刷新
            webView.reload();
            // The flag is cleared after reload() is queued but before the reload finishes.
            // onPageFinished therefore hides the layout unless a new main-frame error sets the
            // flag again.
            netError = false;
        }
    }

}
