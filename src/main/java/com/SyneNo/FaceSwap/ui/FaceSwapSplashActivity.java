/*
 * Home screen of the app: it sends taps on its buttons and side-menu items to image pickers,
 * editors and other screens, and mixes in interstitial ads, a banner, a horizontal list of
 * promoted apps and an exit dialog. onCreate builds the views, side menu, interstitial and ad-list
 * fetch only when AdConfig.isVerified passes, but it always builds the exit dialog, which
 * onResume, onBackPressed and onDestroy use later. Picker flows start with a request code in
 * onClick and end in onActivityResult, which opens the next screen and usually offers an
 * interstitial through showAdIfReady. The static AdListHolder.appList is shared state: initAdList
 * fills it, refreshAdList shows it, and the "more" menu item checks whether it is empty.
 */
package com.SyneNo.FaceSwap.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.dialog.RateDialog;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.appsflyer.AppsFlyerLib;
import com.entertaiment.bubbleLib.imageselect.MultiImageSelectorActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.qicklymmo.entertaiment.adapter.AdAppAdapter;
import com.qicklymmo.entertaiment.api.AdApiClient;
import com.qicklymmo.entertaiment.listener.ActionCallback;
import com.qicklymmo.entertaiment.ads.BannerAd;
import com.qicklymmo.entertaiment.model.AdApp;
import com.qicklymmo.entertaiment.model.AdResponse;
import com.qicklymmo.entertaiment.ui.AdGui;
import com.qicklymmo.entertaiment.ui.AdListHolder;
import com.qicklymmo.entertaiment.ui.ExitDialog;
import com.qicklymmo.entertaiment.ui.LoadingAds;
import com.qicklymmo.entertaiment.util.AdConfig;
import com.qicklymmo.entertaiment.util.AppPreferences;
import com.qicklymmo.entertaiment.util.LogUtils;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so that one onClick serves both the home buttons, matched by
 * view id, and the side-menu items, matched by object reference.
 */
