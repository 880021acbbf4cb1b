// Stand-in for Facebook Audience Network's AbstractAdListener (onError, onAdClicked); never called.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onAdClicked(Ad ad) {
    }
}
