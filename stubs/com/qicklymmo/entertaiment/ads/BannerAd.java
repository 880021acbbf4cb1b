// Stand-in for the qicklymmo ad library's banner callback: told when the network goes or comes back.
package com.qicklymmo.entertaiment.ads;

public interface BannerAd {
    void onNetworkLost();

    void onNetworkConnected();
}
