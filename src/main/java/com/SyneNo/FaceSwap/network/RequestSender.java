/*
 * Sends every item server GET request through one shared asynchronous HTTP client; the response
 * arrives on the handler passed in.
 */
package com.SyneNo.FaceSwap.network;

import com.SyneNo.FaceSwap.util.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends GET requests to the item server; a relative url is taken from AppUtils.DEFAULT_PREFIX.
 */
public class RequestSender {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void send(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // Any url beginning with "http", https included, is kept as it is; "items" becomes
        // DEFAULT_PREFIX + "items".
        if (!url.startsWith("http")) {
            url = AppUtils.DEFAULT_PREFIX + url;
        }
        client.get(url, params, handler);
    }
}
