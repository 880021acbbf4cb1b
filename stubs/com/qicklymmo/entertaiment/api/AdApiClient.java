// Stand-in for the qicklymmo ad library's ad server client: calls no server and answers, on the
// main thread, with a successful response listing no apps.
package com.qicklymmo.entertaiment.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qicklymmo.entertaiment.model.AdResponse;

import retrofit2.Callback;
import retrofit2.Response;

public class AdApiClient {
    public void fetchAds(Activity activity, final Callback<AdResponse> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(null, Response.success(new AdResponse()));
            }
        });
    }
}
