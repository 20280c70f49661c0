/*
 * Sends one form POST through the shared Volley queue and routes the outcome to an
 * SdkAsyncHttpResponseHandler. Volley calls either deliverResponse or the error listener, and each
 * ends with onFinish. VolleySingleton.initialize must have run before post, since the queue comes
 * from VolleySingleton.getInstance.
 */
package com.daldara.game.common;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous form POST over Volley. The handler is called on the main thread: onSuccess with the
 * status, headers and body, or onFailure (body never null), then onFinish.
 */
public class TwitterRestClient {

    public static void post(String url, final Map<String, String> params, final SdkAsyncHttpResponseHandler handler) {
        Request<NetworkResponse> request = new Request<NetworkResponse>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or no-connection error carries no networkResponse, so the handler then
                // gets status 0, an empty header map and an empty body.
                NetworkResponse response = error.networkResponse;
                int statusCode = response == null ? 0 : response.statusCode;
                Map<String, String> headers = response == null || response.headers == null ? new HashMap<String, String>() : response.headers;
                byte[] body = response == null || response.data == null ? new byte[0] : response.data;
                try {
                    handler.onFailure(statusCode, headers, body, error);
                } finally {
                    // In finally so onFinish runs even if onFailure throws, which lets handlers
                    // such as the progress one always dismiss their progress.
                    handler.onFinish();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A null params map sends an empty form body instead of failing.
                return params == null ? new HashMap<String, String>() : params;
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // The raw NetworkResponse is passed through unparsed; handlers decode the bytes
                // themselves.
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                try {
                    handler.onSuccess(response.statusCode, response.headers, response.data);
                } finally {
                    handler.onFinish();
                }
            }
        };
        // No caching and no retry: a 10000 ms timeout, 0 retries and backoff multiplier 1 mean
        // each post reaches the network once.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }
}
