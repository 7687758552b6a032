/*
 * Single-method callback that every HttpService request reports its reply through.
 */
package com.brivania.platform.listener;

import com.brivania.platform.model.ServiceResponse;

/**
 * Answer of an HttpService call, delivered on the main thread after the call has returned.
 */
public interface HttpServiceListener {

    /**
     * HttpService calls it once per request, for success and failure alike.
     */
    void result(ServiceResponse response);
}
