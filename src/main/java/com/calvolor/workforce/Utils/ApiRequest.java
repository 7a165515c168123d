/*
 * Sends one HTTP request through Volley and hands the reply body and status to an ApiCallback on
 * the main thread. Every status the server answers goes to onResult, so callers can read the
 * message of a refused request; onError is called only when no reply came at all. When the system
 * property workforce.server is set (e.g. http://127.0.0.1:8089), the scheme and host of each URL
 * are replaced by it and the path is kept.
 */
package com.calvolor.workforce.Utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class ApiRequest {

    public static final String SERVER_PROPERTY = "workforce.server";

    private static RequestQueue queue;

    /**
     * @param method      Volley's Request.Method code, such as Request.Method.POST
     * @param jsonBody    sent as the request body in place of the form params when given
     * @param retryPolicy Volley's default is kept when null
     * @param contentType the form type when null
     */
    public static void getStringResponse(Context context, String url, final ApiCallback callback, int method,
                                         final String tag, final Map<String, String> headers, final JSONObject jsonBody,
                                         RetryPolicy retryPolicy, final String contentType, final Map<String, String> params) {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        Request<String> request = new Request<String>(method, serverUrl(url), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse reply = error.networkResponse;
                if (reply != null)
                    callback.onResult(new String(reply.data, StandardCharsets.UTF_8), reply.statusCode, tag);
                else
                    callback.onError(error.toString(), 0, tag);
            }
        }) {
            private int statusCode;

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                callback.onResult(response, statusCode, tag);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? Collections.<String, String>emptyMap() : headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public String getBodyContentType() {
                if (contentType != null)
                    return contentType + "; charset=UTF-8";
                return jsonBody != null ? "application/json; charset=UTF-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonBody != null ? jsonBody.toString().getBytes(StandardCharsets.UTF_8) : super.getBody();
            }
        };
        if (retryPolicy != null)
            request.setRetryPolicy(retryPolicy);
        request.setTag(tag);
        queue.add(request);
    }

    static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty())
            return url;
        Uri uri = Uri.parse(url);
        String rest = uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
        return server.replaceAll("/+$", "") + rest;
    }
}
