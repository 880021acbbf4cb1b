// Stand-in for the qicklymmo ad library's settings and helpers: no ad IDs, no ad server; the
// network check is real, and the app check (the ad library's, not a licence) answers valid.
package com.qicklymmo.entertaiment.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;

public class AdConfig {
    public static final String FB_BANNER_ID = "", FB_BANNER_ID_SPLASH = "", FB_INTERSTITIAL_ID = "",
            FB_INTERSTITIAL_ID_SPLASH = "", INTERSTITIAL_ID = "", APPSFLYER_DEV_KEY = "";
    public static final boolean FB_SETTING_PRIMARY = false, FB_SETTING_SECONDARY = false,
            FB_SETTING_TERTIARY = false, FB_SETTING_QUATERNARY = false, FB_SETTING_EXTRA = false;
    public static final String EVENT_FB_INTERSTITIAL_CLICK = "fb_interstitial_click",
            EVENT_FB_BANNER_CLICK = "fb_banner_click", EVENT_FB_BANNER_CLICK_SPLASH = "fb_banner_click_splash",
            EVENT_ADMOB_BANNER_CLICK = "admob_banner_click", EVENT_ADMOB_BANNER_CLICK_SPLASH = "admob_banner_click_splash",
            EVENT_INTERSTITIAL_SHOWN = "interstitial_shown";
    // Banner types (AdTypeManager) and interstitial modes (AppPreferences.getAdMode).
    public static final String AD_TYPE_GOOGLE = "google", AD_TYPE_ADMOB = "admob", AD_TYPE_FACEBOOK = "facebook",
            AD_TYPE_MIXED = "mixed", AD_TYPE_NO_INTERSTITIAL = "none";
    public static final String MODE_ADMOB = "admob", MODE_HOUSE = "house", MODE_MIXED = "mixed",
            MODE_NO_POPUP = "none";

    public static boolean isVerified(Context context) {
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void updateNetworkState(Context context, boolean state) {
    }

    public static void saveLaunchState(Context context, boolean state) {
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the store's search for the maker's package prefix (e.g. com.SyneNo). */
    public static void openMoreApps(Activity activity) {
        String pkg = activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + pkg.substring(0, pkg.lastIndexOf('.')))));
    }
}
