// Stand-in for Facebook Audience Network's AbstractAdListener (onError, b = clicked); never called.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void b(Ad ad) {
    }
}
