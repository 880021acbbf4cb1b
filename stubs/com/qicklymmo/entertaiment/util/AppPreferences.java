// Stand-in for the qicklymmo ad library's stored ad settings: no interstitials, no start popup.
package com.qicklymmo.entertaiment.util;

public class AppPreferences {
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    public String getAdMode() {
        return AdConfig.MODE_NO_POPUP;
    }

    public void saveAppConfig(String config) {
    }

    public boolean isShowPopupOnStart() {
        return false;
    }

    public void setShowPopupOnStart(boolean show) {
    }
}
