// Stand-in for Facebook Audience Network's InterstitialAd: shows no ads, calls no server.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Load: nothing is loaded. */
    public void a() {
    }

    /** Destroy. */
    public void b() {
    }

    /** Is loaded: never. */
    public boolean c() {
        return false;
    }

    /** Show. */
    public void d() {
    }
}
