/*
 * Loads the activity's current URL into its WebView when run. WebView methods must run on the
 * thread that created the view, normally the UI thread, so this task should be posted there.
 */
package app.pay.web;

import android.webkit.WebView;

import com.brivania.platform.pay.activity.FYPAWebActivity;

public class LoadUrlTask implements Runnable{
    public final FYPAWebActivity activity;

    public LoadUrlTask(FYPAWebActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        //开始加载
        WebView webView = FYPAWebActivity.getWebView(activity);
        String url = FYPAWebActivity.getUrl(activity);
        webView.loadUrl(url);
    }
}
