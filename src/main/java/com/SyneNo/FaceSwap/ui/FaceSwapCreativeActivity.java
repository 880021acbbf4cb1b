/*
 * Runs the editing screen: photos, frames, effects, stickers and drawings are stacked as ImageSlot
 * layers in layerContainer, or in collage mode a collage layout is inflated whose numbered slots
 * take photos from imagePaths. Menus go from the group list through selectMenu to a level 1 list
 * and runOption, then to a level 2 list filled from drawable resources or by fetchFrameItems from
 * the server. A level 2 click is routed by currentGroup to add a layer, set a background or
 * border, or inflate a collage. The layers list, frameSlot and effectSlot, selectedIndex,
 * freeMode, intentMode and the saved flag are shared by many methods, and each addition or move of
 * a layer ends in MoveLayerTask, which sorts by type outside free mode, restacks the views and
 * decides which layer takes touch. Saving runs CaptureTask, which snapshots rootLayer, writes the
 * file and opens the done screen, while the interstitial and banner methods decide when ads
 * appear.
 */
package com.SyneNo.FaceSwap.ui;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.adapter.FrameListAdapter;
import com.SyneNo.FaceSwap.adapter.ItemListAdapter;
import com.SyneNo.FaceSwap.adapter.LayerListAdapter;
import com.SyneNo.FaceSwap.dialog.BorderDialog;
import com.SyneNo.FaceSwap.dialog.ExitDialog;
import com.SyneNo.FaceSwap.dialog.PaintDialog;
import com.SyneNo.FaceSwap.dialog.RateDialog;
import com.SyneNo.FaceSwap.dialog.SaveOptionsDialog;
import com.SyneNo.FaceSwap.dialog.StickerDialog;
import com.SyneNo.FaceSwap.dialog.TextEditDialog;
import com.SyneNo.FaceSwap.model.GroupItem;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.model.ImageSlot;
import com.SyneNo.FaceSwap.model.Slot;
import com.SyneNo.FaceSwap.network.RequestSender;
import com.SyneNo.FaceSwap.tool.ImageTool;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.AppUtils.FrameType;
import com.SyneNo.FaceSwap.util.AppUtils.ImageSpec;
import com.SyneNo.FaceSwap.util.AppUtils.OptionSpec;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.SyneNo.FaceSwap.util.ResourceIds;
import com.SyneNo.FaceSwap.util.StackBlur;
import com.SyneNo.FaceSwap.widget.ColorPickerDialog;
import com.SyneNo.FaceSwap.widget.FaceSwapImageView;
import com.SyneNo.FaceSwap.widget.FaceSwapImageViewCustom;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.entertaiment.bubbleLib.Toaster;
import com.entertaiment.bubbleLib.coolviews.BubbleChannelSlider;
import com.entertaiment.bubbleLib.dragsort.BubbleChannelDragSortListView;
import com.entertaiment.bubbleLib.flipper.FlipperNavigator;
import com.entertaiment.bubbleLib.progress.BubbleChannelNumberProgressBar;
import com.entertaiment.bubbleLib.quickaction.ActionItem;
import com.entertaiment.bubbleLib.quickaction.QuickAction;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qicklymmo.entertaiment.util.AdConfig;
import com.qicklymmo.entertaiment.util.AppPreferences;
import com.qicklymmo.entertaiment.listener.AdRequestCallback;
import com.qicklymmo.entertaiment.ui.AdListHolder;
import com.qicklymmo.entertaiment.ui.AdGui;
import com.qicklymmo.entertaiment.ui.MessageDialog;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * This class is used for responsible to edit photos. Default frame will be provided and
 * user have a choice to choose a frame which he likes. After user can add a sticker as
 * user choice.
 */
public class FaceSwapCreativeActivity extends FaceSwapBaseActivity implements View.OnClickListener {

    /**
     * Off-screen target for the image loader in setBackgroundItem; it is created in onCreate and
     * never added to a layout here, and the load listener copies the loaded bitmap onto
     * backgroundPanel instead.
     */
    ImageView backgroundTarget;

    /**
     * Holds the level 1, level 2 and margin pages; onBackPressed and the back button read the id
     * of its current child to decide whether to step back to level 1 or close the panel.
     */
    private ViewFlipper viewFlipper;

    private Button btnPickFile;

    /**
     * opacitySlider sets the alpha of the selected layer, or of a collage slot while slotOpacity
     * is true; the two margin sliders set symmetric margins on rootLayer from marginHorizontal and
     * marginVertical.
     */
    private BubbleChannelSlider opacitySlider, marginHeightSlider, marginWidthSlider;

    /**
     * Shared by every image load and by the remote picker request: shown when a load starts,
     * hidden on completion or failure, and fed a 0 to 100 percentage in between. Loads running at
     * the same time all drive this one bar.
     */
    private BubbleChannelNumberProgressBar progressLoader;


    /**
     * flipperLayout is the panel around the flipper pages that the menus animate in and out;
     * optionToolLayout is the tool column switched by showOptionToggle.
     */
    LinearLayout flipperLayout, optionToolLayout;

    /**
     * Moves viewFlipper forward or back to a page chosen by view id; created in onCreate.
     */
    private FlipperNavigator flipperNavigator;

    /**
     * Spinner shown while level 2 items are fetched or built; each path through fetchFrameItems
     * and the BORDER option hides it again.
     */
    private ProgressBar flipperProgress;

    /**
     * The three lists form the menu path: a click in groupListView calls selectMenu, a click in
     * level1ListView calls runOption, and a click in level2ListView is handled by the listener set
     * near the end of onCreate.
     */
    private HListView groupListView;
    private HListView level1ListView;
    private HListView level2ListView;

    /**
     * The adapters are bound in onCreate to categoryItems, menuItems and level2Items. Those lists
     * are cleared and refilled in place before notifyDataSetChanged, so the list objects must not
     * be replaced.
     */
    ItemListAdapter level1Adapter;
    ItemListAdapter groupAdapter;
    FrameListAdapter level2Adapter;

    /**
     * Hidden by hideToolbar for the capture and shown again by showToolbar.
     */
    Button btnPickCamera;
    Button btnSaveImage;

    /**
     * Single-choice, drag-sortable list of layers. Its checked row marks the layer that takes
     * touch, and dropping a row runs MoveLayerTask through dropListener.
     */
    BubbleChannelDragSortListView layerListView;

    /**
     * When showLayerToggle is checked the layer list is hidden, when unchecked it is shown;
     * hideToolbar and showToolbar drive it. showOptionToggle flips optionToolLayout whatever its
     * checked state.
     */
    ToggleButton showLayerToggle;
    ToggleButton showOptionToggle;

    /**
     * Image view of the collage slot last tapped in showMenuTool; onActivityResult codes 3 and 4
     * and the slot opacity mode write to it.
     */
    private FaceSwapImageView selectedSlotImage;
    ImageView btnBackFlip;

    String className2 = getClass().getName();

    FrameLayout rootLayer;
    FrameLayout layerContainer;

    LinearLayout backgroundPanel;
    FrameLayout borderPanel;

    private TextView captionView;

    /**
     * Read from PreferenceStore in onCreate. When true there is no fixed frame or effect slot,
     * layers keep their order instead of being sorted by type, and every layer can be selected.
     */
    private boolean freeMode;

    /**
     * Assigned in onCreate only when AdConfig.isVerified passes, together with the views; most
     * methods and callbacks reach the activity through it.
     */
    private FaceSwapCreativeActivity thisActivity;
    private StickerDialog stickerDialog;

    private InterstitialAd adMobInterstitial;

    LayerListAdapter layerAdapter;

    /**
     * Most recently created layer view from addItemLayer, addBitmapLayer or addPhotoLayer.
     */
    private FaceSwapImageViewCustom currentLayerView;

    /**
     * Index into layers of the layer whose alpha the opacity slider changes; set by addLayer,
     * addLayerAndSelect and setSelectedIndex.
     */
    private int selectedIndex = 0;

    /**
     * Tint applied with PorterDuff MULTIPLY to the panel, slot frames, border and caption
     * background. The default white multiplies each channel by one, so it leaves colours as they
     * are, and the border branches skip tinting for white.
     */
    private int overlayColor = Color.WHITE;

    /**
     * Collage photo paths, where entry i belongs to slot i and an empty string marks an empty
     * slot. In collage mode onCreate replaces this list with the one carried by the intent.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Valid slots of the collage layout now inflated; cleared and rebuilt each time a layout is
     * inflated.
     */
    private List<Slot> slots = new ArrayList<Slot>();
    /**
     * Zero-based index of the collage slot last tapped; onActivityResult code 4 stores the camera
     * path at this index of imagePaths.
     */
    private int selectedSlot = 0;
    /** True while the opacity slider was opened from a collage slot's menu: it then sets that slot's alpha. */
    private boolean slotOpacity = false;

    /**
     * Nine slot frame ids that applyOverlayColor, clearBackgroundTint and the collage BORDER
     * branch tint or restyle. Ids absent from the current layout give null from findViewById,
     * which those loops skip.
     */
    private int[] frameSlotIds = {R.id.view_frame_slot1, R.id.view_frame_slot2, R.id.view_frame_slot3, R.id.view_frame_slot4,
            R.id.view_frame_slot5, R.id.view_frame_slot6, R.id.view_frame_slot7, R.id.view_frame_slot8, R.id.view_frame_slot9};

    /**
     * Border drawables found by the BORDER option. A level 2 click at position p above 0 uses
     * borderResIds.get(p - 1), because position 0 is a fixed first item that is not a border.
     */
    private List<Integer> borderResIds = new ArrayList<Integer>();
    /**
     * Last photo loaded by addPhotoLayer, after EXIF rotation; the blur background in
     * applyBackground mode -2 reads it.
     */
    private Bitmap photoBitmap;

    /**
     * Layout resource of the inflated collage, or -1 when none. Besides preventing a second
     * inflation of the same layout, it selects the collage branch of the background, border and
     * colour picker handling.
     */
    private int currentFrameResId = -1;
    /**
     * Margins passed as pixels to setMargins on rootLayer; each slider updates its own value and
     * reapplies both.
     */
    private int marginVertical = 0;
    private int marginHorizontal = 0;
    /**
     * Set true when a border drawable is applied, false when the border is removed or a blurred
     * background replaces it.
     */
    private boolean hasBorder = false;

    private SaveOptionsDialog saveDialog;

    /**
     * The single frame (type 2) and effect (type 3) slots in layers. addImageLayer drops the
     * previous one from layers before adding the new one, and addLayer inserts photos below
     * whichever is present.
     */
    private ImageSlot frameSlot;
    private ImageSlot effectSlot;
    /**
     * Views of frameSlot and effectSlot. The level 2 listener removes the old view from
     * layerContainer before creating a replacement, and both are created with setClickable(false)
     * and setTouch(false), unlike selectable layers.
     */
    private FaceSwapImageViewCustom frameView;
    private FaceSwapImageViewCustom effectView;
    /**
     * Editor mode parsed in onCreate from the intent extra; it chooses collage handling, the
     * content of the FRAMES menu and which categories loadGroups removes.
     */
    private FrameType intentMode = FrameType.INTENT_NORMAL;

    /**
     * Items of the remote picker, cleared on each request and handed to StickerDialog; final, so
     * the same list object is reused.
     */
    final List<ImageItem> pickerItems = new ArrayList<ImageItem>();
    /**
     * menuItems feeds the level 1 list, categoryItems the group list and level2Items the level 2
     * list.
     */
    List<GroupItem> menuItems = new ArrayList<GroupItem>();
    List<GroupItem> categoryItems = new ArrayList<GroupItem>();
    List<ImageItem> level2Items = new ArrayList<ImageItem>();
    /**
     * Stacking order of every ImageSlot: restacking brings each view to front in list order, so
     * index 0 ends lowest and the last entry on top.
     */
    List<ImageSlot> layers = new ArrayList<ImageSlot>();
    private boolean showTutorial = true;

    /**
     * Shared URI field: openCamera writes the file URI here before launching the camera, and
     * onActivityResult codes 2 and 4 read it back. Picked photos and intent data overwrite it too.
     */
    Uri imageUri = null;

    /**
     * False after every edit and set true only after CaptureTask has written a file; onBackPressed
     * shows ExitDialog while it is false.
     */
    private boolean saved = false;
    private PaintDialog paintDialog;

