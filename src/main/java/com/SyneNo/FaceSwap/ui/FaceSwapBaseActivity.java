/*
 * Shared base for the app's screens that runs their ads, click tracking and a main-thread message
 * queue. loadAdByConfig uses AdTypeManager's ad type to pick either an AdMob banner that falls
 * back to a Facebook banner on failure, or the Facebook banner alone. A connectivity receiver
 * hides or shows the banner container as the network drops and returns. Splash and creative
 * screens also get a Facebook interstitial, and the load time recorded in onAdLoaded lets
 * showInterstitialWithDelay choose between showing the ad now and checking again later. onCreate
 * sets activity and random, which the later ad methods depend on, and subclasses call initAds only
 * after setContentView because it looks views up by ID.
 */
package com.SyneNo.FaceSwap.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.qicklymmo.entertaiment.ads.BannerAd;
import com.qicklymmo.entertaiment.listener.ActionCallback;
import com.qicklymmo.entertaiment.listener.AdRequestCallback;
import com.qicklymmo.entertaiment.util.AdConfig;
import com.qicklymmo.entertaiment.util.AdTypeManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FaceSwapBaseActivity extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Set to this in onCreate. The instanceof checks on it choose the ad IDs and which tracking
     * event a click sends.
     */
    public Activity activity;
    protected AdView bannerAd;
    public String className = getClass().getName();
    /**
     * Created in onCreate and used only for the mixed ad type.
     */
    public Random random;
    private RelativeLayout bannerAdLayout;
    private com.facebook.ads.AdView nativeAd;
    private RelativeLayout nativeAdLayout;
    public InterstitialAd interstitialAd;
    private IntentFilter connectivityFilter;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Created with the activity, so runnables posted through getHandler run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts false, so the first request from onCreate goes through.
     */
    public boolean adClosed = false;
    /**
     * Milliseconds since the epoch of the most recent interstitial load; zero means none has
     * loaded yet.
     */
    public long lastAdLoadTime = 0;
    private AdRequestCallback adCallback;

    public Handler getHandler() {
        return handler;
    }

    /**
     * The callback asks for an ad once, when this screen comes back (e.g. from the done screen).
     */
    public void setAdCallback(AdRequestCallback callback) {
        adCallback = callback;
    }

    /**
     * times is a delay in milliseconds. An ad loaded 300000 ms (five minutes) ago is shown at once
     * because that is under 540000 ms, while one loaded 600000 ms ago takes the last branch.
     */
    public void showInterstitialWithDelay(int times) {
        try {
            if (interstitialAd == null) {
                return;
            }
            // When isAdLoaded() is false or onAdLoaded has not yet recorded a load time, only a check
            // after times ms is scheduled.
            if (!interstitialAd.isAdLoaded() || lastAdLoadTime <= 0) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }, times);
            } else if (System.currentTimeMillis() - lastAdLoadTime < 540000) {
                interstitialAd.show();
            } else {
                // A loaded ad older than nine minutes is reloaded before it is shown
                showInterstitialAd();
                // This later check runs 986 ms after the requested delay and shows the ad only if
                // it reports loaded at that moment, the same test the first branch uses.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }, times + 986);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller carries on without an ad.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // This timestamp is what showInterstitialWithDelay compares against its nine-minute limit.
        lastAdLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Each click is reported to AppsFlyer once, with the event name also used as a parameter
        // set to 1.
        Map<String, Object> params = new HashMap();
        params.put(AdConfig.EVENT_FB_INTERSTITIAL_CLICK, 1);
        AppsFlyerLib.getInstance().trackEvent(activity, AdConfig.EVENT_FB_INTERSTITIAL_CLICK, params);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Until onInterstitialDisplayed clears this flag, showInterstitialAd does not call loadAd().
        adClosed = true;
        if (activity instanceof FaceSwapSplashActivity) {
            showInterstitialAd();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        adClosed = false;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    public void initAds(final BannerAd config) {
        try {
            bannerAdLayout = (RelativeLayout) findViewById(R.id.layout_frame_ads_banner);
            bannerAd = (AdView) findViewById(R.id.adView);
            nativeAdLayout = (RelativeLayout) findViewById(R.id.fbAdViewContainer);
            if ((activity instanceof FaceSwapSplashActivity) || (activity instanceof FaceSwapDoneEditor) || (activity instanceof FaceSwapInfoActivity)) {
                // Splash, done and info screens use the splash banner ID with a different size
                // constant from every other screen.
                nativeAd = new com.facebook.ads.AdView(activity, AdConfig.FB_BANNER_ID_SPLASH, AdSize.e);
            } else {
                nativeAd = new com.facebook.ads.AdView(activity, AdConfig.FB_BANNER_ID, AdSize.c);
            }
            // A failed Facebook banner hands over to the AdMob banner and collapses its own
            // container, so an error swaps providers.
            nativeAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    loadBannerAd();
                    hideNativeAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                    // Clicks on the splash and info screens go under the splash event; every other
                    // screen, the done screen included, sends the general banner event.
                    if ((activity instanceof FaceSwapSplashActivity) || (activity instanceof FaceSwapInfoActivity)) {
                        Map<String, Object> params = new HashMap();
                        params.put(AdConfig.EVENT_FB_BANNER_CLICK_SPLASH, 1);
                        AppsFlyerLib.getInstance().trackEvent(activity, AdConfig.EVENT_FB_BANNER_CLICK_SPLASH, params);
                        return;
                    }
                    Map<String, Object> params = new HashMap();
                    params.put(AdConfig.EVENT_FB_BANNER_CLICK, 1);
                    AppsFlyerLib.getInstance().trackEvent(activity, AdConfig.EVENT_FB_BANNER_CLICK, params);
                }
            });
            // Without the container in the layout, the AdView is still created and later
            // destroyed, but never shown.
            if (nativeAdLayout != null) {
                nativeAdLayout.addView(nativeAd);
            }
            loadAdByConfig();
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // A "noConnectivity" extra of true hides the banner container and tells config the
            // network was lost. Any other connectivity change refreshes the network state, shows
            // the container if the network is available and tells config it is connected. config
            // may be null, as the done screen passes.
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                        if (intent.getBooleanExtra("noConnectivity", false)) {
                            hideBannerAd();
                            if (config != null) {
                                config.onNetworkLost();
                                return;
                            }
                            return;
                        }
                        AdConfig.updateNetworkState(activity, false);
                        showBannerAd();
                        if (config != null) {
                            config.onNetworkConnected();
                        }
                    }
                }
            };
            // Paired with unregisterReceiver in onDestroy, whose try/catch covers screens that
            // never reached this line.
            registerReceiver(connectivityReceiver, connectivityFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postMessage(ActionCallback response) {
        // handleMessage casts obj back, so only ActionCallback objects may be posted; they run on the
        // looper of the thread that created this activity.
        Message msg = messageHandler.obtainMessage(0, response);
        messageHandler.sendMessage(msg);
    }

    /**
     * The what value 0 is not read; every message is treated as an ActionCallback.
     */
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((ActionCallback) msg.obj).onAction();
        }
    };

    /**
     * INVISIBLE keeps the container's space in the layout, unlike hideNativeAd, which uses GONE.
     */
    public void hideBannerAd() {
        if (bannerAdLayout != null && bannerAdLayout.getVisibility() != View.INVISIBLE) {
            bannerAdLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showBannerAd() {
        // Does nothing while AdConfig reports no network, so offline the container keeps whatever
        // visibility it had.
        if (bannerAdLayout != null && AdConfig.isNetworkAvailable(this) && bannerAdLayout.getVisibility() != View.VISIBLE) {
            bannerAdLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideNativeAd() {
        if (nativeAdLayout != null && nativeAdLayout.getVisibility() != View.GONE) {
            nativeAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every call also starts a new Facebook banner load, so calling it again refreshes the ad.
     */
    public void showNativeAd() {
        if (nativeAdLayout != null) {
            if (nativeAdLayout.getVisibility() != View.VISIBLE) {
                nativeAdLayout.setVisibility(View.VISIBLE);
            }
            if (nativeAd != null) {
                nativeAd.loadAd();
            }
        }
    }

    /**
     * Hides the AdMob view itself and leaves the shared container's visibility alone.
     */
    public void hideBannerAdView() {
        if (bannerAd != null && bannerAd.getVisibility() != View.GONE) {
            bannerAd.setVisibility(View.GONE);
        }
    }

    public void loadBannerAd() {
        if (bannerAd != null) {
            // A request is skipped while one is already loading, so repeated fallbacks from the
            // Facebook banner do not stack requests.
            if (!bannerAd.isLoading()) {
                bannerAd.loadAd(AdConfig.buildAdRequest(this));
            }
            if (bannerAd.getVisibility() != View.VISIBLE) {
                bannerAd.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupBannerAdListener() {
        try {
            if (bannerAd != null) {
                // Starts the AdMob request and makes the view visible; the listener below then
                // decides which provider stays on screen.
                loadBannerAd();
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Every failure except a network error swaps to the Facebook banner; a
                        // network error leaves the views as they are.
                        if (errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            hideBannerAdView();
                            showNativeAd();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // A loaded AdMob banner wins: the container is shown (if online) and the
                        // Facebook container is collapsed.
                        showBannerAd();
                        hideNativeAd();
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening the banner is counted as an AdMob click event, split between
                        // splash/info screens and the rest in the same way as the Facebook click
                        // handler.
                        super.onAdOpened();
                        if (activity instanceof FaceSwapSplashActivity || activity instanceof FaceSwapInfoActivity) {
                            Map<String, Object> params = new HashMap();
                            params.put(AdConfig.EVENT_ADMOB_BANNER_CLICK_SPLASH, 1);
                            AppsFlyerLib.getInstance().trackEvent(activity, AdConfig.EVENT_ADMOB_BANNER_CLICK_SPLASH, params);
                            return;
                        }
                        Map<String, Object> params = new HashMap();
                        params.put(AdConfig.EVENT_ADMOB_BANNER_CLICK, 1);
                        AppsFlyerLib.getInstance().trackEvent(activity, AdConfig.EVENT_ADMOB_BANNER_CLICK, params);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAdByConfig() {
        try {
            String ad_type = AdTypeManager.getInstance().getAdType();
            // The Google and AdMob types use AdMob with a Facebook fallback, and the Facebook type
            // uses only the Facebook banner. Mixed picks Facebook when nextInt(3) returns 1, about
            // one time in three. Any other type loads no banner.
            if (ad_type.equals(AdConfig.AD_TYPE_GOOGLE) || ad_type.equals(AdConfig.AD_TYPE_ADMOB)) {
                setupBannerAdListener();
            } else if (ad_type.equals(AdConfig.AD_TYPE_FACEBOOK)) {
                showNativeAd();
                hideBannerAdView();
            } else if (ad_type.equals(AdConfig.AD_TYPE_MIXED)) {
                if (random.nextInt(3) == 1) {
                    showNativeAd();
                    hideBannerAdView();
                } else {
                    setupBannerAdListener();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInterstitialAd() {
        // loadAd() is called only when the ad exists, isAdLoaded() is false and adClosed is not set.
        if (interstitialAd != null && !interstitialAd.isAdLoaded() && !adClosed) {
            interstitialAd.loadAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (PreferenceStore.getBoolean(AppUtils.KEY_FULLSCREEN, false)) {
                // FLAG_FULLSCREEN hides the status bar.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // activity and random must be set here, before initAds and loadAdByConfig run, since
            // their instanceof checks and the mixed-type choice read them.
            random = new Random();
            activity = this;
            com.facebook.ads.internal.b_2.b(AdConfig.FB_SETTING_PRIMARY);
            com.facebook.ads.internal.b_2.a(AdConfig.FB_SETTING_SECONDARY);
            com.facebook.ads.internal.b_2.d(AdConfig.FB_SETTING_TERTIARY);
            com.facebook.ads.internal.b_2.c(AdConfig.FB_SETTING_QUATERNARY);
            com.facebook.ads.internal.b_2.a(12);
            com.facebook.ads.internal.b_2.e(AdConfig.FB_SETTING_EXTRA);
            // Each activity built on this class starts AppsFlyer tracking and sends deep link data
            // from its own onCreate.
            AppsFlyerLib.getInstance().startTracking(getApplication(), AdConfig.APPSFLYER_DEV_KEY);
            AppsFlyerLib.getInstance().sendDeepLinkData(this);
            FaceSwapApplication.getInstance();
            // Only the creative and splash screens get an interstitial, and none when the ad type
            // is AD_TYPE_NO_INTERSTITIAL. On other screens interstitialAd stays null, and the
            // interstitial methods return without acting.
            if ((activity instanceof FaceSwapCreativeActivity) || (activity instanceof FaceSwapSplashActivity)) {
                if (!AdTypeManager.getInstance().getAdType().equals(AdConfig.AD_TYPE_NO_INTERSTITIAL)) {
                    if (activity instanceof FaceSwapSplashActivity) {
                        interstitialAd = new InterstitialAd(this, AdConfig.FB_INTERSTITIAL_ID_SPLASH);
                    } else {
                        interstitialAd = new InterstitialAd(this, AdConfig.FB_INTERSTITIAL_ID);
                    }
                    // Attached before the first request so onAdLoaded records the load time.
                    interstitialAd.setAdListener(this);
                    // First load request; adClosed is still false here.
                    showInterstitialAd();
                }
            }
        } catch (Exception e) {
            // A failure here is printed and creation continues, leaving the fields after the
            // failing step unset.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Ad views are destroyed before super.onDestroy. Each is null-checked because screens that
        // never called initAds have none.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the AdMob banner that onPause paused.
        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (adCallback != null) {
            adCallback.onRequestAd();
            adCallback = null;
        }
        super.onResume();
    }
}
