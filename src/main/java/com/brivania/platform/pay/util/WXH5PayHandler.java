package com.brivania.platform.pay.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

/**
 * 微信H5支付：识别微信支付页，拉起微信，并拦截支付页的回跳地址
 */
public class WXH5PayHandler {

    public static final String WX_PAY_HOST = "wx.tenpay.com";

    /**
     * Null until pay runs, so isRedirectUrl matches nothing before then.
     */
    public String redirectUrl;

    /**
     * The WeChat H5 pay page: an https URL on WeChat pay's host.
     */
    public static boolean isWXH5Pay(String url) {
        Uri uri = Uri.parse(url);
        // Scheme and host must both match, so an http link to the same host is not treated as the
        // pay page.
        return "https".equals(uri.getScheme()) && WX_PAY_HOST.equals(uri.getHost());
    }

    /**
     * Keeps the page's redirect_url and returns false, so the WebView loads the pay page itself
     * with the cashier page as Referer.
     */
    public boolean pay(String url) {
        // A pay URL without redirect_url leaves this null, and then no return is intercepted.
        redirectUrl = Uri.parse(url).getQueryParameter("redirect_url");
        return false;
    }

    public boolean isWXLaunchUrl(String url) {
        return url.startsWith("weixin://");
    }

    //拉起微信
    public void launchWX(WebView view, String url) {
        try {
            // An ACTION_VIEW intent opens whatever app handles the weixin scheme; if none is
            // installed, the error is only logged and the page stays put.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FYLog.d("未安装微信");
        }
    }

    public boolean isRedirectUrl(String url) {
        // This is a prefix match, so any address that starts with the stored one counts, query and
        // path suffixes included.
        return !FYStringUtils.isEmpty(redirectUrl) && url.startsWith(redirectUrl);
    }

    /**
     * The pay page's own return is swallowed; FYPAWebActivity.onResume loads the result page.
     */
    public boolean redirect() {
        return true;
    }
}
