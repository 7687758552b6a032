/*
 * Bridges page JavaScript to Java objects: addJavascriptObject exposes one call entry under a
 * namespace, which moves to the view's thread and finds the named method by reflection. That
 * method gets the raw argument string and a CompletionHandler whose complete posts a JavaScript
 * call back into the page.
 */
package com.brivania.core.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * WebView with a JS bridge. addJavascriptObject(api, "ns") lets the page call
 * window.ns.call("method", argString, "callbackName"): the api's public @JavascriptInterface method
 * method(Object arg, CompletionHandler<String> handler) runs on the main thread, and
 * handler.complete(value) calls the page's global callbackName(value) (none when it is empty).
 */

public class FYDWebView extends WebView {

    public FYDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(final Object api, String namespace) {
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(final String method, final String arg, final String callback) {
                // JavascriptInterface methods run on a WebView background thread, so the work is
                // posted to the view's thread before it touches the api or the view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(api, method, arg, callback);
                    }
                });
            }
        }, namespace);
    }

    private void invoke(Object api, String method, String arg, final String callback) {
        try {
            // Lookup needs an exact public signature (Object, CompletionHandler); a missing method
            // throws NoSuchMethodException, which the catch only prints, so the page gets no
            // callback.
            Method target = api.getClass().getMethod(method, Object.class, CompletionHandler.class);
            if (!target.isAnnotationPresent(JavascriptInterface.class)) {
                return;
            }
            target.invoke(api, arg, new CompletionHandler<String>() {
                @Override
                public void complete(final String retValue) {
                    if (callback == null || callback.isEmpty()) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // JSONObject.quote turns the value into a quoted, escaped string
                            // literal, e.g. a"b becomes "a\"b", so the page runs cb("a\"b").
                            evaluateJavascript(callback + "(" + JSONObject.quote(retValue) + ")", null);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
