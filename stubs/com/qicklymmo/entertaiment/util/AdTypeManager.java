// Stand-in for the qicklymmo ad library's banner type choice: always no ads.
package com.qicklymmo.entertaiment.util;

public class AdTypeManager {
    private static final AdTypeManager instance = new AdTypeManager();

    public static AdTypeManager getInstance() {
        return instance;
    }

    public String getAdType() {
        return AdConfig.AD_TYPE_NO_INTERSTITIAL;
    }
}
