// Stand-in for the qicklymmo ad library's callback asking the activity for an ad.
package com.qicklymmo.entertaiment.listener;

public interface AdRequestCallback {
    void onRequestAd();
}
