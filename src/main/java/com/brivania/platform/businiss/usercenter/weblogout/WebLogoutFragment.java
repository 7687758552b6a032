/*
 * Loads the account-deletion web page for the logged-in account inside the user center. initView
 * wires the close icon and a JavaScript-enabled WebView, initData builds the address from the init
 * config plus the login token, and onClick hands control back to the user-center page switcher.
 */
package com.brivania.platform.businiss.usercenter.weblogout;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.UserCenterFragmentManager;

/**
 * Account deletion page of the user center: the server's deletion page (init config
 * deregistration_url_h5) in a WebView, told which account through the login token. Closing it
 * returns to the main user-center page.
 */
public class WebLogoutFragment extends BaseFragemt implements View.OnClickListener {
    private WebView webView;

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_webview");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(FYResUtils.getId("iv_close")).setOnClickListener(this);
        webView = (WebView) view.findViewById(FYResUtils.getId("webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        // Both models must already be set; if either getter returns null, these calls throw before
        // anything loads.
        String url = FYModelManager.getInstance().getOnInitModel().getDeregistration_url_h5();
        String token = FYModelManager.getInstance().getLoginModel().getToken();
        // appendQueryParameter encodes the token and keeps any query the address already has, so
        // base?x=1 becomes base?x=1&token=....
        webView.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString());
    }

    @Override
    public void onClick(View v) {
        // The "weblogoutback" key tells the manager which page to restore.
        UserCenterFragmentManager.getInstance().switchPage("weblogoutback", "");
    }
}
