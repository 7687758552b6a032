/*
 * Carries one asynchronous result back to whoever handed out the handler.
 */
package com.brivania.core.webview;

/**
 * 异步 JS 方法的结果回传, see FYDWebView.
 */

public interface CompletionHandler<T> {

    void complete(T retValue);

}
