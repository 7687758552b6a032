/*
 * Sends one HTTP request per call through a single process-wide Volley queue and reports the
 * outcome to an FYVolleyResponse. request copies the parameters into a string form, puts them into
 * the URL for GET or into the body otherwise, and builds a StringRequest whose parse and error
 * steps record status and headers into a shared info map before the callback fires. The method and
 * headers are instance fields read while the request is being sent, so changing them on a shared
 * FYVolley affects requests already queued.
 */
package com.brivania.core.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivania.core.base.FYAPP;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求 (Volley)
 */

public class FYVolley {

    //回调
    public interface FYVolleyResponse {

        /**
         * Called on the main thread. isSuccess is true for a 2xx answer. info holds
         * "response_info" -> {"status_code": Integer, "headers": Map}; status_code is missing when
         * no answer arrived.
         */
        void onResponse(boolean isSuccess, String body, Map info);

    }

    //所有实例共用一个队列
    private static RequestQueue queue;

    //请求方式 Request.Method: 0 GET(参数拼在地址后) 1 POST(表单)
    private int httpMethod;

    private Map<String, String> headers;

    public FYVolley(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Created lazily on first use from the application that FYAPP returns; synchronized so
     * concurrent first calls still create only one queue.
     */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(FYAPP.getInstance().getApplication());
        }
        return queue;
    }

    public void request(String url, Map params, final FYVolleyResponse response) {

        //null值按空串发送
        final Map<String, String> form = new HashMap<String, String>();
        // Keys and non-null values go through String.valueOf, so an Integer 5 becomes "5"; two
        // keys whose strings are equal collapse into one entry, the later one winning.
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                form.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }

        String requestUrl = url;
        // For GET the form goes into the query string and getParams returns null; other methods
        // send it as the form body. HashMap order means the pair order is not fixed; {q="a b"}
        // gives "q=a+b".
        if (httpMethod == Request.Method.GET && !form.isEmpty()) {
            StringBuilder query = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : form.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Joins with "&" when the URL already has a query, e.g. "/x?a=1" becomes
            // "/x?a=1&q=..."; otherwise starts one with "?".
            requestUrl = url + (url.contains("?") ? "&" : "?") + query;
        }

        // responseInfo is filled later on Volley's side by parseNetworkResponse or the error
        // listener; info wraps it and is the same map object handed to the callback.
        final Map<String, Object> responseInfo = new HashMap<String, Object>();
        final Map<String, Object> info = new HashMap<String, Object>();
        info.put("response_info", responseInfo);

        StringRequest request = new StringRequest(httpMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                if (response != null) {
                    // By this point parseNetworkResponse has already stored the status and
                    // headers.
                    response.onResponse(true, body, info);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String body = "";
                // With no networkResponse, such as a timeout or no connection, body stays "" and
                // responseInfo stays empty.
                if (error.networkResponse != null) {
                    putResponseInfo(responseInfo, error.networkResponse);
                    body = parseBody(error.networkResponse);
                }
                if (response != null) {
                    response.onResponse(false, body, info);
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                // Runs before the success listener; it records status and headers, then decodes
                // the bytes with parseBody.
                putResponseInfo(responseInfo, networkResponse);
                return Response.success(parseBody(networkResponse), HttpHeaderParser.parseCacheHeaders(networkResponse));
            }

            @Override
            protected Map<String, String> getParams() {
                // Reads the httpMethod field at send time, not the method the request was built
                // with; null for GET keeps the form out of the body because it is already in the
                // URL.
                return httpMethod == Request.Method.GET ? null : form;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Returns the caller's map itself, so changes made to it before sending are picked
                // up; null headers become an empty map.
                return headers == null ? new HashMap<String, String>() : headers;
            }
        };
        // Turns off Volley's response cache so each call reaches the network.
        request.setShouldCache(false);
        getQueue().add(request);
    }

    private static void putResponseInfo(Map<String, Object> responseInfo, NetworkResponse networkResponse) {
        responseInfo.put("status_code", Integer.valueOf(networkResponse.statusCode));
        responseInfo.put("headers", networkResponse.headers);
    }

    //未声明编码时按UTF-8
    private static String parseBody(NetworkResponse networkResponse) {
        try {
            return new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8"));
        } catch (Exception e) {
            // An unsupported charset name lands here, and the bytes are then decoded with the
            // platform default charset.
            return new String(networkResponse.data);
        }
    }
}
