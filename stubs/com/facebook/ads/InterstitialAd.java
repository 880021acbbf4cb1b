// Stand-in for Facebook Audience Network's InterstitialAd: shows no ads, calls no server.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Nothing is loaded. */
    public void loadAd() {
    }

    public void destroy() {
    }

    /** Never loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing; Audience Network displays the loaded interstitial.
     */
    public void show() {
    }
}
