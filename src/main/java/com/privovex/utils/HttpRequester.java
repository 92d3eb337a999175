/*
 * Sends string requests to the gauge server through one Volley queue that all instances share.
 * Each call adds one StringRequest to that queue. Success and failure both reach the same
 * ResponseListener, so a caller tells them apart only by the text it gets.
 */
package com.privovex.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends requests to the gauge server through the app's one Volley queue. The listener gets the
 * response body, or on failure the error's toString(), such as
 * "com.android.volley.NoConnectionError: java.net.ConnectException: ...".
 */
public class HttpRequester {

    /**
     * Static, so every HttpRequester adds to the same queue. It is null until the first
     * makeRequest.
     */
    private static RequestQueue requestQueue;

    public interface ResponseListener {
        void onResponse(String response);
    }

    /**
     * method is one of Volley's Request.Method values (0 is GET); url is relative to
     * Constants.BASE_URL.
     */
    public void makeRequest(int method, String url, Context context, final HashMap<String, String> params,
                            final HashMap<String, String> headers, final ResponseListener listener) {
        // The queue is built from the application context, so it does not hold on to the calling
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // The URL is a plain join, so url must not start with a slash if it is to avoid a doubled
        // one.
        requestQueue.add(new StringRequest(method, Constants.BASE_URL + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors come through as text, in the same callback a successful body
                        // would use.
                        listener.onResponse(error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form body only for methods that carry one, such as POST.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        });
    }
}
