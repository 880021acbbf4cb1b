// Stand-in for the qicklymmo ad library's start popup ad: shows nothing.
package com.qicklymmo.entertaiment.ui;

import android.app.Activity;

public class LoadingAds {
    public static void start(Activity activity, long duration) {
    }
}
