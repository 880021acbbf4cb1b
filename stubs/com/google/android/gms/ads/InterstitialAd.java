// Stand-in for Google Mobile Ads' InterstitialAd: shows no ads, calls no server.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        // Always false; Google's returns true after loading.
        return false;
    }

    public void show() {
    }
}