public class FaceSwapSplashActivity extends FaceSwapBaseActivity implements
        View.OnClickListener, BannerAd {
    private LinearLayout editorLayout;
    private LinearLayout wallpaperLayout;
    private LinearLayout pickCollageLayout;
    private LinearLayout swapFaceLayout;
    private LinearLayout albumLayout;
    /**
     * Set by the first back press while offline and read by the second; onClick and onResume reset
     * it, so the two presses must come with no tap or resume between them.
     */
    public boolean backPressed = false;
    /**
     * Last picked image URI. Request codes 1 and 4 set it from the result, and request code 2
     * reuses it without reading new result data.
     */
    private Uri selectedUri = null;
    private String tag = getClass().getName();
    /**
     * Collage paths from the last selector result; they are sent back as "default_list" when the
     * selector opens again, so the earlier choice is preselected.
     */
    private ArrayList<String> selectedImages;
    private ResideMenu resideMenu;
    private ImageView menuButton;
    private ResideMenuItem homeItem;
    private ResideMenuItem rateItem;
    private ResideMenuItem updateItem;
    private ResideMenuItem feedbackItem;
    private ResideMenuItem shareItem;
    private ResideMenuItem moreItem;
    private ResideMenuItem aboutItem;
    private ResideMenuItem spareItem;
    private ResideMenuItem settingsItem;
    private RecyclerView adRecyclerView;
    private AdAppAdapter adAdapter;
    private PlusOneButton plusOneButton;
    /**
     * If this is non-null when a request-code-100 result is cancelled, the file at this path is
     * deleted. Both outcomes of code 100 reset it to null.
     */
    private String pendingImagePath;
    private LinearLayout beautyFramesLayout;
    private InterstitialAd admobInterstitial;
    private ExitDialog exitDialog;
    /**
     * adsEnabled gates loadInterstitialAd and goes false once exit is confirmed, so no new
     * interstitial is requested after finish; exiting stops mixed mode in showAdIfReady from
     * showing the AdMob interstitial.
     */
    private boolean adsEnabled = true, exiting = false;
    private boolean adsActive = false;
    /**
     * Copy of the start-popup preference read in onCreate: true schedules the popup every time,
     * false leaves it to the random branch.
     */
    private boolean showAdOnStart = true;

    /**
     * Returns true only when the file existed and File.delete succeeded. A null path makes the
     * File constructor throw NullPointerException, which is caught and gives false, and a missing
     * file gives false without a delete attempt.
     */
    private boolean deleteFileAtPath(String path) {
        boolean deleted = false;
        File file = null;
        try {
            file = new File(path);
        } catch (NullPointerException e) {
            return deleted;
        }
        if (file.exists())
            deleted = file.delete();

        return deleted;
    }

    /**
     * The shared text is the store link string followed by the given package id, and a chooser
     * lets the user pick the target app.
     */
    private void shareApp(String id) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(R.string.face_swap_link_googleplay) + id);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download cool app for your Android phone: " + activity.getString(R.string.face_swap_app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.face_swap_choice)));
    }

    /**
     * Attaches the side menu to this activity and puts all eight items on the right side, each
     * clicking back into onClick. A scale of 0.6 shrinks the content while the menu is open, and
     * swiping toward the empty left-hand menu is disabled.
     */
    private void setupResideMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackgroundResource(R.drawable.face_swap_transparent_pattern);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.6F);
        // create menu items
        homeItem = new ResideMenuItem(this, R.drawable.face_swap_icon_home, getString(R.string.face_swap_home));
        rateItem = new ResideMenuItem(this, R.drawable.face_swap_icon_rate_menu, getString(R.string.face_swap_rate));
        feedbackItem = new ResideMenuItem(this, R.drawable.face_swap_icon_gmail, getString(R.string.face_swap_feedback));
        shareItem = new ResideMenuItem(this, R.drawable.face_swap_icon_share_press, getString(R.string.face_swap_share));
        updateItem = new ResideMenuItem(this, R.drawable.face_swap_icon_update, getString(R.string.face_swap_update));
        moreItem = new ResideMenuItem(this, R.drawable.face_swap_menu_more, getString(R.string.face_swap_more));
        aboutItem = new ResideMenuItem(this, R.drawable.face_swap_icon_profile, getString(R.string.face_swap_about));
        settingsItem = new ResideMenuItem(this, R.drawable.face_swap_group_tools, getString(R.string.action_settings));
        homeItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        moreItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        resideMenu.addMenuItem(homeItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(rateItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(feedbackItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(shareItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(updateItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(moreItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(aboutItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(settingsItem, ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
    }

    /**
     * Open and close events of the side menu are received but trigger nothing.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {
        }
    };


    /**
     * Sends a plain-text message to the developer address from resources, with subject "FEEDBACK_"
     * plus the app name and the feedback label as body. The chooser lets the user pick the sending
     * app.
     */
    private void sendFeedbackEmail() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = getString(R.string.face_swap_feedback);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.face_swap_mail_developer)});
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "FEEDBACK_" + activity.getString(R.string.face_swap_app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.face_swap_choice)));
    }

    /**
     * Fetches only when the shared list is empty or showDialog forces it; onCreate passes true, so
     * each creation while online fetches again. When offline, nothing is requested and the list
     * keeps its current content. Results arrive later in the callback.
     */
    public void initAdList(final Activity activity, boolean showDialog) {
        if (AdListHolder.appList.isEmpty() || showDialog) {
            if (AdConfig.isNetworkAvailable(activity))
                new AdApiClient().fetchAds(activity, new Callback<AdResponse>() {
                    @Override
                    public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                        try {

                            // The list is rebuilt only when response.isSuccessful() is true and
                            // response.body() is non-null. A failed call leaves the previous list
                            // in place.
                            if ((response.isSuccessful()) && (response.body() != null)) {
                                // The clear runs before the app list is checked, so a successful
                                // response with a null or empty app list leaves the shared list
                                // empty and refreshAdList then hides the row.
                                AdListHolder.appList.clear();
                                if ((response.body().getApps() != null) && (!response.body().getApps().isEmpty())) {
                                    for (AdApp ele : response.body().getApps()) {
                                        // Each non-null entry whose app is not installed is added
                                        // to the promo list. Installed entries are skipped, except
                                        // the entry for this app's own package, whose trimmed
                                        // config is saved and hasOwnConfig is flagged. Example:
                                        // three entries with one not installed, this app with a
                                        // config, and one other installed app give a list of one
                                        // and a saved config.
                                        if (ele != null)
                                            if (!AdConfig.isAppInstalled(activity, ele.getPackageName())) {
                                                AdListHolder.appList.add(ele);
                                            } else {
                                                if ((activity.getPackageName().equals(ele.getPackageName()))) {
                                                    if (!TextUtils.isEmpty(ele.getConfig())) {
                                                        AppPreferences.getInstance().saveAppConfig(ele.getConfig().trim());
                                                        AdListHolder.hasOwnConfig = true;
                                                    }
                                                }
                                            }

                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when parsing throws, so the exit dialog and the visible
                            // row match whatever the shared list holds at that point.
                            exitDialog.refresh();
                            refreshAdList();
                        }
                    }

                    @Override
                    public void onFailure(Call<AdResponse> call, Throwable t) {

                    }

                });
        }
    }


    /**
     * Opens an image picker through a chooser; the request code decides the flow in
     * onActivityResult: 1 opens the editor and 4 opens face swap.
     */
    public void pickImage(int requestCode) {
        Intent photo = new Intent(Intent.ACTION_PICK);
        photo.setType("image/*");
        startActivityForResult(Intent.createChooser(photo, "Pick photo using"), requestCode);
    }


    /**
     * Starts the entrance animations: rows 1 and 2 grow from the top, rows 3 and 5 slide in from
     * the left, and rows 4 and 6 slide in from the right. All six row ids must exist in the
     * layout, or findViewById returns null and startAnimation throws.
     */
    public void animateMenuRows() {
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.layout_menu_1);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.entertaiment_grow_from_top);
        menuLayout.startAnimation(animation);
        LinearLayout menuLayout2 = (LinearLayout) findViewById(R.id.layout_menu_2);
        Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.entertaiment_grow_from_top);
        menuLayout2.startAnimation(animation2);
        LinearLayout menuLayout4 = (LinearLayout) findViewById(R.id.layout_menu_4);
        Animation animation4 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1250);
        menuLayout4.startAnimation(animation4);
        LinearLayout menuLayout3 = (LinearLayout) findViewById(R.id.layout_menu_3);
        Animation animation3 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1250);
        menuLayout3.startAnimation(animation3);
        LinearLayout menuLayout6 = (LinearLayout) findViewById(R.id.layout_menu_6);
        Animation animation6 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1500);
        menuLayout6.startAnimation(animation6);
        LinearLayout menuLayout5 = (LinearLayout) findViewById(R.id.layout_menu_5);
        Animation animation5 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1500);
        menuLayout5.startAnimation(animation5);

    }

    /**
     * Shows the row and hands the shared list to the adapter when the list is non-empty. Otherwise
     * the row is set to GONE, so it takes no space. This is called after each fetch and on every
     * resume.
     */
    public void refreshAdList() {
        if (!AdListHolder.appList.isEmpty()) {
            adRecyclerView.setVisibility(View.VISIBLE);
            adAdapter.setApps(AdListHolder.appList);
        } else
            adRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkLost() {
    }

    /**
     * The AdMob interstitial is created once and reused on later calls; the first load starts
     * before the listener is set. After the ad closes and again when it opens, the next load is
     * requested, and opening also sends an AppsFlyer event with value 1. The guard in
     * loadInterstitialAd drops requests made while a load is running or an ad is ready.
     */
    public void setupInterstitial() {
        if (admobInterstitial == null) {
            admobInterstitial = new InterstitialAd(this);
            admobInterstitial.setAdUnitId(AdConfig.INTERSTITIAL_ID);
        }

        loadInterstitialAd();
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadInterstitialAd();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                loadInterstitialAd();

                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(AdConfig.EVENT_INTERSTITIAL_SHOWN, 1);
                AppsFlyerLib.getInstance().trackEvent(activity, AdConfig.EVENT_INTERSTITIAL_SHOWN, eventValue);

            }
        });
    }


    /**
     * Does nothing when there is no interstitial, when ads have been turned off on exit, or when
     * an ad is already loading or loaded.
     */
    public void loadInterstitialAd() {
        // Reload ad only if it's enabled
        if (admobInterstitial == null || !adsEnabled)
            return;

        if (admobInterstitial.isLoading() || admobInterstitial.isLoaded()) {
            return;
        }

        if (admobInterstitial != null)
            admobInterstitial.loadAd(AdConfig.buildAdRequest(activity));

    }


    /**
     * Each handled case returns early, so super only sees unhandled request codes or results that
     * are neither OK nor cancelled.
     */
    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {

        // Checked before the result code, so every result for request 302 goes straight to the ad,
        // whatever its outcome.
        if (requestCode == 302) {
            showAdIfReady();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Any exception, such as one from null result data, is caught and printed, so a
                // failed pick simply does nothing.
                case 1:
                    /**
                     * open editor.
                     */
                    try {
                        selectedUri = data.getData();
                        if (selectedUri != null) {
                            AppUtils.openEditor(activity, selectedUri);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                // Reads no result data and opens the editor again with the URI kept in selectedUri
                // from an earlier pick; nothing happens if none was kept.
                case 2:
                    /**
                     * open editor.
                     */
                    try {
                        if (selectedUri != null) {
                            AppUtils.openEditor(activity, selectedUri);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Stores the "select_result" paths so the next collage pick can preselect them,
                // then opens the creative screen in collage mode with those paths.
                case 3:
                    /**
                     * open creating collage
                     */
                    try {
                        selectedImages = data.getStringArrayListExtra("select_result");
                        Intent creativeIntent = new Intent(activity, FaceSwapCreativeActivity.class);
                        creativeIntent.putStringArrayListExtra(AppUtils.EXTRA_COLLAGE_PATHS, selectedImages);
                        creativeIntent.putExtra(AppUtils.EXTRA_INTENT_TYPE, AppUtils.FrameType.INTENT_COLLAGE.name());
                        startActivity(creativeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Same creative screen, but it gets the picked URI as intent data and the
                // INTENT_CAT_FACE type instead of a path list.
                case 4:
                    /**
                     * Swap face
                     */
                    try {
                        selectedUri = data.getData();
                        if (selectedUri != null) {
                            Intent swapFaceIntent = new Intent(activity, FaceSwapCreativeActivity.class);
                            swapFaceIntent.setData(selectedUri);
                            swapFaceIntent.putExtra(AppUtils.EXTRA_INTENT_TYPE, AppUtils.FrameType.INTENT_CAT_FACE.name());
                            startActivity(swapFaceIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // modified defaults to true when the result carries no extras and is only used for
                // the log line below. Then an ad is offered through postMessage, and the done
                // screen opens with the result URI's path and EXTRA_FROM_HOME set to false.
                case 100:

                    boolean modified = true;
                    if (data != null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            modified = extra.getBoolean("bitmap-changed");
                        }

                    }

                    if (!modified) {
                        /**
                         * User did not modify the image
                         */
                        LogUtils.log(tag, "User did not modify the image, but just clicked on 'Done' button");
                    }

                    postMessage(new ActionCallback() {
                        @Override
                        public void onAction() {
                            showAdIfReady();
                        }

                    });

                    Intent doneEdit = new Intent(activity, FaceSwapDoneEditor.class);
                    doneEdit.putExtra("url", data.getData().getPath());
                    doneEdit.putExtra(AppUtils.EXTRA_FROM_HOME, false);
                    startActivity(doneEdit);
                    pendingImagePath = null;
                    return;

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling any picker flow (1 to 4) or the editor (100) still offers an
            // interstitial.
            switch (requestCode) {
                case 1:
                case 2:
                case 3:
                case 4:
                    showAdIfReady();
                    return;
                // On a cancelled edit, the pending output file is removed and the path is cleared,
                // so a later cancel does not delete it again.
                case 100:
                    showAdIfReady();
                    if (pendingImagePath != null) {
                        deleteFileAtPath(pendingImagePath);
                        pendingImagePath = null;
                    }
                    return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * An open side menu takes the back press first. Offline, the back-twice rule applies; online,
     * the exit dialog is shown instead, and the banner stays hidden until the dialog is cancelled
     * or closed.
     */
    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            if (!AdConfig.isNetworkAvailable(this)) {
                if (!backPressed) {
                    backPressed = true;
                    Toast.makeText(this, "Please click BACK again to exit!", Toast.LENGTH_SHORT).show();
                } else if (backPressed) {
                    // Second consecutive press while offline: exiting is marked and the default
                    // back handling finishes the activity.
                    exiting = true;
                    super.onBackPressed();
                }
            } else {
                if (!exitDialog.isShowing()) {
                    // The dialog's ad is loaded only when none is ready, so reopening the dialog
                    // reuses the loaded ad.
                    if (!exitDialog.isAdLoaded()) {
                        exitDialog.loadAd();
                    }
                    // The listener is set again each time the dialog is shown; dismissing it does
                    // nothing here, and cancelling brings the banner back.
                    exitDialog.setOnActionListener(new ExitDialog.OnActionListener() {


                        // Turning adsEnabled off before finish makes every later
                        // loadInterstitialAd call return at once.
                        @Override
                        public void onExitConfirmed() {
                            // Exit
                            adsEnabled = false;
                            exiting = true;
                            finish();

                        }

                        @Override
                        public void onExitDismissed() {
                        }

                        @Override
                        public void onExitCancelled() {
                            showBannerAd();
                        }

                    });
                    exitDialog.show();
                    /**
                     * Hide banner ads
                     */
                    hideBannerAd();

                }
            }
        }
    }

    /**
     * backPressed is cleared first, so any tap breaks the two-press offline exit. Both the id
     * switch and the reference chain below run for every click.
     */
    @Override
    public void onClick(final View v) {
        backPressed = false;
        Intent wallpaperIntent;
        switch (v.getId()) {
            case R.id.btn_get_editor:
                pickImage(1);
                break;
            case R.id.btn_swap_face:
                pickImage(4);
                break;
            // Offers an interstitial through postMessage and opens the gallery screen.
            case R.id.btn_show_album:
                postMessage(new ActionCallback() {
                    @Override
                    public void onAction() {
                        showAdIfReady();
                    }
                });
                startActivity(new Intent(activity, FaceSwapGalleryActivity.class));

                break;
            case R.id.btn_beautyframes:
                Animation animationScale = AnimationUtils.loadAnimation(activity, R.anim.scale_btn_press);
                v.startAnimation(animationScale);
                startActivity(new Intent(activity, FaceSwapFramesMore.class));
                break;
            case R.id.btn_select_wallpaper:
                wallpaperIntent = new Intent(activity, FaceSwapWallpaperActivity.class);
                wallpaperIntent.putExtra(AppUtils.EXTRA_IS_ONLINE, true);
                startActivity(wallpaperIntent);
                break;
            // Opens the multi-image selector with the camera option, the AppUtils maximum count
            // and select mode 1. The earlier selection is passed only when it is non-empty, and
            // the result returns as request code 3.
            case R.id.btn_pick_collage:
                Intent collageIntent = new Intent(this, MultiImageSelectorActivity.class);
                collageIntent.putExtra("show_camera", true);
                collageIntent.putExtra("max_select_count", AppUtils.MAX_COLLAGE_IMAGES);
                collageIntent.putExtra("select_count_mode", 1);
                if (selectedImages != null && selectedImages.size() > 0) {
                    collageIntent.putExtra("default_list", selectedImages);
                }
                startActivityForResult(collageIntent, 3);
                break;
            case R.id.btn_menu_chooser:
                resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                break;
        }
        if (v == homeItem) {
            resideMenu.closeMenu();
        } else if (v == rateItem) {
            resideMenu.closeMenu();
            RateDialog rd = new RateDialog(activity, R.layout.face_swap_rate_box_new);
            rd.show();
        } else if (v == moreItem) {
            // With no fetched promo apps, this falls back to AdConfig.openMoreApps; otherwise it
            // opens AdGui as a new task.
            resideMenu.closeMenu();
            if (AdListHolder.appList.isEmpty()) {
                AdConfig.openMoreApps(activity);
            } else {
                startActivity(new Intent(activity, AdGui.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        } else if (v == aboutItem) {
            resideMenu.closeMenu();
            startActivity(new Intent(this, FaceSwapInfoActivity.class));
        } else if (v == spareItem) {
            resideMenu.closeMenu();
        } else if (v == updateItem) {
            resideMenu.closeMenu();
            RateDialog rd = new RateDialog(activity, R.layout.face_swap_dialog_update);
            rd.show();
        } else if (v == feedbackItem) {
            resideMenu.closeMenu();
            sendFeedbackEmail();
        } else if (v == shareItem) {
            resideMenu.closeMenu();
            shareApp(activity.getPackageName());
        } else if (v == settingsItem) {
            startActivity(new Intent(activity, FaceSwapSettingActivity.class));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swap_activity_snapshot);

        // Views, listeners, the side menu and the ad list are set up only when AdConfig.isVerified
        // returns true. The exit dialog and the start popup below are set up in every case.
        if (AdConfig.isVerified(this)) {
            // Setup order matters: ads and the interstitial come first, then the views and
            // listeners, then the side menu, and then the online-only banner and list fetch.
            adsEnabled = true;
            initAds(this);
            // The interstitial is created only in interstitial or mixed mode. In other modes
            // admobInterstitial stays null, and showAdIfReady and loadInterstitialAd allow for that.
            if (AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_ADMOB) || AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_MIXED)) {
                adsActive = true;
                setupInterstitial();
            }
            pickCollageLayout = (LinearLayout) findViewById(R.id.btn_pick_collage);
            swapFaceLayout = (LinearLayout) findViewById(R.id.btn_swap_face);
            wallpaperLayout = (LinearLayout) findViewById(R.id.btn_select_wallpaper);
            albumLayout = (LinearLayout) findViewById(R.id.btn_show_album);
            menuButton = (ImageView) findViewById(R.id.btn_menu_chooser);
            editorLayout = (LinearLayout) findViewById(R.id.btn_get_editor);
            beautyFramesLayout = (LinearLayout) findViewById(R.id.btn_beautyframes);
            plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
            adRecyclerView = (RecyclerView) findViewById(R.id.rv_list_ads);

            // The promo list scrolls horizontally; setHasFixedSize(true) lets the RecyclerView
            // skip re-measuring itself when the adapter's content changes.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            adRecyclerView.setLayoutManager(linearLayoutManager);
            adRecyclerView.setHasFixedSize(true);
            adAdapter = new AdAppAdapter(activity);
            adRecyclerView.setAdapter(adAdapter);
            editorLayout.setOnClickListener(this);
            beautyFramesLayout.setOnClickListener(this);
            albumLayout.setOnClickListener(this);
            wallpaperLayout.setOnClickListener(this);
            swapFaceLayout.setOnClickListener(this);
            pickCollageLayout.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            animateMenuRows();
            /**
             *  setup menu navigation
             */
            setupResideMenu();

            /**
             * show the banner and load the ad list when online
             */
            if (AdConfig.isNetworkAvailable(this)) {
                showBannerAd();
                initAdList(activity, true);
            } else {
                hideBannerAd();
            }
        }
        // Built outside the verified block, so onResume, onBackPressed and onDestroy can use it;
        // closing it brings the banner back.
        exitDialog = new ExitDialog(this, true, new ExitDialog.OnCloseListener() {
            @Override
            public void onClose() {
                showBannerAd();
            }

        });

        AdConfig.saveLaunchState(activity, false);
        // Start popup, shown only when online and the ad mode is not MODE_NO_POPUP. With the
        // preference true, it starts after 1666 ms and the preference is cleared, so later
        // launches take the random branch instead. That branch starts it after 1366 ms only when
        // random.nextInt(2) returns 1.
        showAdOnStart = AppPreferences.getInstance().isShowPopupOnStart();
        if ((AdConfig.isNetworkAvailable(activity) && (!AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_NO_POPUP)))) {
            if (showAdOnStart) {

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppPreferences.getInstance().setShowPopupOnStart(false);
                        LoadingAds.start(activity, 1888L);
                    }
                }, 1666L);
            } else {
                if (random.nextInt(2) == 1) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.getInstance().setShowPopupOnStart(false);
                            LoadingAds.start(activity, 1888L);

                        }
                    }, 1366L);
                }
            }
        }


    }


    /**
     * The exit dialog is destroyed before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        /**
         * Destroy exit dialog
         */
        exitDialog.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * On every return to this screen: reset the back-twice state, refresh the exit dialog and load
     * its ad, set up the +1 button for this package's store link, and redraw the promo row from
     * the shared list, which may have been filled while the screen was away.
     */
    @Override
    protected void onResume() {
        backPressed = false;
        exitDialog.refresh();
        exitDialog.loadAd();
        plusOneButton.initialize(getString(R.string.photoshop_prefix_chplay) + getPackageName(), 0);
        refreshAdList();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Chooses an ad by mode. In AdMob mode it does so only when online: it shows the interstitial
     * if loaded, else calls showInterstitialWithDelay(166). In house mode, a non-null
     * interstitialAd leads to showInterstitialWithDelay(0). Mixed mode needs a network. Offline
     * AdMob or mixed mode, and any other mode value, show nothing.
     */
    public void showAdIfReady() {

        if (AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_ADMOB) && (admobInterstitial != null)) {

            if (AdConfig.isNetworkAvailable(activity)) {
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else {
                    showInterstitialWithDelay(166);
                }
            }
        } else if (AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_HOUSE) && (interstitialAd != null)) {
            showInterstitialWithDelay(0);
        } else if ((AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_MIXED)) && AdConfig.isNetworkAvailable(activity)) {

            try {

                // Mixed mode: when random.nextInt(2) returns 1, it takes the delayed path.
                // Otherwise it shows the AdMob ad only if not exiting and loaded, falling back to
                // the delayed path; exceptions are caught and printed.
                if (random.nextInt(2) == 1) {
                    showInterstitialWithDelay(0);
                } else {
                    if ((!exiting) && (admobInterstitial != null) && (admobInterstitial.isLoaded())) {
                        admobInterstitial.show();
                    } else {
                        showInterstitialWithDelay(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
