/*
 * Hosts a single WebView for a link passed in the "url" extra. initView wires the close icon and
 * the view, initData loads the link only when it holds a real value, back steps through the page
 * history before leaving, and onDestroy releases the view.
 */
package com.brivania.platform.businiss.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.base.BaseActivity;

/**
 * In-app browser for agreement, privacy and help links: shows the "url" extra in a WebView. The
 * close icon, or back with no page to go back to, finishes it.
 */
public class FYWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_webview");
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        rootView.findViewById(FYResUtils.getId("iv_close")).setOnClickListener(this);
        webView = (WebView) rootView.findViewById(FYResUtils.getId("webview"));
        // Scripts are enabled because the pages shown are full web pages, not static text.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view instead of handing off to another browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        // Callers pass links from the init model, which may be missing ("null" once stringified).
        String url = getIntent().getStringExtra("url");
        if (!FYStringUtils.isEmpty(url) && !"null".equals(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing finishes the activity at once, whatever history the view holds.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, one page per press, and leaves only when there is
        // nothing left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super so its resources are freed while the activity still
        // exists; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