    /**
     * Receives drag-and-drop moves from layerListView as row positions from and to.
     */
    private BubbleChannelDragSortListView.DropListener dropListener = new BubbleChannelDragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row on its own position does nothing. Any real move runs MoveLayerTask to reorder
            // and restack.
            if (from != to) {
                new MoveLayerTask(from, to).execute();
            }
        }
    };

    /**
     * Loads the photo picked for a collage slot into its image view and stores its path.
     * Called from onActivityResult.
     *
     * @param uri of photo select
     * @param v   ImageView
     */
    private void setSlotImageFromUri(Uri uri, ImageView v) {
        Cursor cursor = null;
        try {
            // DESCRIPTION is requested too, but only the DATA column, the file path, is read.
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DESCRIPTION};
            cursor = thisActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imagePath = cursor.getString(columnIndex);
            // The slot number is the last character of the view's resource entry name, so a name
            // ending in 3 gives index 3 and entry 2 of imagePaths. Only a trailing single digit 1
            // to 9 works; anything else throws NumberFormatException, which the catch prints,
            // leaving the slot unchanged.
            String text = getResources().getResourceName(v.getId());
            int index = Integer.valueOf(text.substring(text.length() - 1, text.length()));
            // slot view ids are numbered from 1
            imagePaths.set(index - 1, imagePath);
            // The stored path is loaded in collage mode, which adds the file prefix and applies
            // EXIF rotation.
            loadImage(imagePath, v, true);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Sets a bitmap as the background of a view (API level 16 and up).
     *
     * @param target     target of view
     * @param background background image (bitmap)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundBitmap(View target, Bitmap background) {
        if (background != null) {
            target.setBackground(new BitmapDrawable(thisActivity.getResources(), background));
        }
    }

    /**
     * Adds an ordinary layer for a picker item on top of the stack and selects it through
     * addLayerAndSelect. Resource items are set at once; URL items load asynchronously while the
     * slot is already in layers and layerContainer, so a failed load leaves an empty layer behind
     * and shows only a toast.
     */
    private void addItemLayer(ImageItem pickerItem, final FaceSwapImageViewCustom fsIV) {
        currentLayerView = fsIV;
        if (!pickerItem.isResource()) {
            String imageUrl = pickerItem.getUrl();
            FaceSwapApplication.getImageLoader().displayImage(imageUrl, fsIV, FaceSwapApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressLoader.getVisibility() == View.GONE) {
                        progressLoader.setVisibility(View.VISIBLE);
                    }
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Only landscape images whose URL passes isFrameName are turned 90 degrees;
                    // for example an 800x600 image with Frame in its URL is shown as 600x800,
                    // while a landscape sticker keeps its shape.
                    if (loadedImage.getWidth() > loadedImage.getHeight()) {
                        if (isFrameName(imageUri)) {
                            Bitmap rotated = ImageTool.rotate(90F, loadedImage);
                            fsIV.setImageBitmap(rotated);
                        }
                    }
                    // The shared bar is hidden and reset to 0 so the next load starts from an
                    // empty bar.
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    progressLoader.setProgress(0);
                    view.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.scale_into_root));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    progressLoader.setProgress(0);
                    Toaster.show(thisActivity, R.string.face_swap_can_not_add_image);
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }


            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Multiplying before dividing keeps integer precision: 300 of 1200 bytes gives
                    // 300 * 100 / 1200 = 25, whereas dividing first would give 0.
                    progressLoader.setProgress((current * 100 / total));
                }
            });
        } else {
            fsIV.setImageResource(pickerItem.getResId());
        }
        layerContainer.addView(fsIV);
        addLayerAndSelect(new ImageSlot(pickerItem, fsIV, true));
        setSaved(false);
    }

    /**
     * Adds the frame layer (isFrame true) or the effect layer, replacing the previous one of
     * that kind. The new slot is appended and restacked.
     */
    private void addImageLayer(ImageItem pickerItem, final FaceSwapImageViewCustom fsIV, boolean isFrame) {
        if (!pickerItem.isResource()) {
            String imageUrl = pickerItem.getUrl();
            FaceSwapApplication.getImageLoader().displayImage(imageUrl, fsIV, FaceSwapApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressLoader.getVisibility() == View.GONE) {
                        progressLoader.setVisibility(View.VISIBLE);
                    }
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Unlike addItemLayer, every landscape image is rotated here, whatever its
                    // URL.
                    if (loadedImage.getWidth() > loadedImage.getHeight()) {
                        Bitmap rotated = ImageTool.rotate(90F, loadedImage);
                        fsIV.setImageBitmap(rotated);
                    }
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    progressLoader.setProgress(0);
                    view.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.scale_into_root));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    progressLoader.setProgress(0);
                    Toaster.show(thisActivity, R.string.face_swap_can_not_add_image);
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }


            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    progressLoader.setProgress((current * 100 / total));
                }
            });
        } else {
            fsIV.setImageResource(pickerItem.getResId());
        }
        // The view is attached before the slot bookkeeping; the caller has already taken the
        // previous frame or effect view out of layerContainer.
        layerContainer.addView(fsIV);
        if (isFrame) {
            // Only the previous slot leaves layers; the new one is appended, and refreshLayers
            // sorts by type outside free mode, so type 2 frames end above type 1 photos and type 3
            // effects above frames.
            if (frameSlot != null) {
                layers.remove(frameSlot);
            }
            frameSlot = new ImageSlot(pickerItem, fsIV, 2, true);
            appendLayer(frameSlot);
        } else {
            if (effectSlot != null) {
                layers.remove(effectSlot);
            }
            effectSlot = new ImageSlot(pickerItem, fsIV, 3, true);
            appendLayer(effectSlot);
        }

        setSaved(false);
    }

    /**
     * Loads an image into a view. With collage true the path is a file path: FILE_PREFIX is added,
     * the later cacheInMemory(false) and cacheOnDisk(false) calls override the earlier true ones
     * so nothing is cached, and the result is rotated from its EXIF data. Otherwise url is used as
     * given with the shared display options.
     */
    private void loadImage(String url, final ImageView target, final boolean collage) {
        DisplayImageOptions opts = FaceSwapApplication.getDisplayImageOptions();
        String prefix = "";
        if (collage) {
            prefix = AppUtils.FILE_PREFIX;
            opts = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.face_swap_uil_preload)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .showImageOnFail(R.drawable.face_swap_uil_preload_eror)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(false).build();
        }
        // An empty or null path loads nothing and leaves the saved flag untouched, so empty
        // collage slots keep whatever the layout shows.
        if (!TextUtils.isEmpty(url)) {
            FaceSwapApplication.getImageLoader().displayImage(prefix + url, target, opts, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressLoader.getVisibility() == View.GONE) {
                        progressLoader.setVisibility(View.VISIBLE);
                    }
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    if (collage) {
                        // The EXIF lookup needs the plain file path, so the prefix added above is
                        // stripped again from the loaded URI.
                        Bitmap b = ImageTool.rotateFromExif(loadedImage, imageUri.replace(AppUtils.FILE_PREFIX, ""));
                        target.setImageBitmap(b);
                    }
                    view.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.entertaiment_scale_in_vf));

                }


                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    Toaster.show(thisActivity, R.string.face_swap_can_not_add_image);
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }


            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    progressLoader.setProgress((current * 100 / total));
                }
            });

            // The saved flag is cleared when the load starts, not when it completes or fails.
            setSaved(false);
        }
    }

    /**
     * Sets a bitmap as the background of a view on API levels before 16.
     *
     * @param view   target of view
     * @param bitmap background image (bitmap)
     */
    private void setBackgroundBitmapCompat(View view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Opens the camera to take a photo into the app folder.
     *
     * @param requestCode
     */
    private void openCamera(int requestCode) {
        try {
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = AppUtils.getAppFolder() + File.separator + AppUtils.CAMERA_FILE_NAME;
            File file = new File(path);
            // Every capture goes to the same file in the app folder. An earlier capture is deleted
            // first, with the image loader's copies of it, so the result is the new photo. Without
            // a camera app, ActivityNotFoundException is only printed.
            if (file.exists()) file.delete();
            MemoryCacheUtils.removeFromCache(AppUtils.FILE_PREFIX + path, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(AppUtils.FILE_PREFIX + path, ImageLoader.getInstance().getDiskCache());
            // onActivityResult codes 2 and 4 read this field, because the camera writes to the
            // file named by EXTRA_OUTPUT and the returned intent is not read for it.
            imageUri = Uri.fromFile(file);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(captureIntent, requestCode);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void clearToolItems() {
        menuItems.clear();
    }

    /**
     * Each show*Group method follows one pattern: currentGroup decides how level 2 clicks are
     * handled, level2Items is emptied because fetchFrameItems only appends, the request opens
     * level 2, and the panel is made visible. No level 1 menu is built.
     */
    public void showNoenGroup() {
        currentGroup = OptionSpec.NOEN_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_NOEN_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern as showNoenGroup with the billboard frame type; level 2 clicks go to the frame
     * case of the level 2 listener.
     */
    public void showBillboardGroup() {
        currentGroup = OptionSpec.BILLBOARD_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_BILLBOARD_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern with the nature frame type.
     */
    public void showNatureGroup() {
        currentGroup = OptionSpec.NATURE_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_NATURE_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern with the couple frame type.
     */
    public void showCoupleGroup() {
        currentGroup = OptionSpec.COUPLE_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_COUPLE_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern with the birthday frame type.
     */
    public void showBirthdayGroup() {
        currentGroup = OptionSpec.BIRTHDAY_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_BIRTHDAY_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern with the winter frame type.
     */
    public void showWinterGroup() {
        currentGroup = OptionSpec.WINTER_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_WINTER_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern with the valentine frame type.
     */
    public void showValentineGroup() {
        currentGroup = OptionSpec.VALENTINE_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_VALENTINE_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Builds four level 1 entries whose icon, label and option come from the same index;
     * FACECHANGE_ICONS and the frame_group_facechange array must each hold at least four entries.
     */
    public void loadFaceChangeFrames() {
        menuItems.clear();
        int facegroup[] = ResourceIds.FACECHANGE_ICONS;
        String[] faceArray = getResources().getStringArray(
                R.array.frame_group_facechange);
        GroupItem men = new GroupItem(facegroup[0],
                faceArray[0],
                OptionSpec.FACECHANGE_MEN);

        menuItems.add(men);
        GroupItem women = new GroupItem(facegroup[1],
                faceArray[1],
                OptionSpec.FACECHANGE_WOMEN);

        menuItems.add(women);
        GroupItem baby = new GroupItem(facegroup[2],
                faceArray[2],
                OptionSpec.FACECHANGE_BABY);
        menuItems.add(baby);

        GroupItem other = new GroupItem(facegroup[3],
                faceArray[3],
                OptionSpec.FACECHANGE_OTHER);
        menuItems.add(other);

    }

    /**
     * Same scheme with three entries; BABY_ICONS and frame_group_baby need at least three.
     */
    public void loadBabyFrames() {
        menuItems.clear();
        int frameBaby[] = ResourceIds.BABY_ICONS;
        String[] babyArray = getResources().getStringArray(
                R.array.frame_group_baby);
        GroupItem display = new GroupItem(frameBaby[0],
                babyArray[0],
                OptionSpec.BABY_DISPLAY);

        menuItems.add(display);
        GroupItem schools = new GroupItem(frameBaby[1],
                babyArray[1],
                OptionSpec.BABY_SCHOOLS);

        menuItems.add(schools);

        GroupItem other = new GroupItem(frameBaby[2],
                babyArray[2],
                OptionSpec.BABY_OTHER);
        menuItems.add(other);
    }

    /**
     * Loads the frame group that matches the intent mode.
     *
     * @return true when the level 1 menu should be shown afterwards
     */
    public boolean loadIntentItems() {
        boolean showLevel1 = false;
        menuItems.clear();
        // Cases that call a show*Group method start a level 2 fetch themselves and return false,
        // so selectMenu shows the panel without turning to level 1. Flower, baby and face change
        // fill menuItems and return true; the funny and default cases return true with an empty
        // menu.
        switch (intentMode) {
            case INTENT_FRAME_FLOWER:
                loadFlowerFrames();
                showLevel1 = true;
                break;
            case INTENT_FRAME_MENSUIT:
                showMenSuitGroup();
                break;
            case INTENT_FRAME_AUTUMN:
                showAutumnGroup();
                break;
            case INTENT_FRAME_LOVE:
                showLoveGroup();
                break;
            case INTENT_FRAME_WEDDING:
                showWeddingGroup();
                break;
            case INTENT_FRAME_BEACH:
                showBeachGroup();
                break;
            case INTENT_FRAME_HALLOWEEN:
                showHalloweenGroup();
                break;
            case INTENT_FRAME_NOEN:
                showNoenGroup();
                break;
            case INTENT_FRAME_BABY:
                loadBabyFrames();
                showLevel1 = true;
                break;
            case INTENT_FRAME_FUNNY:
                clearToolItems();
                showLevel1 = true;
                break;
            case INTENT_FRAME_BILLBOARD:
                showBillboardGroup();
                break;
            case INTENT_NATURE_AB:
                showNatureGroup();
                break;
            case INTENT_COUPLE_AB:
                showCoupleGroup();
                break;
            case INTENT_BIRTHDAY_AB:
                showBirthdayGroup();
                break;
            case INTENT_WINTER_AB:
                showWinterGroup();
                break;
            case INTENT_VALENTINE_AB:
                showValentineGroup();
                break;
            case INTENT_FRAME_FACECHANGE:
                loadFaceChangeFrames();
                showLevel1 = true;
                break;
            default:
                showLevel1 = true;
                break;
        }
        return showLevel1;
    }

    /**
     * Icon, label and option of row i come from index i of TOOL_ICONS, the tools string array and
     * OptionSpec.values(), so the enum order fixes which option each row runs.
     */
    public void loadToolItems() {
        menuItems.clear();
        OptionSpec[] tools = OptionSpec.values();
        String[] toolsArray = getResources().getStringArray(R.array.tools_fnc_groups_tools);
        int i;
        for (i = 0; i < toolsArray.length; i++) {
            GroupItem item = new GroupItem(ResourceIds.TOOL_ICONS[i], toolsArray[i], tools[i]);
            menuItems.add(item);
        }
        // Collage mode drops the first tool
        if (intentMode == FrameType.INTENT_COLLAGE) {
            // The removal comes after the build, so the remaining rows keep their own icon and
            // option.
            menuItems.remove(0);
        }
    }

    /**
     * Row i runs OptionSpec ordinal i + 7, so the first style row uses the eighth constant;
     * inserting constants earlier in OptionSpec shifts every style row.
     */
    public void loadStyleItems() {
        menuItems.clear();
        OptionSpec[] tools = OptionSpec.values();
        String[] toolsArray = getResources().getStringArray(R.array.tools_fnc_groups_styles);
        for (int i = 0; i < toolsArray.length; i++) {
            GroupItem item = new GroupItem(ResourceIds.STYLE_ICONS[i], toolsArray[i], tools[i + 7]);
            menuItems.add(item);
        }
    }

    /**
     * Row i runs OptionSpec ordinal i + 11, with icons from STICKER_ICONS at the same index.
     */
    public void loadStickerItems() {
        menuItems.clear();
        OptionSpec[] tools = OptionSpec.values();
        String[] stickerArray = getResources().getStringArray(R.array.tools_fnc_groups_sticker);
        for (int i = 0; i < stickerArray.length; i++) {
            GroupItem item = new GroupItem(ResourceIds.STICKER_ICONS[i], stickerArray[i], tools[i + 11]);
            menuItems.add(item);
        }
    }

    /**
     * Offset 32 into OptionSpec, so for example row 2 runs ordinal 34.
     */
    public void loadOtherItems() {
        menuItems.clear();
        OptionSpec[] tools = OptionSpec.values();
        String[] otherArray = getResources().getStringArray(R.array.tools_fnc_groups_others);
        for (int i = 0; i < otherArray.length; i++) {
            GroupItem item = new GroupItem(ResourceIds.OTHER_ICONS[i], otherArray[i], tools[i + 32]);
            menuItems.add(item);
        }
    }

    /**
     * Offset 44 into OptionSpec, paired by index with FUNNY_ICONS and the funny string array.
     */
    public void loadFunnyItems() {
        menuItems.clear();
        OptionSpec[] tools = OptionSpec.values();
        String[] funnyArray = getResources().getStringArray(R.array.tools_fnc_groups_funny);
        for (int i = 0; i < funnyArray.length; i++) {
            GroupItem item = new GroupItem(ResourceIds.FUNNY_ICONS[i], funnyArray[i], tools[i + 44]);
            menuItems.add(item);
        }
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    /**
     * Used for collages: the main panel gets a white pattern tinted by overlayColor,
     * layerContainer becomes transparent so the panel shows through, and each slot frame
     * background present in the layout is tinted the same way.
     */
    public void applyOverlayColor() {
        ((FrameLayout) findViewById(R.id.main_face_swap_panel)).setBackgroundResource(R.drawable.face_swap_white_pattern);
        layerContainer.setBackgroundColor(Color.TRANSPARENT);
        ((FrameLayout) findViewById(R.id.main_face_swap_panel)).getBackground().setColorFilter(overlayColor,
                PorterDuff.Mode.MULTIPLY);
        captionView.setBackgroundColor(overlayColor);
        for (int i = 0; i < frameSlotIds.length; i++) {
            View frame = findViewById(frameSlotIds[i]);
            if (frame != null) {
                frame.getBackground().setColorFilter(overlayColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * On OK the colour is stored first; with a collage inflated it becomes the multiply tint,
     * otherwise applyBackground mode 0 paints it as a plain background. Cancel changes nothing.
     */
    void showColorPicker() {
        new ColorPickerDialog(this, overlayColor,
                false, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onCancel(ColorPickerDialog cp) {
            }

            @Override
            public void onOk(ColorPickerDialog cp, int color) {
                setOverlayColor(color);
                if (currentFrameResId != -1) {
                    applyOverlayColor();
                } else {
                    applyBackground(color, 0);
                }
            }

        }).show();
    }

    public void refreshLayers() {
        // Equal indexes make MoveLayerTask skip the move and only sort, restack and check the topmost
        // selectable layer. An empty layers list leaves everything as it is.
        new MoveLayerTask(layers.size() - 1, layers.size() - 1).execute();
    }

    /**
     * This is clearBackgroundTint method to clear the background color on frame layout & frame selected.
     */
    public void clearBackgroundTint() {
        FrameLayout target = ((FrameLayout) findViewById(R.id.main_face_swap_panel));
        if (target != null) {
            target.setBackgroundColor(Color.TRANSPARENT);
        }
        captionView.setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < frameSlotIds.length; i++) {
            View frame = findViewById(frameSlotIds[i]);
            if (frame != null) {
                // White under MULTIPLY leaves each slot frame drawable in its own colours.
                frame.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Shows the save options dialog.
     */
    public void saveImage() {
        // prepare runs once for the dialog, refresh on every opening, and the banner is hidden
        // while the dialog is up; the SaveOptionsListener set in onCreate shows it again when the
        // network is available.
        if (!saveDialog.isShowing()) {
            if (!saveDialog.isPrepared()) saveDialog.prepare();
            saveDialog.refresh();
            saveDialog.show();
            hideBannerAd();
        }
    }

    /**
     * This method was used to add interstatial ad and call from activity oncreate
     */
    public void loadInterstitialAd() {
        // The ad object is created once and reused, while the listener is set again on every call.
        if (adMobInterstitial == null) {
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId(AdConfig.INTERSTITIAL_ID);
        }
        requestAd();
        // onAdOpened and onAdClosed both request the next ad, and requestAd skips the call when
        // one is already loading or loaded. Opening also logs an event through AppsFlyerLib with a
        // count of 1.
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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
                requestAd();
                Map<String, Object> event = new HashMap<String, Object>();
                event.put(AdConfig.EVENT_INTERSTITIAL_SHOWN, 1);
                AppsFlyerLib.getInstance().trackEvent(thisActivity, AdConfig.EVENT_INTERSTITIAL_SHOWN, event);
            }
        });
    }

    /**
     * Loads a new interstitial if none is loading or loaded.
     */
    public void requestAd() {
        if (adMobInterstitial != null && !adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            if (adMobInterstitial != null) {
                adMobInterstitial.loadAd(AdConfig.buildAdRequest(thisActivity));
            }
        }
    }

    /**
     * This method was used to show interstatial ad
     */
    public void showAd() {
        // The ad mode picks the source. AdMob mode needs network and shows the loaded ad, else
        // showInterstitialWithDelay after 166 ms. The other interstitial mode shows at once. Mixed
        // mode uses random.nextInt(2): 1 calls showInterstitialWithDelay, 0 shows a loaded AdMob
        // ad and otherwise falls back to showInterstitialWithDelay. Offline, AdMob and mixed modes
        // show nothing.
        if (AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_ADMOB) && adMobInterstitial != null) {
            if (AdConfig.isNetworkAvailable(thisActivity)) {
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else {
                    showInterstitialWithDelay(166);
                }
            }
        } else if (AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_HOUSE) && interstitialAd != null) {
            showInterstitialWithDelay(0);
        } else if (AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_MIXED) && AdConfig.isNetworkAvailable(thisActivity)) {
            try {
                if (random.nextInt(2) == 1) {
                    showInterstitialWithDelay(0);
                } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else {
                    showInterstitialWithDelay(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Applies a background: 0 plain color, 1 color on the collage panel, -2 blurred photo.
     *
     * @param color
     */
    @SuppressLint("NewApi")
    public void applyBackground(int color, int mode) {
        // Mode 0 paints backgroundPanel and the caption with the colour and re-tints an existing
        // border with overlayColor, not the colour argument. Mode 1 clears every tint first, then
        // colours the panel, the main collage panel and the caption. Mode -2 ignores the colour,
        // drops the border and sets a blurred copy of photoBitmap as the panel background; any
        // exception there is printed and the background stays as it was.
        switch (mode) {
            case 0:
                if (layerContainer != null)
                    backgroundPanel.setBackgroundColor(color);
                if (captionView != null)
                    captionView.setBackgroundColor(color);
                if (borderPanel != null && borderPanel.getBackground() != null)
                    borderPanel.getBackground().setColorFilter(overlayColor, PorterDuff.Mode.MULTIPLY);
                break;
            case 1:
                if (layerContainer != null)
                    backgroundPanel.setBackgroundColor(color);
                clearBackgroundTint();
                FrameLayout target = ((FrameLayout) findViewById(R.id.main_face_swap_panel));
                if (target != null) {
                    target.setBackgroundColor(color);
                }
                if (captionView != null) {
                    captionView.setBackgroundColor(color);
                }
                break;
            case -2:
                try {
                    hasBorder = false;
                    borderPanel.setBackgroundResource(R.drawable.face_swap_no_pixel);
                    Bitmap blurred = StackBlur.stackBlur(photoBitmap, 0.4f, 15);
                    backgroundPanel.setBackground(new BitmapDrawable(thisActivity.getResources(), blurred));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

        // Every mode, including an unknown one, marks the picture unsaved.
        setSaved(false);
    }

    /**
     * Requests the items of a type from the server and shows them in the level 2 list.
     *
     * @param activity activity used for the network check.
     * @param text     text parameter of the request.
     * @param type     item type to request.
     */

    public void fetchFrameItems(Activity activity, String text, String type) {
        // The level 2 page is opened and its spinner started before the network check or any
        // request. Offline, the spinner stops again and a message is shown.
        flipperNavigator.forward(R.id.layout_f2_level2);
        flipperProgress.setVisibility(View.VISIBLE);
        if (!AppUtils.isNetworkAvailable(activity)) {
            flipperProgress.setVisibility(View.GONE);
            AppUtils.showNetworkError(activity);
            return;
        }
        // Callers clear level2Items beforehand; this request only appends, which lets runOption
        // TEXT and selectMenu BACKGROUND keep their fixed items at the front.
        RequestParams rp = new RequestParams();
        rp.put(AppUtils.PARAM_TEXT, text);
        rp.put(AppUtils.PARAM_TYPE, type);
        RequestSender.send(AppUtils.URL_ITEMS, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        // An empty body, or one containing the text fail anywhere, adds nothing;
                        // the list is still refreshed and the spinner hidden in finally.
                        if (!TextUtils.isEmpty(response) && !response.contains("fail")) {
                            JSONArray array = new JSONArray(response);

                            if (array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject obj = array.getJSONObject(j);
                                    String id = obj.getString("id");
                                    String thumb = id;
                                    // For ids of these kinds the thumbnail URL is the id with
                                    // Original replaced by Thumb, for example
                                    // a/Frame/Original/x.png becomes a/Frame/Thumb/x.png; other
                                    // ids serve as their own thumbnail.
                                    if (id.contains("Frame")
                                            || id.contains("Fame")
                                            || id.contains("Overlay")
                                            || id.contains("Wallpaler")
                                            || id.contains("TextBound")) {
                                        thumb = id.replace("Original", "Thumb");
                                    }
                                    ImageItem item = new ImageItem(id, thumb);
                                    level2Items.add(item);
                                }
                            }
                        }

                    } catch (JSONException j) {
                        j.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finally also runs after a parse error, so items added before the error
                        // stay listed; notifyDataSetChanged is skipped for an empty list.
                        if (!level2Items.isEmpty()) {
                            level2Adapter.notifyDataSetChanged();
                        }
                        level2ListView.smoothScrollToPosition(0);
                        hideOpacitySlider();
                        flipperProgress.setVisibility(View.GONE);
                    }

                } else {
                    // A success callback with another status still scrolls and hides the spinner,
                    // listing only items already present.
                    if (!level2Items.isEmpty()) {
                        level2Adapter.notifyDataSetChanged();
                    }
                    level2ListView.smoothScrollToPosition(0);
                    hideOpacitySlider();
                    flipperProgress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request leaves level2Items as it is and shows the network error.
                flipperProgress.setVisibility(View.GONE);
                AppUtils.showNetworkError(thisActivity);
            }
        });

    }

    /**
     * Requests the items of a type from the server and lets the user pick one for the given view.
     *
     * @param activity activity used for the network check.
     * @param v        ImageView that receives the picked image.
     */
    public void showRemotePicker(Activity activity, String text, String type, final View v) {
        // Offline this returns without a message; the onChange*Click callers check the network
        // first and show the error themselves.
        if (!AppUtils.isNetworkAvailable(activity)) return;
        pickerItems.clear();
        RequestParams rp = new RequestParams();
        rp.put(AppUtils.PARAM_TEXT, text);
        rp.put(AppUtils.PARAM_TYPE, type);
        RequestSender.send(AppUtils.URL_ITEMS, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (progressLoader.getVisibility() == View.GONE) {
                    progressLoader.setVisibility(View.VISIBLE);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (progressLoader.getVisibility() == View.VISIBLE) {
                    progressLoader.setVisibility(View.GONE);
                }
                if (statusCode == HttpURLConnection.HTTP_OK) {

                    try {
                        String response = new String(responseBody, "UTF-8");
                        if (!TextUtils.isEmpty(response) && !response.contains("fail")) {
                            JSONArray array = new JSONArray(response);

                            if (array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject obj = array.getJSONObject(j);
                                    String id = obj.getString("id");
                                    // Picker items use the id as both image URL and thumbnail.
                                    ImageItem item = new ImageItem(id, id);
                                    pickerItems.add(item);
                                }
                            }
                        }

                    } catch (JSONException j) {
                        j.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is built even when the response gave no items or failed to
                        // parse, and a selection loads the item URL into the given view without
                        // collage handling.
                        if (!level2Items.isEmpty()) {
                            hideOpacitySlider();
                        }
                        final ImageView target = (ImageView) v;
                        stickerDialog = new StickerDialog(thisActivity, pickerItems, new StickerDialog.OnStickerSelectedListener() {
                            @Override
                            public void onStickerSelected(ImageItem stickerItem) {
                                loadImage(stickerItem.getUrl(), target, false);
                            }
                        });
                        stickerDialog.show();
                    }

                } else {
                    if (!level2Items.isEmpty()) {
                        hideOpacitySlider();
                    }
                    final ImageView target = (ImageView) v;
                    stickerDialog = new StickerDialog(thisActivity, pickerItems, new StickerDialog.OnStickerSelectedListener() {
                        @Override
                        public void onStickerSelected(ImageItem stickerItem) {
                            loadImage(stickerItem.getUrl(), target, false);
                        }
                    });
                    stickerDialog.show();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressLoader.getVisibility() == View.VISIBLE) {
                    progressLoader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // The division is done in long arithmetic before the float conversion, so 250 of
                // 1000 bytes gives 25.0.
                float percent = (bytesWritten * 100 / totalSize);
                progressLoader.setProgress((int) percent);
                super.onProgress(bytesWritten, totalSize);
            }
        });

    }

    /**
     * Adds a layer from a ready bitmap. In editor mode outside free mode it is a type 1 slot that
     * addLayer inserts below the frame or effect; otherwise it is appended on top through
     * addLayerAndSelect with the three-argument ImageSlot constructor.
     */
    public void addBitmapLayer(Bitmap bm, boolean onEditor) {
        currentLayerView = new FaceSwapImageViewCustom(this, layerContainer, onEditor);
        currentLayerView.setImageBitmap(bm);
        layerContainer.addView(currentLayerView);
        if (onEditor && !freeMode) {
            addLayer(new ImageSlot(null, currentLayerView, 1, true));
        } else {
            addLayerAndSelect(new ImageSlot(null, currentLayerView, true));
        }
        setSaved(false);
    }

    public void addPhotoLayer(Uri uri) {
        String fileUri = "";
        Cursor cursor = null;
        try {
            // The MediaStore DATA column gives a file path for gallery URIs; when the query
            // returns no cursor the URI's own path is used, as for a file URI.
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                fileUri = cursor.getString(column_index);
            } else {
                fileUri = uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // The layer is added only when the resolved path names an existing file; otherwise a toast
        // is the only result.
        if (!TextUtils.isEmpty(fileUri) && new File(fileUri).exists()) {
            currentLayerView = new FaceSwapImageViewCustom(this, layerContainer, true);
            final FaceSwapImageViewCustom fsIV = currentLayerView;
            FaceSwapApplication.getImageLoader().displayImage(AppUtils.FILE_PREFIX + fileUri, fsIV, FaceSwapApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressLoader.getVisibility() == View.GONE) {
                        progressLoader.setVisibility(View.VISIBLE);
                    }
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {

                        Bitmap b = ImageTool.rotateFromExif(loadedImage, imageUri.replace(AppUtils.FILE_PREFIX, ""));

                        // Kept so the blur background in applyBackground can reuse this photo.
                        photoBitmap = b;
                        fsIV.setImageBitmap(b);
                    }
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    view.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.scale_into_root));

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    Toaster.show(thisActivity, R.string.face_swap_can_not_add_image);
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }

            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    progressLoader.setProgress((current * 100 / total));
                }
            });
            layerContainer.addView(fsIV);
            // The slot is type 1 and its item carries the prefixed file path as both URL and
            // thumbnail; it joins layers before the image has loaded.
            addLayer(new ImageSlot(new ImageItem(AppUtils.FILE_PREFIX + fileUri, AppUtils.FILE_PREFIX + fileUri), fsIV, 1, true));
            setSaved(false);
        } else {
            Toaster.show(thisActivity, R.string.face_swap_can_not_add_image);
        }
    }

    /**
     * Sets the chosen item as background of the background panel.
     * Small images are tiled, others stretched.
     *
     * @param item selected background item
     */
    @SuppressLint("NewApi")
    public void setBackgroundItem(final ImageItem item, final int apply) {
        if (!item.isResource()) {
            FaceSwapApplication.getImageLoader().displayImage(item.getUrl(), backgroundTarget, FaceSwapApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressLoader.getVisibility() == View.GONE) {
                        progressLoader.setVisibility(View.VISIBLE);
                    }
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    progressLoader.setProgress(0);
                    // Images under 150 pixels on either side are tiled in both directions, for
                    // example a 100x400 pattern; larger ones are stretched as the panel
                    // background, after landscape images are turned upright when the current group
                    // is BACKGROUND or EFFECTS.
                    if (loadedImage.getWidth() < 150 || loadedImage.getHeight() < 150) {
                        BitmapDrawable bgDrawable = new BitmapDrawable(loadedImage);
                        bgDrawable.setTileModeX(Shader.TileMode.REPEAT);
                        bgDrawable.setTileModeY(Shader.TileMode.REPEAT);
                        backgroundPanel.setBackgroundDrawable(bgDrawable);
                    } else {
                        if (currentGroup == OptionSpec.BACKGROUND || currentGroup == OptionSpec.EFFECTS) {
                            if (loadedImage.getWidth() > loadedImage.getHeight()) {
                                Bitmap rotated = ImageTool.rotate(90F, loadedImage);
                                loadedImage = rotated;
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackgroundBitmap(backgroundPanel, loadedImage);
                        } else {
                            setBackgroundBitmapCompat(backgroundPanel, loadedImage);
                        }
                    }
                    // apply 1 is passed for collages and clears the tints so the new background
                    // shows in its own colours.
                    switch (apply) {
                        case 1:
                            clearBackgroundTint();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (progressLoader.getVisibility() == View.VISIBLE) {
                        progressLoader.setVisibility(View.GONE);
                    }
                    progressLoader.setProgress(0);
                    Toaster.show(thisActivity, R.string.face_swap_can_not_add_image);
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }


            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    progressLoader.setProgress((current * 100 / total));
                }
            });
        } else {
            // Resource items skip the loader and set layerContainer's background rather than
            // backgroundPanel's, with no change to the tints.
            layerContainer.setBackgroundResource(item.getResId());
        }
        setSaved(false);
    }

    public void addLayer(ImageSlot imageSlot) {
        if (freeMode) {
            layers.add(imageSlot);
            // Free mode appends on top and selects the new last index.
            selectedIndex = layers.size() - 1;
        } else {
            // In non-free mode a new layer goes directly below the frame slot, or below the effect
            // slot when there is no frame, so the overlay stays above the photos. With neither
            // present it is appended. Either way addPos is the new layer's index, which is selected.
            int addPos = layers.size();
            if (frameSlot != null && layers.contains(frameSlot)) {
                addPos = layers.indexOf(frameSlot);
                layers.add(addPos, imageSlot);
            } else if (effectSlot != null && layers.contains(effectSlot)) {
                addPos = layers.indexOf(effectSlot);
                layers.add(addPos, imageSlot);
            } else {
                layers.add(imageSlot);
            }
            // Example: layers [photo, frame] gives addPos 1 and [photo, new, frame] with index 1
            // selected; the following sort by type keeps this order.
            selectedIndex = addPos;
        }
        // refreshLayers restacks the views and checks the topmost selectable row.
        layerAdapter.notifyDataSetChanged();
        refreshLayers();
        hideOpacitySlider();
    }

    /**
     * Handles a level 1 choice. level2Items is emptied and currentGroup set before the switch, so
     * level 2 clicks follow the new option even for entries that only open a dialog. Most options
     * fetch one server type into level 2; BORDER and the collage options build their lists from
     * drawable resources.
     */
    public void runOption(OptionSpec action) {
        level2Items.clear();
        level2Adapter.notifyDataSetChanged();
        currentGroup = action;
        switch (action) {
            case TEXT:
                // The plain box stays at position 0 before the fetched text items.
                level2Items.add(new ImageItem(R.drawable.face_swap_icon_plain_box, true));
                fetchFrameItems(this, "", AppUtils.TYPE_TEXT);
                break;
            case BORDER: {
                flipperNavigator.forward(R.id.layout_f2_level2);
                flipperProgress.setVisibility(View.VISIBLE);
                // Drawables are found by field name prefix through reflection on R.drawable. Icons
                // become level 2 items and borders go to borderResIds; position p in the list maps
                // to borderResIds.get(p - 1), so the n-th icon found must match the n-th border
                // found.
                Field[] drawableFields = R.drawable.class.getFields();
                borderResIds.clear();
                try {
                    // Position 0 is a fixed first item, a plain box in collage mode and a no-photo
                    // item otherwise; it is never a border.
                    if (intentMode == FrameType.INTENT_COLLAGE) {
                        level2Items.add(new ImageItem(R.drawable.face_swap_icon_plain_box, true));
                    } else {
                        level2Items.add(new ImageItem(R.drawable.face_swap_no_photo, true));
                    }
                    for (Field field : drawableFields) {
                        String fieldname = field.getName();
                        if (fieldname.startsWith(AppUtils.PREFIX_BORDER_ICON)) {
                            // For a static field getInt ignores its object argument and returns
                            // the resource id.
                            int resourceID = field.getInt(field);
                            ImageItem item = new ImageItem(resourceID, true);
                            item.setName(fieldname);
                            level2Items.add(item);
                        }
                        if (fieldname.startsWith(AppUtils.PREFIX_BORDER)) {
                            int resourceID = field.getInt(field);
                            borderResIds.add(Integer.valueOf(resourceID));
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    if (!level2Items.isEmpty()) {
                        level2Adapter.notifyDataSetChanged();
                    }
                    level2ListView.smoothScrollToPosition(0);
                    hideOpacitySlider();
                    flipperProgress.setVisibility(View.GONE);
                }
                break;
            }
            // COLLAGE1 to COLLAGE9 list the layouts for that number of photos.
            case COLLAGE1:
                loadCollageItems(1);
                break;
            case COLLAGE2:
                loadCollageItems(2);
                break;
            case COLLAGE3:
                loadCollageItems(3);
                break;
            case COLLAGE4:
                loadCollageItems(4);
                break;
            case COLLAGE5:
                loadCollageItems(5);
                break;
            case COLLAGE6:
                loadCollageItems(6);
                break;
            case COLLAGE7:
                loadCollageItems(7);
                break;
            case COLLAGE8:
                loadCollageItems(8);
                break;
            case COLLAGE9:
                loadCollageItems(9);
                break;
            case FACECHANGE_MEN:
                fetchFrameItems(this, "", AppUtils.TYPE_FACECHANGE_MEN);
                break;
            case FACECHANGE_WOMEN:
                fetchFrameItems(this, "", AppUtils.TYPE_FACECHANGE_WOMEN);
                break;
            case FACECHANGE_BABY:
                fetchFrameItems(this, "", AppUtils.TYPE_FACECHANGE_BABY);
                break;
            case FACECHANGE_OTHER:
                fetchFrameItems(this, "", AppUtils.TYPE_FACECHANGE_OTHER);
                break;
            case FLOWER_FRAME_BLUE:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_BLUE);
                break;
            case FLOWER_FRAME_GREEN:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_GREEN);
                break;
            case FLOWER_FRAME_ORANGES:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_ORANGES);
                break;
            case FLOWER_FRAME_OTHER:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_OTHER);
                break;
            case FLOWER_FRAME_PINK:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_PINK);
                break;
            case FLOWER_FRAME_PURPLE:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_PURPLE);
                break;
            case FLOWER_FRAME_RED:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_RED);
                break;
            case FLOWER_FRAME_WHITE:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER_WHITE);
                break;
            case BABY_OTHER:
                fetchFrameItems(this, "", AppUtils.TYPE_BABY_OTHER);
                break;
            case BABY_SCHOOLS:
                fetchFrameItems(this, "", AppUtils.TYPE_BABY_SCHOOLS);
                break;
            case BABY_DISPLAY:
                fetchFrameItems(this, "", AppUtils.TYPE_BABY_DISPLAY);
                break;
            case EFFECTS:
                fetchFrameItems(this, "", AppUtils.TYPE_EFFECTS);
                break;
            case FUNNY_FACE_CAT:
                fetchFrameItems(this, "", AppUtils.TYPE_FUNNY_CAT);
                break;
            case FUNNY_FACE_EAR:
                fetchFrameItems(this, "", AppUtils.TYPE_FUNNY_EAR);
                break;
            case FUNNY_FACE_HAND:
                fetchFrameItems(this, "", AppUtils.TYPE_FUNNY_HAND);
                break;
            case FUNNY_FACE_LIP:
                fetchFrameItems(this, "", AppUtils.TYPE_FUNNY_LIP);
                break;
            case FUNNY_FACE_OTHER:
                fetchFrameItems(this, "", AppUtils.TYPE_FUNNY_OTHER);
                break;
            case PAINT_TOOL:
                if (paintDialog == null) {
                    paintDialog = new PaintDialog(thisActivity);
                }
                paintDialog.show();
                break;
            case HAT:
                fetchFrameItems(this, "", AppUtils.TYPE_HAT);
                break;
            case HAIR:
                fetchFrameItems(this, "", AppUtils.TYPE_HAIR);
                break;
            case GLASSESS:
                fetchFrameItems(this, "", AppUtils.TYPE_GLASSES);
                break;
            case BEARD:
                fetchFrameItems(this, "", AppUtils.TYPE_BEARD);
                break;
            case VALENTINE:
                fetchFrameItems(this, "", AppUtils.TYPE_VALENTINE);
                break;
            case LOVE:
                fetchFrameItems(this, "", AppUtils.TYPE_LOVE);
                break;
            case LOVE_TEXT:
                fetchFrameItems(this, "", AppUtils.TYPE_LOVE_TEXT);
                break;
            case FLOWER:
                fetchFrameItems(this, "", AppUtils.TYPE_FLOWER);
                break;
            case TROLL_FACE:
                fetchFrameItems(this, "", AppUtils.TYPE_TROLL_FACE);
                break;
            case SMILEYS_O:
                fetchFrameItems(this, "", AppUtils.TYPE_SMILEYS_O);
                break;
            case SMILEYS_B:
                fetchFrameItems(this, "", AppUtils.TYPE_SMILEYS_B);
                break;
            case SMILEYS_C_O:
                fetchFrameItems(this, "", AppUtils.TYPE_SMILEYS_C_O);
                break;
            case SMILEYS_C_W:
                fetchFrameItems(this, "", AppUtils.TYPE_SMILEYS_C_W);
                break;
            case SNOWMAN:
                fetchFrameItems(this, "", AppUtils.TYPE_SNOWMAN);
                break;
            case SMAXS_BALL:
                fetchFrameItems(this, "", AppUtils.TYPE_XMAS_BALL);
                break;
            case XMAS_TREE:
                fetchFrameItems(this, "", AppUtils.TYPE_XMAS_TREE);
                break;
            case XMAS_MAN:
                fetchFrameItems(this, "", AppUtils.TYPE_XMAS_MAN);
                break;
            case ANIMAL:
                fetchFrameItems(this, "", AppUtils.TYPE_ANIMAL);
                break;
            case PANDA:
                fetchFrameItems(this, "", AppUtils.TYPE_PANDA);
                break;
            case VEHICLE:
                fetchFrameItems(this, "", AppUtils.TYPE_VEHICLE);
                break;
            case MONSTER:
                fetchFrameItems(this, "", AppUtils.TYPE_MONSTER);
                break;
            case TREE:
                fetchFrameItems(this, "", AppUtils.TYPE_TREE);
                break;
            case CHIBI:
                fetchFrameItems(this, "", AppUtils.TYPE_CHIBI);
                break;
            case HALLOWEN:
                fetchFrameItems(this, "", AppUtils.TYPE_HALLOWEEN);
                break;
            case TRACE:
                fetchFrameItems(this, "", AppUtils.TYPE_TRACE);
                break;
            case RATING:
                new RateDialog(thisActivity, R.layout.face_swap_rate_box_new).show();
                break;
            case MORE_FRAMES:
                // Offline this shows a connection message; online it opens the app list activity,
                // or the more apps link when AdListHolder.appList is empty.
                if (AdConfig.isNetworkAvailable(thisActivity)) {
                    if (AdListHolder.appList.isEmpty()) {
                        AdConfig.openMoreApps(thisActivity);
                        break;
                    }
                    startActivity(new Intent(thisActivity, AdGui.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                }
                MessageDialog.show(thisActivity, getString(R.string.feather_store_connection_problem));
                break;
            case BLUR:
                // Mode -2 ignores the colour argument.
                applyBackground(-1, -2);
                break;
            case ADD_PHOTO:
                // Request code 1 makes onActivityResult open BorderDialog for the picked photo.
                pickImage(1);
                break;
            case CAPTION:
                // The caption editor receives level2Items, which runOption has just emptied.
                new TextEditDialog(thisActivity, OptionSpec.CAPTION, null, level2Items).show();
                break;
            case MARGIN:
                flipperNavigator.forward(R.id.layoutMargin);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a group click: resets the level 1 and level 2 lists, records currentMenu, then fills
     * menuItems and turns to level 1. FRAMES when loadIntentItems returns false, and BACKGROUND,
     * return early because a fetch has already turned to level 2.
     */
    public void selectMenu(ImageSpec spec) {
        menuItems.clear();
        level2Items.clear();
        level2Adapter.notifyDataSetChanged();
        flipperProgress.setVisibility(View.GONE);
        currentMenu = spec;
        switch (spec) {
            case FRAMES:
                if (!loadIntentItems()) {
                    flipperLayout.setVisibility(View.VISIBLE);
                    flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
                    return;
                }
                break;
            case COLLAGE:
                loadCollageTools();
                break;
            case TOOLS:
                loadToolItems();
                break;
            case STYLES:
                loadStyleItems();
                break;

            case BACKGROUND:
                currentGroup = OptionSpec.BACKGROUND;
                level2Items.clear();
                // These two fixed items must keep this order and count, because the BACKGROUND
                // case of the level 2 listener offsets server backgrounds by them.
                level2Items.add(new ImageItem(R.drawable.face_swap_ico_delete, true));
                level2Items.add(new ImageItem(R.drawable.face_swap_icon_plain_box, true));
                fetchFrameItems(this, "", AppUtils.TYPE_BACKGROUND);
                flipperLayout.setVisibility(View.VISIBLE);
                flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
                return;
            case STICKER:
                loadStickerItems();
                break;
            case FUNNY:
                loadFunnyItems();
                break;
            case OTHER:
                loadOtherItems();
                break;
            default:
                break;
        }

        level1Adapter.notifyDataSetChanged();
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
        flipperNavigator.forward(R.id.layout_f2_level1);
    }

    /**
     * setTextAppearance runs first because it resets text size, colour and typeface from the
     * style; the explicit values set after it then win. Size is in scale-independent pixels, and
     * the caption background takes overlayColor.
     */
    @SuppressWarnings("deprecation")
    public void setCaptionStyle(String message, float size, int color, Typeface font, int gravity) {
        captionView.setTextAppearance(getApplicationContext(), R.style.tv_caption_style);
        captionView.clearComposingText();
        captionView.setIncludeFontPadding(false);
        captionView.setText(message);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        captionView.setTextColor(color);
        captionView.setTypeface(font);
        captionView.setGravity(gravity);
        captionView.setVisibility(View.VISIBLE);
        captionView.setBackgroundColor(overlayColor);
        setSaved(false);
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Case-sensitive substring test on the URL; addItemLayer uses it to decide whether a landscape
     * image is rotated, and fetchFrameItems tests the same five words for thumbnail naming.
     */
    public boolean isFrameName(String imageUri) {
        return (imageUri.contains("Frame")
                || imageUri.contains("Fame")
                || imageUri.contains("Overlay")
                || imageUri.contains("Wallpaler")
                || imageUri.contains("TextBound"));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Appends on top and selects the new last index; outside free mode refreshLayers may then sort
     * a frame or effect above it.
     */
    public void addLayerAndSelect(ImageSlot imageSlot) {
        layers.add(imageSlot);
        layerAdapter.notifyDataSetChanged();
        selectedIndex = layers.size() - 1;
        refreshLayers();
        hideOpacitySlider();
    }

    /**
     * Lists the collage layouts for the given photo count, found by reflection on the field names
     * of R.drawable.
     */
    public void loadCollageItems(int total) {
        level2Items.clear();
        flipperNavigator.forward(R.id.layout_f2_level2);
        flipperProgress.setVisibility(View.GONE);
        Field[] drawableFields = R.drawable.class.getFields();
        try {
            // Layouts are matched by the prefix PREFIX_COLLAGE followed by the photo count, so
            // total 4 matches names starting with that prefix and 4.
            String key = AppUtils.PREFIX_COLLAGE + total;
            for (Field field : drawableFields) {
                String fieldname = field.getName();
                if (fieldname.startsWith(key)) {
                    int resourceID = field.getInt(field);
                    ImageItem item = new ImageItem(resourceID, true);
                    item.setName(fieldname);
                    level2Items.add(item);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // With at least one layout a random one is inflated straight away; loadRandomFrame
            // does so only while layerContainer is empty.
            if (!level2Items.isEmpty()) {
                level2Adapter.notifyDataSetChanged();
                level2ListView.smoothScrollToPosition(0);
                hideOpacitySlider();
                flipperProgress.setVisibility(View.GONE);
                loadRandomFrame();
            }
        }
    }

    /**
     * Adds to the top without changing selectedIndex; used for the frame and effect slots, which
     * refreshLayers then sorts into place.
     */
    public void appendLayer(ImageSlot imageSlot) {
        layers.add(imageSlot);
        layerAdapter.notifyDataSetChanged();
        refreshLayers();
        hideOpacitySlider();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
    }

    /**
     * The request code decides the follow-up in onActivityResult: 1 adds a photo layer through
     * BorderDialog, 3 fills the tapped collage slot.
     */
    public void pickImage(int requestCode) {
        final Intent chooseIntent = new Intent(Intent.ACTION_PICK);
        chooseIntent.setType("image/*");
        thisActivity.startActivityForResult(Intent.createChooser(
                chooseIntent, "Pick photo using"), requestCode);
    }

    public boolean isSaved() {
        return saved;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Resets slotOpacity, so the collage slot menu must set it to true after calling this. 255 is
     * full opacity for the int alpha the slider passes to setAlpha.
     */
    public void showOpacitySlider() {
        slotOpacity = false;
        opacitySlider.setValue(255);
        opacitySlider.setVisibility(View.VISIBLE);
    }

    public void hideOpacitySlider() {
        opacitySlider.setVisibility(View.GONE);
    }

    public void hideToolbar() {
        btnPickFile.setVisibility(View.GONE);
        btnPickCamera.setVisibility(View.GONE);
        btnSaveImage.setVisibility(View.GONE);
        // Checking the toggle fires its listener, which hides layerListView; showToolbar unchecks
        // it and the list comes back.
        showLayerToggle.setChecked(true);
        flipperLayout.setVisibility(View.GONE);
    }

    public void showToolbar() {
        btnPickFile.setVisibility(View.VISIBLE);
        btnPickCamera.setVisibility(View.VISIBLE);
        btnSaveImage.setVisibility(View.VISIBLE);
        showLayerToggle.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. Code 1 is a picked photo for a new layer, 2 a camera photo
        // for a new layer, 3 a picked photo for the selected collage slot, 4 a camera photo for
        // that slot. Codes 2 and 4 ignore data and use imageUri set by openCamera.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        imageUri = data.getData();
                        new BorderDialog(thisActivity, imageUri).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        new BorderDialog(thisActivity, imageUri).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        imageUri = data.getData();
                        setSlotImageFromUri(imageUri, selectedSlotImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        // The camera file path is stored so later layout changes reload this slot
                        // from imagePaths.
                        imagePaths.set(selectedSlot, imageUri.getPath());
                        loadImage(imageUri.getPath(), selectedSlotImage, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // The slider is hidden first, then one more navigation step is taken below.
        if (opacitySlider.getVisibility() != View.GONE) {
            hideOpacitySlider();
        }
        // Away from level 1 with a level 1 menu present, go back to level 1; otherwise close the
        // panel if it is open; otherwise leave, asking first through ExitDialog when unsaved.
        if (viewFlipper.getCurrentView().getId() != R.id.layout_f2_level1 && !menuItems.isEmpty()) {
            flipperNavigator.back(R.id.layout_f2_level1);
        } else {
            if (flipperLayout.getVisibility() != View.GONE) {
                flipperLayout.setVisibility(View.GONE);
                flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_out_vf));
            } else {
                if (!saved) {
                    new ExitDialog(thisActivity).show();
                } else {
                    super.onBackPressed();
                }
            }
        }

    }

    /**
     * Each onChange*Click method checks the network, showing an error when offline, then opens the
     * remote picker for one image type aimed at the clicked view.
     */
    public void onChangeHorizontalClick(View v) {
        if (!AppUtils.isNetworkAvailable(thisActivity)) {
            AppUtils.showNetworkError(thisActivity);
        } else {
            showRemotePicker(this, "", AppUtils.TYPE_HORIZONTAL, v);
        }
    }

    public void onChangeSquareClick(View v) {
        if (!AppUtils.isNetworkAvailable(thisActivity)) {
            AppUtils.showNetworkError(thisActivity);
        } else {
            showRemotePicker(this, "", AppUtils.TYPE_SQUARE, v);
        }
    }

    public void onChangeVerticalClick(View v) {
        if (!AppUtils.isNetworkAvailable(thisActivity)) {
            AppUtils.showNetworkError(thisActivity);
        } else {
            showRemotePicker(this, "", AppUtils.TYPE_VERTICAL, v);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_caption_style:
                // A caption tap opens a two-item menu: 1 edits the caption in TextEditDialog, 2
                // hides it; hiding only sets it GONE, and setCaptionStyle makes it visible again.
                ActionItem captionEdit = new ActionItem(1, getString(R.string.face_swap_edit), thisActivity.getResources().getDrawable(
                        R.drawable.face_swap_btn_edit_layer));
                ActionItem removeBtn = new ActionItem(2, getString(R.string.face_swap_delete), thisActivity.getResources().getDrawable(
                        R.drawable.face_swap_ico_delete));
                QuickAction popMenu = new QuickAction(thisActivity, LinearLayout.VERTICAL);
                popMenu.addActionItem(captionEdit);
                popMenu.addActionItem(removeBtn);
                popMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        switch (actionId) {
                            case 1:
                                new TextEditDialog(thisActivity, OptionSpec.CAPTION, null, level2Items).show();
                                break;
                            case 2:
                                captionView.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
                popMenu.show(v);
                break;
            case R.id.btn_back_flip:
                // The BACKGROUND menu never opens level 1, so the back button closes the panel
                // directly.
                if (currentMenu == ImageSpec.BACKGROUND) {
                    if (flipperLayout.getVisibility() != View.GONE) {
                        flipperLayout.setVisibility(View.GONE);
                        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_out_vf));
                    }
                    return;
                }
                if (viewFlipper.getCurrentView().getId() != R.id.layout_f2_level1) {
                    flipperNavigator.back(R.id.layout_f2_level1);
                } else {
                    if (flipperLayout.getVisibility() != View.GONE) {
                        flipperLayout.setVisibility(View.GONE);
                        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_out_vf));
                    }
                }
                break;
            case R.id.btn_save_img:
                saveImage();
                break;

            case R.id.btn_pick_file:
                pickImage(1);
                break;
            case R.id.btn_pick_camera:
                // Request code 2 adds the camera photo as a new layer through BorderDialog.
                openCamera(2);
                break;
            default:
                break;
        }
    }

    /**
     * currentGroup routes level 2 clicks; currentMenu records the last group chosen and is read by
     * the back button.
     */
    OptionSpec currentGroup;
    ImageSpec currentMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swap_activity_editor);
        // Views, listeners, ad loading and thisActivity are set up only when verification passes;
        // the adapter code after this block uses the same views.
        if (AdConfig.isVerified(this)) {
            thisActivity = this;
            initAds(null);
            if (AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_ADMOB)
                    || AppPreferences.getInstance().getAdMode().equals(AdConfig.MODE_MIXED)) {
                loadInterstitialAd();
            }
            backgroundTarget = new ImageView(thisActivity);
            btnBackFlip = (ImageView) findViewById(R.id.btn_back_flip);
            flipperLayout = (LinearLayout) findViewById(R.id.layout_flipper);
            optionToolLayout = (LinearLayout) findViewById(R.id.layout_option_tool);
            flipperProgress = (ProgressBar) findViewById(R.id.progressbar_flipper);

            rootLayer = (FrameLayout) findViewById(R.id.root_layer);
            viewFlipper = (ViewFlipper) findViewById(R.id.vf_f2);

            btnPickFile = (Button) findViewById(R.id.btn_pick_file);
            btnPickCamera = (Button) findViewById(R.id.btn_pick_camera);
            btnSaveImage = (Button) findViewById(R.id.btn_save_img);

            layerContainer = (FrameLayout) findViewById(R.id.include);
            backgroundPanel = (LinearLayout) findViewById(R.id.background_panel);
            borderPanel = (FrameLayout) findViewById(R.id.border_panel);
            captionView = (TextView) findViewById(R.id.tv_caption_style);
            captionView.setOnClickListener(this);
            btnPickFile.setOnClickListener(this);
            btnPickCamera.setOnClickListener(this);
            btnSaveImage.setOnClickListener(this);
            btnBackFlip.setOnClickListener(this);

            opacitySlider = (BubbleChannelSlider) findViewById(R.id.slider_opacity);
            opacitySlider.setOnValueChangedListener(new BubbleChannelSlider.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    // While slotOpacity is true the value goes to the tapped collage slot instead
                    // of a layer.
                    if (slotOpacity) {
                        selectedSlotImage.setAlpha(value);
                        setSaved(false);
                        return;
                    }
                    if (layers.size() > 0) {
                        // The value is applied only while a row of the layer list is checked
                        // within range, and it goes to the layer at selectedIndex.
                        if (layerListView.getCheckedItemPosition() >= 0 && layerListView.getCheckedItemPosition() < layers.size()) {
                            layers.get(getSelectedIndex()).getView().setAlpha(value);
                            setSaved(false);
                        }
                    }
                }
            });
            marginHeightSlider = (BubbleChannelSlider) findViewById(R.id.margin_size_height);
            marginHeightSlider.setValue(marginVertical);
            marginHeightSlider.setOnValueChangedListener(new BubbleChannelSlider.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    marginVertical = value;
                    // The params are copied from the current ones so the size is kept; both sides
                    // get the same margin, e.g. width 20 and height 10 give left and right 20, top
                    // and bottom 10.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            rootLayer.getLayoutParams());
                    params.setMargins(marginHorizontal, marginVertical, marginHorizontal,
                            marginVertical);
                    rootLayer.setLayoutParams(params);

                }
            });
            marginWidthSlider = (BubbleChannelSlider) findViewById(R.id.margin_size_width);
            marginWidthSlider.setValue(marginHorizontal);
            marginWidthSlider.setOnValueChangedListener(new BubbleChannelSlider.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    marginHorizontal = value;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            rootLayer.getLayoutParams());
                    params.setMargins(marginHorizontal, marginVertical, marginHorizontal,
                            marginVertical);
                    rootLayer.setLayoutParams(params);

                }
            });
            progressLoader = (BubbleChannelNumberProgressBar) findViewById(R.id.progress_loader);
            level1ListView = (HListView) findViewById(R.id.hlist_level1);
            groupListView = (HListView) findViewById(R.id.hlist_groups);
            level2ListView = (HListView) findViewById(R.id.hlist_level2);

            groupListView.setHeaderDividersEnabled(true);
            groupListView.setFooterDividersEnabled(true);
            groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each group row holds an ImageSpec that selectMenu switches on.
                    GroupItem item = (GroupItem) groupListView.getItemAtPosition(position);
                    selectMenu(item.getItem());
                }

            });

            level1ListView.setHeaderDividersEnabled(true);
            level1ListView.setFooterDividersEnabled(true);
            level1ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GroupItem item = (GroupItem) level1ListView.getItemAtPosition(position);
                    // Each level 1 row holds an OptionSpec for runOption.
                    runOption(item.getOption());
                }

            });

            flipperNavigator = new FlipperNavigator(thisActivity, viewFlipper, 4);

            level2ListView.setHeaderDividersEnabled(true);
            level2ListView.setFooterDividersEnabled(true);

            layerListView = (BubbleChannelDragSortListView) findViewById(R.id.list_layer_img);
            layerAdapter = new LayerListAdapter(thisActivity, R.layout.face_swap_item_mini_layer, layers);
            layerListView.setAdapter(layerAdapter);
            layerListView.setChoiceMode(BubbleChannelDragSortListView.CHOICE_MODE_SINGLE);
            layerListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    ImageSlot imageSlot = layerAdapter.getLayer(position);
                    // Outside free mode frame (type 2) and effect (type 3) rows cannot be
                    // selected. Selecting turns touch off on every layer first, so only the chosen
                    // layer's view responds.
                    if (freeMode || (imageSlot.getType() != 2 && imageSlot.getType() != 3)) {
                        for (ImageSlot l : layers) {
                            l.getView().setClickable(false);
                            l.getView().setTouch(false);
                        }
                        imageSlot.getView().setClickable(true);
                        imageSlot.getView().setTouch(true);
                        imageSlot.getView().requestFocus();
                        hideOpacitySlider();
                    }
                }
            });

            layerListView.setDropListener(dropListener);

            showLayerToggle = (ToggleButton) findViewById(R.id.btn_show_layer);
            showLayerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        layerListView.setVisibility(View.GONE);
                    } else {
                        layerListView.setVisibility(View.VISIBLE);
                    }
                }
            });
            showOptionToggle = (ToggleButton) findViewById(R.id.btn_show_option);
            showOptionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checked state is ignored; each change toggles optionToolLayout between
                    // shown and hidden with a slide animation.
                    if (optionToolLayout.getVisibility() != View.GONE) {
                        optionToolLayout.setAnimation(AnimationUtils.loadAnimation(thisActivity,
                                R.anim.entertaiment_trans2_out_animation_left));
                        optionToolLayout.setVisibility(View.GONE);
                    } else {
                        optionToolLayout.setVisibility(View.VISIBLE);
                        optionToolLayout.setAnimation(AnimationUtils.loadAnimation(thisActivity,
                                R.anim.entertaiment_trans2_in_animation_right));
                    }
                }
            });
            // The tool column starts visible with its toggle unchecked.
            if (optionToolLayout.getVisibility() != View.VISIBLE) {
                showOptionToggle.setChecked(false);
                optionToolLayout.setVisibility(View.VISIBLE);
                optionToolLayout.setAnimation(AnimationUtils.loadAnimation(thisActivity,
                        R.anim.entertaiment_trans2_in_animation_right));
            }
        }
        // The adapters wrap the shared lists, which are changed in place elsewhere.
        groupAdapter = new ItemListAdapter(getApplicationContext(), R.layout.face_swap_item_f1_image_and_text, categoryItems);
        groupListView.setAdapter(groupAdapter);

        level1Adapter = new ItemListAdapter(getApplicationContext(), R.layout.face_swap_item_f1_image_and_text, menuItems);
        level1ListView.setAdapter(level1Adapter);

        level2Adapter = new FrameListAdapter(getApplicationContext(), R.layout.face_swap_item_f2_image, level2Items);
        level2ListView.setAdapter(level2Adapter);
        level2ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is routed by currentGroup, set by runOption, selectMenu or a
                // show*Group method.
                FaceSwapImageViewCustom layerView = null;

                switch (currentGroup) {
                    case EFFECTS:
                        // Free mode adds the effect as an ordinary selectable layer; otherwise it
                        // replaces the single effect slot, whose old view is removed first.
                        if (freeMode) {
                            layerView = new FaceSwapImageViewCustom(thisActivity, layerContainer, true, true);
                            addItemLayer(level2Adapter.getItemAt(position), layerView);
                        } else {
                            if (effectView != null && layerContainer.indexOfChild(effectView) >= 0)
                                layerContainer.removeView(effectView);
                            effectView = new FaceSwapImageViewCustom(thisActivity, layerContainer, true, true);
                            effectView.setClickable(false);
                            effectView.setTouch(false);
                            addImageLayer(level2Adapter.getItemAt(position), effectView, false);
                        }
                        break;
                    case BACKGROUND:
                        if (currentFrameResId != -1) {

                            // The background list starts with two fixed items added in selectMenu.
                            // Position 0 is the delete icon, position 1 the plain box that opens
                            // the colour picker, and server items start at 2.
                            if (position == 0) {
                                applyBackground(Color.WHITE, 1);
                            } else if (position == 1) {
                                showColorPicker();
                            } else {
                                // Choosing an image resets the tint to white and re-tints the
                                // border with it, which leaves the border in its own colours.
                                overlayColor = Color.WHITE;

                                if (borderPanel != null && borderPanel.getBackground() != null)
                                    borderPanel.getBackground().setColorFilter(overlayColor, PorterDuff.Mode.MULTIPLY);
                                setBackgroundItem(level2Adapter.getItemAt(position), 1);
                            }
                        } else {
                            // Without a collage, position 0 clears the panel to transparent and
                            // position 1 paints a picked colour.
                            if (position == 0) {
                                applyBackground(Color.TRANSPARENT, 0);
                            } else if (position == 1) {
                                showColorPicker();
                            } else {
                                overlayColor = Color.WHITE;

                                if (borderPanel != null && borderPanel.getBackground() != null)
                                    borderPanel.getBackground().setColorFilter(overlayColor, PorterDuff.Mode.MULTIPLY);
                                setBackgroundItem(level2Adapter.getItemAt(position), 0);
                            }
                        }
                        break;
                    case TEXT:
                        new TextEditDialog(thisActivity, OptionSpec.TEXT, level2Items.get(position), level2Items).show();
                        break;
                    case BORDER:
                        // For a collage every slot frame present in the layout gets the chosen
                        // border, and when overlayColor is not white the main panel and that frame
                        // are tinted with it. Position 3, for example, uses borderResIds.get(2);
                        // positions past the list are ignored.
                        if (currentFrameResId != -1 && intentMode == FrameType.INTENT_COLLAGE) {
                            if (position == 0) {
                                showColorPicker();
                            } else {

                                captionView.setBackgroundColor(overlayColor);
                                for (int i = 0; i < frameSlotIds.length; i++) {
                                    View frame = null;
                                    if (!borderResIds.isEmpty() && position <= borderResIds.size()) {
                                        int borderId = borderResIds.get(position - 1);
                                        if (borderId != -1) {
                                            frame = findViewById(frameSlotIds[i]);
                                        }
                                        if (frame != null) {
                                            frame.setBackgroundResource(borderId);

                                            if (overlayColor != Color.WHITE) {
                                                ((FrameLayout) findViewById(R.id.main_face_swap_panel)).getBackground().setColorFilter(
                                                        overlayColor, PorterDuff.Mode.MULTIPLY);
                                                frame.getBackground().setColorFilter(overlayColor, PorterDuff.Mode.MULTIPLY);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Otherwise the border goes on borderPanel, and position 0 removes it
                            // with an empty drawable.
                            if (position == 0) {
                                hasBorder = false;
                                borderPanel.setBackgroundResource(R.drawable.face_swap_no_pixel);
                            } else {
                                captionView.setBackgroundColor(overlayColor);
                                if (!borderResIds.isEmpty() && position <= borderResIds.size()) {
                                    int borderId = borderResIds.get(position - 1);
                                    if (borderId != -1 && borderPanel != null) {
                                        borderPanel.setBackgroundResource(borderId);
                                    }

                                    if (overlayColor != Color.WHITE) {
                                        borderPanel.getBackground().setColorFilter(overlayColor, PorterDuff.Mode.MULTIPLY);
                                    }
                                    hasBorder = true;
                                }
                            }
                        }
                        setSaved(false);
                        // Returns because setSaved has already been called just above.
                        return;
                    case BILLBOARD_AB:
                    case BABY_DISPLAY:
                    case BABY_SCHOOLS:
                    case BABY_OTHER:
                    case FACECHANGE_BABY:
                    case FACECHANGE_MEN:
                    case FACECHANGE_OTHER:
                    case FACECHANGE_WOMEN:
                    case AUTUMN_AB:
                    case COUPLE_AB:
                    case VALENTINE_AB:
                    case BIRTHDAY_AB:
                    case WEDDING_AB:
                    case BEACH_AB:
                    case WINTER_AB:
                    case LOVE_AB:
                    case NOEN_AB:
                    case MEN_AB:
                    case NATURE_AB:
                    case HALLOWEEN_AB:
                    case FUNNY_ALL:
                    case FUNNY_ANIMAL:
                    case FUNNY_CARTOON:
                    case FUNNY_FAMOUS:
                    case FUNNY_GIRL:
                    case FUNNY_OTHER:
                    case FUNNY_PHONE:
                    case FLOWER_FRAME_BLUE:
                    case FLOWER_FRAME_GREEN:
                    case FLOWER_FRAME_ORANGES:
                    case FLOWER_FRAME_OTHER:
                    case FLOWER_FRAME_PINK:
                    case FLOWER_FRAME_PURPLE:
                    case FLOWER_FRAME_RED:
                    case FLOWER_FRAME_WHITE:
                        // Frame groups: free mode adds the frame as an ordinary layer, otherwise
                        // it replaces the single frame slot, whose old view is removed first.
                        if (freeMode) {
                            layerView = new FaceSwapImageViewCustom(thisActivity, layerContainer, true, true);

                            addItemLayer(level2Adapter.getItemAt(position), layerView);
                        } else {
                            if (frameView != null && layerContainer.indexOfChild(frameView) >= 0)
                                layerContainer.removeView(frameView);
                            frameView = new FaceSwapImageViewCustom(thisActivity, layerContainer, true, true);
                            frameView.setClickable(false);
                            frameView.setTouch(false);
                            addImageLayer(level2Adapter.getItemAt(position), frameView, true);
                        }
                        break;
                    case COLLAGE1:
                    case COLLAGE2:
                    case COLLAGE3:
                    case COLLAGE4:
                    case COLLAGE5:
                    case COLLAGE6:
                    case COLLAGE7:
                    case COLLAGE8:
                    case COLLAGE9:
                        // The name suffix after PREFIX_COLLAGE picks the layout:
                        // PREFIX_COLLAGE_LAYOUT plus that suffix is looked up as a layout
                        // resource, and choosing the layout already shown does nothing.
                        ImageItem frameName = (ImageItem) level2ListView.getItemAtPosition(position);
                        String frameType = frameName.getName();
                        frameType = frameType.substring(AppUtils.PREFIX_COLLAGE.length(), frameType.length());
                        int layout = getResources().getIdentifier(AppUtils.PREFIX_COLLAGE_LAYOUT + frameType, AppUtils.RES_TYPE_LAYOUT, getPackageName());
                        if (layout == currentFrameResId) {
                            break;
                        }
                        View currentFrame = getLayoutInflater().inflate(layout, null);
                        // Inflating a collage clears layerContainer, so all stacked layer views
                        // leave the screen; the layers list is not changed here.
                        layerContainer.removeAllViews();
                        layerContainer.addView(currentFrame);
                        currentFrameResId = layout;
                        slots.clear();
                        // Slots 1 to MAX_SLOTS are looked up by id names built from prefixes and
                        // the number; only slots that pass isValid are kept, in number order.
                        for (int i = 1; i <= AppUtils.MAX_SLOTS; i++) {
                            int buttonId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_BUTTON + i, AppUtils.RES_TYPE_ID, getPackageName());
                            int imageId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_IMAGE + i, AppUtils.RES_TYPE_ID, getPackageName());
                            int viewId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_VIEW + i, AppUtils.RES_TYPE_ID, getPackageName());
                            int textId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_TEXT + i, AppUtils.RES_TYPE_ID, getPackageName());
                            Slot slot = new Slot((TextView) findViewById(textId), (FaceSwapImageView) findViewById(imageId),
                                    findViewById(viewId), (Button) findViewById(buttonId), "");
                            if (slot.isValid()) {
                                slots.add(slot);
                            }
                        }
                        // imagePaths is padded with empty strings up to the slot count, so 2 paths
                        // and 4 slots give [a, b, empty, empty], and empty entries load nothing.
                        // With more paths than slots the extra paths stay but are not shown.
                        if (slots.size() <= imagePaths.size()) {
                            for (int i = 0; i < slots.size(); i++) {
                                loadImage(imagePaths.get(i), slots.get(i).getImageView(), true);
                            }
                        } else {
                            for (int i = imagePaths.size(); i < slots.size(); i++) {
                                imagePaths.add(i, "");
                            }
                            for (int i = 0; i < imagePaths.size(); i++) {
                                loadImage(imagePaths.get(i), slots.get(i).getImageView(), true);
                            }
                        }
                        setSaved(false);
                        break;
                    default:
                        // Any other group adds a non-editor layer on top and selects it.
                        layerView = new FaceSwapImageViewCustom(thisActivity, layerContainer, false, false);
                        addItemLayer(level2Adapter.getItemAt(position), layerView);
                        break;
                }
                setSaved(false);

            }
        });
        // Defaults to false when the preference was never stored.
        freeMode = PreferenceStore.getBoolean(AppUtils.PREF_FREE_MODE, false);

        String intentType = getIntent().getStringExtra(AppUtils.EXTRA_INTENT_TYPE);
        if (!TextUtils.isEmpty(intentType)) {
            // Enum valueOf throws IllegalArgumentException for a name that is not a FrameType
            // constant; nothing here catches it.
            intentMode = FrameType.valueOf(intentType);
        } else {
            intentMode = FrameType.INTENT_NORMAL;
        }

        if (intentMode == FrameType.INTENT_COLLAGE) {
            // getStringArrayListExtra returns null when the extra is absent, hence the check; the
            // layouts offered match the number of photos.
            imagePaths = getIntent().getStringArrayListExtra(AppUtils.EXTRA_COLLAGE_PATHS);
            if (imagePaths != null && !imagePaths.isEmpty()) {
                loadCollageItems(imagePaths.size());
            }
        } else {
            imageUri = getIntent().getData();
            if (imageUri != null) {

                // The photo is added 689 ms later through the handler rather than inside onCreate.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addPhotoLayer(imageUri);
                    }
                }, 689);
            }

            // A share intent carries its image in EXTRA_STREAM. The posted runnables read imageUri
            // when they run, so both use the value it holds at that moment.
            if (getIntent() != null && getIntent().getAction() != null && getIntent().getType() != null
                    && getIntent().getAction().equals(Intent.ACTION_SEND) && getIntent().getType().startsWith("image/")) {
                imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addPhotoLayer(imageUri);
                        }
                    }, 689);
                }
            }

            // Outside free mode the first layer is a default frame in the frame slot, or an ear
            // sticker in cat face mode, posted with the same delay.
            if (!freeMode) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (intentMode == FrameType.INTENT_CAT_FACE) {
                            addItemLayer(new ImageItem(R.drawable.face_swap_ear_icon, true),
                                    new FaceSwapImageViewCustom(thisActivity, layerContainer, false, false));
                        } else {
                            if (frameView == null) {
                                frameView = new FaceSwapImageViewCustom(thisActivity, layerContainer, true, true);
                                frameView.setClickable(false);
                                frameView.setTouch(false);
                            }
                            addImageLayer(new ImageItem(R.drawable.face_swap_default_frame, true), frameView, true);
                        }
                    }
                }, 689);
            }
        }

        // The categories depend on intentMode, so they are loaded after it is parsed.
        loadGroups();

        // The tip appears once: the preference is cleared before the dialog opens.
        showTutorial = PreferenceStore.getBoolean(AppUtils.PREF_SHOW_TIP, true);
        if (showTutorial) {
            PreferenceStore.setBoolean(AppUtils.PREF_SHOW_TIP, false);
            showTipDialog();
        }
        // Both save choices restore the banner when online and run CaptureTask, with true for the
        // resized file and false for the original size.
        saveDialog = new SaveOptionsDialog(thisActivity, new SaveOptionsDialog.SaveOptionsListener() {

            @Override
            public void onCancel() {
                if (AdConfig.isNetworkAvailable(thisActivity)) {
                    showBannerAd();
                }
            }

            @Override
            public void onSaveResized() {
                if (AdConfig.isNetworkAvailable(thisActivity)) {
                    showBannerAd();
                }
                new CaptureTask(true).execute();

            }

            @Override
            public void onSaveOriginal() {
                if (AdConfig.isNetworkAvailable(thisActivity)) {
                    showBannerAd();
                }
                new CaptureTask(false).execute();
            }
        });
        loadAdByConfig();
    }

    @Override
    protected void onDestroy() {
        // The save dialog is released before the activity is torn down.
        saveDialog.release();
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Category rows take icon, label and ImageSpec from the same index, so GROUP_ICONS, the groups
     * array and ImageSpec order must agree. Removal by position follows: collage drops index 2,
     * cat face drops index 1 twice, removing the original second and third rows, other modes drop
     * index 1. Example: [A, B, C, D] in cat face mode becomes [A, D].
     */
    public void loadGroups() {
        categoryItems.clear();
        int icons[] = ResourceIds.GROUP_ICONS;
        String[] labels = getResources().getStringArray(
                R.array.groups);
        ImageSpec[] specs = ImageSpec.values();
        int length = labels.length;
        for (int i = 0; i < length; i++) {
            GroupItem item = new GroupItem(icons[i],
                    labels[i],
                    specs[i]);

            categoryItems.add(item);
        }
        if (intentMode == FrameType.INTENT_COLLAGE) {
            categoryItems.remove(2);
        } else if (intentMode == FrameType.INTENT_CAT_FACE) {
            categoryItems.remove(1);
            categoryItems.remove(1);
        } else {
            categoryItems.remove(1);
        }
    }

    /**
     * Called with a colour button of the paint dialog: eraser off, alpha 100, last brush size. A
     * different button sets the colour from its tag text and moves the pressed drawable from the
     * old button to the new one.
     */
    public void paintClicked(View view) {
        if (paintDialog != null) {
            paintDialog.getDrawingView().setErase(false);
            paintDialog.getDrawingView().setPaintAlpha(100);
            paintDialog.getDrawingView().setBrushSize(paintDialog.getDrawingView().getLastBrushSize());

            if (view != paintDialog.getCurrentPaint()) {
                ImageButton imgView = (ImageButton) view;
                if (view.getTag() != null) {
                    String color = view.getTag().toString();
                    if (color != null) {
                        paintDialog.getDrawingView().setColor(color);
                    }
                }

                imgView.setImageDrawable(thisActivity.getResources()
                        .getDrawable(R.drawable.face_swap_paint_pressed));
                paintDialog.getCurrentPaint().setImageDrawable(thisActivity.getResources()
                        .getDrawable(R.drawable.face_swap_paint));
                paintDialog.setCurrentPaint((ImageButton) view);
            }
        }
    }

    /**
     * The tip fills the dialog, and a tap anywhere on it dismisses the dialog.
     */
    public void showTipDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.face_swap_dialog_tip, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.addContentView(view,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    /**
     * Inflates a random collage layout from level2Items, but only while layerContainer has no
     * children, so it never replaces a layout or layers already on screen. Unlike a level 2 click
     * it does not pad imagePaths: it loads as many images as the smaller of slots and paths, e.g.
     * 3 paths into 4 slots fills the first three.
     */
    public void loadRandomFrame() {
        if (!level2Items.isEmpty()) {
            // nextInt(size) gives a uniform index from 0 to size - 1.
            ImageItem frameName = level2Items.get(random.nextInt(level2Items.size()));
            if (frameName != null && layerContainer.getChildCount() <= 0) {
                String frameType = frameName.getName();
                frameType = frameType.substring(AppUtils.PREFIX_COLLAGE.length(), frameType.length());
                int layout = getResources().getIdentifier(AppUtils.PREFIX_COLLAGE_LAYOUT + frameType, AppUtils.RES_TYPE_LAYOUT, getPackageName());
                if (layout == currentFrameResId) {
                    return;
                }
                View currentFrame = getLayoutInflater().inflate(layout, null);
                layerContainer.removeAllViews();
                layerContainer.addView(currentFrame);
                currentFrameResId = layout;
                slots.clear();
                for (int i = 1; i <= AppUtils.MAX_SLOTS; i++) {
                    int buttonId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_BUTTON + i, AppUtils.RES_TYPE_ID, getPackageName());
                    int imageId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_IMAGE + i, AppUtils.RES_TYPE_ID, getPackageName());
                    int viewId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_VIEW + i, AppUtils.RES_TYPE_ID, getPackageName());
                    int textId = getResources().getIdentifier(AppUtils.PREFIX_SLOT_TEXT + i, AppUtils.RES_TYPE_ID, getPackageName());
                    Slot slot = new Slot((TextView) findViewById(textId), (FaceSwapImageView) findViewById(imageId),
                            findViewById(viewId), (Button) findViewById(buttonId), "");
                    if (slot.isValid()) {
                        slots.add(slot);
                    }
                }
                if (slots.size() <= imagePaths.size()) {
                    for (int i = 0; i < slots.size(); i++) {
                        loadImage(imagePaths.get(i), slots.get(i).getImageView(), true);
                    }
                } else {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        loadImage(imagePaths.get(i), slots.get(i).getImageView(), true);
                    }
                }
                setSaved(false);
            }
        }
    }

    public void removeChildView(View target) {
        layerContainer.removeView(target);
    }

    /**
     * Row i runs OptionSpec ordinal i + 35, with its icon from COLLAGE_ICONS at index i.
     */
    public void loadCollageTools() {
        menuItems.clear();
        OptionSpec[] tools = OptionSpec.values();
        String[] toolsArray = getResources().getStringArray(R.array.tools_fnc_groups_collages);
        int i;
        for (i = 0; i < toolsArray.length; i++) {
            GroupItem item = new GroupItem(ResourceIds.COLLAGE_ICONS[i], toolsArray[i], tools[i + 35]);
            menuItems.add(item);
        }

    }

    /**
     * Opens the menu for a tapped collage slot. The slot number is the last character of the
     * view's resource name, so a name ending in 2 selects slots.get(1) and sets selectedSlot to 1.
     */
    public void showMenuTool(View view) {
        try {
            String text = getResources().getResourceName(view.getId());
            int index = Integer.valueOf(text.substring(text.length() - 1, text.length()));

            selectedSlotImage = slots.get(index - 1).getImageView();
            selectedSlot = index - 1;
            ActionItem rotateMenu = new ActionItem(1, getResources().getString(R.string.face_swap_rotate), getResources().getDrawable(
                    R.drawable.face_swap_icon_rotate));

            ActionItem vMenu = new ActionItem(2, getResources().getString(R.string.face_swap_flip_vertical), getResources().getDrawable(
                    R.drawable.face_swap_icon_flip_v));

            ActionItem hMenu = new ActionItem(3, getResources().getString(R.string.face_swap_flip_horizontal), getResources().getDrawable(
                    R.drawable.face_swap_icon_flip_h));

            ActionItem opacity = new ActionItem(4, getResources().getString(R.string.face_swap_menu_opacity), getResources().getDrawable(
                    R.drawable.face_swap_icon_opacity));

            ActionItem camera = new ActionItem(5, getResources().getString(R.string.face_swap_camera), thisActivity.getResources().getDrawable(
                    R.drawable.face_swap_menu_camera));
            ActionItem file = new ActionItem(6, getResources().getString(R.string.face_swap_file), thisActivity.getResources().getDrawable(
                    R.drawable.face_swap_menu_file));

            // On screen the order is camera, file, rotate, the two flips and opacity; the action
            // ids, not the positions, drive the switch.
            QuickAction pm = new QuickAction(thisActivity, LinearLayout.VERTICAL);
            pm.addActionItem(camera);
            pm.addActionItem(file);
            pm.addActionItem(rotateMenu);
            pm.addActionItem(vMenu);
            pm.addActionItem(hMenu);
            pm.addActionItem(opacity);

            pm.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    // Each action first hides the slider and stops any running animation on the
                    // slot image.
                    hideOpacitySlider();
                    selectedSlotImage.clearAnimation();
                    switch (actionId) {
                        case 1:
                            // Rotation works on the bitmap now shown in the slot, so each tap
                            // turns it a further 90 degrees.
                            BitmapDrawable bmpDrawable = (BitmapDrawable) selectedSlotImage.getDrawable();
                            if (bmpDrawable != null) {
                                Bitmap bmp = bmpDrawable.getBitmap();
                                if (bmp != null) {
                                    Bitmap rotated = ImageTool.rotate(90f, bmp);
                                    selectedSlotImage.setImageDrawable(new BitmapDrawable(rotated));
                                    thisActivity.setSaved(false);
                                }
                            }
                            break;
                        case 2:
                            BitmapDrawable d = (BitmapDrawable) selectedSlotImage.getDrawable();
                            if (d != null) {
                                Bitmap bmp = d.getBitmap();
                                if (bmp != null) {
                                    // ImageTool.flip receives 2 for the vertical item here and 3
                                    // for the horizontal one below.
                                    bmp = ImageTool.flip(bmp, 2);
                                    selectedSlotImage.setImageDrawable(new BitmapDrawable(bmp));
                                    thisActivity.setSaved(false);
                                }
                            }
                            break;
                        case 3:
                            d = (BitmapDrawable) selectedSlotImage.getDrawable();
                            if (d != null) {
                                Bitmap bmp = d.getBitmap();
                                if (bmp != null) {
                                    bmp = ImageTool.flip(bmp, 3);
                                    selectedSlotImage.setImageDrawable(new BitmapDrawable(bmp));
                                    thisActivity.setSaved(false);

                                }
                            }
                            break;

                        case 4:
                            // showOpacitySlider resets slotOpacity, so it is set to true only
                            // after that call.
                            thisActivity.showOpacitySlider();
                            slotOpacity = true;
                            break;
                        case 5:
                            // Code 4 sends the camera photo to this slot; code 3 below sends a
                            // picked photo.
                            openCamera(4);
                            break;
                        case 6:
                            pickImage(3);
                            break;
                        default:
                            break;
                    }
                }
            });
            pm.show(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the on-screen picture: the constructor shows a non-cancelable progress dialog at once,
     * onPreExecute hides controls and snapshots rootLayer on the UI thread, doInBackground writes
     * the file, and onPostExecute restores the controls and opens the done screen.
     */
    public class CaptureTask extends AsyncTask<String, Void, Void> {
        Bitmap snapShot = null;
        File savedImage;
        private boolean resized = true;
        SweetAlertDialog mLoading = new SweetAlertDialog(thisActivity, SweetAlertDialog.PROGRESS_TYPE);


        public CaptureTask(boolean resized) {
            mLoading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            mLoading.setTitleText(getString(R.string.face_swap_save));
            mLoading.setCancelable(false);
            mLoading.show();
            this.resized = resized;
        }

        @Override
        protected Void doInBackground(String... params) {
            OutputStream fout = null;
            try {
                // Without a snapshot nothing is written and savedImage stays null, which
                // onPostExecute reports as a failure.
                if (snapShot != null) {
                    String path = AppUtils.getSavePath(resized);
                    savedImage = new File(path);
                    fout = new FileOutputStream(savedImage);
                    // The path's extension picks JPEG for .jpg or .jpeg in either case and PNG
                    // otherwise, both at quality 100.
                    if (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG")) {
                        snapShot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    } else {
                        snapShot.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    }
                    fout.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A file that could not be written is not handed on as saved.
                savedImage = null;
            } finally {
                try {
                    if (fout != null) {
                        fout.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mLoading.dismiss();
            // The toolbar and slot controls hidden for the capture are shown again.
            showToolbar();
            for (Slot slot : slots) {
                if (slot != null && slot.getButton() != null) {
                    slot.getButton().setVisibility(View.VISIBLE);
                }
            }
            if (savedImage == null) {
                Toaster.show(thisActivity, R.string.face_swap_save_failed);
                return;
            }
            setSaved(true);

            // The media scanner broadcast makes the saved file visible to gallery apps.
            Uri savedUri = Uri.fromFile(savedImage);
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
            sendBroadcast(scanFileIntent);

            // The ad callback is registered before the done screen starts, and showAd runs when
            // that callback is requested.
            setAdCallback(new AdRequestCallback() {
                @Override
                public void onRequestAd() {
                    showAd();
                }
            });

            // The done screen receives the file path under url and EXTRA_DONE_FLAG set to false.
            Intent intent = new Intent(thisActivity, FaceSwapDoneEditor.class);
            intent.putExtra("url", savedImage.getPath());
            intent.putExtra(AppUtils.EXTRA_DONE_FLAG, false);
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so the bitmap is taken here and
            // doInBackground only encodes and writes it. The toolbar and slot controls hidden here
            // are shown again in onPostExecute.
            hideToolbar();
            for (Slot slot : slots) {
                if (slot != null && slot.getButton() != null) {
                    slot.getButton().setVisibility(View.INVISIBLE);
                }
            }
            // Bringing each layer view to front in list order restores the stacking from layers
            // before the snapshot.
            for (ImageSlot imgSlot : layers) {
                imgSlot.getView().bringToFront();
            }
            rootLayer.invalidate();
            hideOpacitySlider();
            // The drawing cache is turned off and destroyed before being enabled again, so
            // getDrawingCache builds a fresh image of the current state.
            rootLayer.setDrawingCacheEnabled(false);
            rootLayer.destroyDrawingCache();
            rootLayer.setDrawingCacheEnabled(true);
            snapShot = Bitmap.createBitmap(rootLayer.getDrawingCache());
            rootLayer.setDrawingCacheEnabled(false);
            super.onPreExecute();
        }
    }

    /**
     * Reorders and restacks layers and resets which layer takes touch. doInBackground does
     * nothing, so the work runs on the UI thread in onPreExecute and onPostExecute; equal from and
     * to, as refreshLayers passes, skips the move.
     */
    public class MoveLayerTask extends AsyncTask<Void, Void, Void> {

        int from, to;
        ImageSlot movedSlot;

        public MoveLayerTask(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With no layers nothing is touched. Otherwise every layer first loses touch, so at
            // most the checked layer gets it back.
            if (!layers.isEmpty()) {
                for (ImageSlot img : layers) {
                    img.getView().setClickable(false);
                    img.getView().setTouch(false);
                }

                // After a refresh the topmost row is checked, unless outside free mode it is a
                // frame or effect; then the second from top, and when that is one too, the third
                // from top. Example: [photo, frame, effect] checks index 0.
                if (from == to) {
                    ImageSlot checkedSlot = layers.get(layers.size() - 1);
                    if (freeMode || (checkedSlot.getType() != 2 && checkedSlot.getType() != 3)) {
                        layerListView.setItemChecked(layers.size() - 1, true);
                    } else {
                        if (layers.size() >= 2) {
                            ImageSlot secondLast = layers.get(layers.size() - 2);
                            if (secondLast.getType() != 2 && secondLast.getType() != 3) {
                                layerListView.setItemChecked(layers.size() - 2, true);
                            } else {
                                if (layers.size() >= 3) {
                                    layerListView.setItemChecked(layers.size() - 3, true);
                                }
                            }
                        }
                    }
                }
                if (layers.size() > 0) {
                    // The checked row gets touch and focus only when it is selectable in the
                    // current mode.
                    if (layerListView.getCheckedItemPosition() >= 0 && layerListView.getCheckedItemPosition() < layers.size()) {
                        ImageSlot img = layers.get(layerListView.getCheckedItemPosition());
                        if (img != null && (freeMode || (img.getType() != 2 && img.getType() != 3))) {
                            img.getView().setClickable(true);
                            img.getView().setTouch(true);
                            img.getView().requestFocus();
                        }
                    }
                }
                super.onPostExecute(result);
            }
        }

        @Override
        protected void onPreExecute() {
            // The slot is moved within the adapter built over layers and the checked state follows
            // it, e.g. from 0 to 2 in [a, b, c] gives [b, c, a].
            if (from != to) {
                movedSlot = layerAdapter.getLayer(from);
                layerAdapter.remove(movedSlot);
                layerAdapter.insert(movedSlot, to);
                layerListView.moveCheckState(from, to);
                setSaved(false);
            }
            // Outside free mode layers are sorted by ascending type, so type 1 photos stay below
            // type 2 frames and type 3 effects; Collections.sort is stable, so equal types keep
            // their order.
            if (!freeMode) {
                Collections.sort(layers, new Comparator<ImageSlot>() {
                    public int compareLayers(ImageSlot object1, ImageSlot object2) {
                        // When the second slot has type 4 the pair compares as equal; otherwise
                        // the two types are compared as integers.
                        if (object2.getType() == 4) {
                            return 0;
                        } else {
                            return Integer.valueOf(object1.getType()).compareTo(Integer.valueOf(object2.getType()));
                        }
                    }

                    @Override
                    public int compare(ImageSlot object1, ImageSlot object2) {
                        return compareLayers(object1, object2);
                    }
                });
            }

            // Views are brought to front in list order, so the last slot ends on top.
            for (ImageSlot img : layers) {
                img.getView().bringToFront();
            }
            layerContainer.invalidate();
            super.onPreExecute();
        }

    }

    /**
     * Eight level 1 entries by index: blue, green, orange, pink, purple, red, white, other; index
     * i of FLOWER_ICONS and of frame_group_flower pairs with the option added at step i, so both
     * need at least eight entries.
     */
    public void loadFlowerFrames() {
        menuItems.clear();
        int framesAB[] = ResourceIds.FLOWER_ICONS;
        String[] frameArray = getResources().getStringArray(R.array.frame_group_flower);
        GroupItem blue = new GroupItem(framesAB[0],
                frameArray[0],
                OptionSpec.FLOWER_FRAME_BLUE);

        menuItems.add(blue);
        GroupItem green = new GroupItem(framesAB[1],
                frameArray[1],
                OptionSpec.FLOWER_FRAME_GREEN);

        menuItems.add(green);
        GroupItem orange = new GroupItem(framesAB[2],
                frameArray[2],
                OptionSpec.FLOWER_FRAME_ORANGES);

        menuItems.add(orange);
        GroupItem pink = new GroupItem(framesAB[3],
                frameArray[3],
                OptionSpec.FLOWER_FRAME_PINK);

        menuItems.add(pink);
        GroupItem purple = new GroupItem(framesAB[4],
                frameArray[4],
                OptionSpec.FLOWER_FRAME_PURPLE);

        menuItems.add(purple);
        GroupItem red = new GroupItem(framesAB[5],
                frameArray[5],
                OptionSpec.FLOWER_FRAME_RED);

        menuItems.add(red);
        GroupItem white = new GroupItem(framesAB[6],
                frameArray[6],
                OptionSpec.FLOWER_FRAME_WHITE);

        menuItems.add(white);
        GroupItem other = new GroupItem(framesAB[7],
                frameArray[7],
                OptionSpec.FLOWER_FRAME_OTHER);

        menuItems.add(other);
    }

    public void showMenSuitGroup() {

    }

    /**
     * Same pattern as showNoenGroup with the autumn frame type.
     */
    public void showAutumnGroup() {
        currentGroup = OptionSpec.AUTUMN_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_AUTUMN_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Like the other group methods, but menuItems is also cleared, so onBackPressed has no level 1
     * menu to return to.
     */
    public void showLoveGroup() {
        currentGroup = OptionSpec.LOVE_AB;
        level2Items.clear();
        menuItems.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_LOVE_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same as showLoveGroup with the Halloween frame type, menuItems cleared as well.
     */
    public void showHalloweenGroup() {
        currentGroup = OptionSpec.HALLOWEEN_AB;
        level2Items.clear();
        menuItems.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_HALLOWEEN_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern as showNoenGroup with the wedding frame type.
     */
    public void showWeddingGroup() {
        currentGroup = OptionSpec.WEDDING_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_WEDDING_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

    /**
     * Same pattern as showNoenGroup with the beach frame type.
     */
    public void showBeachGroup() {
        currentGroup = OptionSpec.BEACH_AB;
        level2Items.clear();
        fetchFrameItems(this, "", AppUtils.TYPE_BEACH_FRAMES);
        flipperLayout.setVisibility(View.VISIBLE);
        flipperLayout.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.entertaiment_scale_in_vf));
    }

}
