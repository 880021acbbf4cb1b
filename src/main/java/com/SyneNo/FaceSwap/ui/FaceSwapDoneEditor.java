/*
 * Shows a finished image and the actions that can be taken on it. onCreate lays out the screen,
 * sets up ads with no network callback, binds the views and attaches the ad-app adapter. It then
 * loads the image named by the "url" extra into the preview with a progress bar. The buttons open
 * the full-size viewer, the editor, sharing, FaceSwapSetWallpaperTask or a file-info dialog, and
 * onResume refreshes the horizontal list of ad apps from AdListHolder.
 */
package com.SyneNo.FaceSwap.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.dialog.FileInfoDialog;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.tool.FaceSwapSetWallpaperTask;
import com.entertaiment.bubbleLib.progress.BubbleChannelNumberProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qicklymmo.entertaiment.adapter.AdAppAdapter;
import com.qicklymmo.entertaiment.ui.AdListHolder;

import java.io.File;

public class FaceSwapDoneEditor extends FaceSwapBaseActivity implements View.OnClickListener {
    protected Toolbar toolbar;
    private LinearLayout editorButton;
    private LinearLayout shareButton;
    private LinearLayout wallpaperButton;
    private LinearLayout detailButton;
    private ImageView previewImage;
    private BubbleChannelNumberProgressBar loadProgress;
    private AdAppAdapter adsAdapter;
    private RecyclerView adsList;
    /**
     * Plain path from the "url" extra, used for the existence check, the file-info dialog and the
     * viewer.
     */
    private File imageFile;
    /**
     * The same path with AppUtils.FILE_PREFIX, used wherever a URI-style location is needed.
     */
    private String imageUrl;
    private TextView pathText;

    /**
     * Called from onResume so the list follows AdListHolder changes made while this screen was
     * hidden; an empty cache hides the list.
     */
    public void refreshAdsList() {
        if (!AdListHolder.appList.isEmpty()) {
            adsList.setVisibility(View.VISIBLE);
            adsAdapter.setApps(AdListHolder.appList);
        } else {
            adsList.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView; every findViewById here assumes the
     * face_swap_show_done_editor layout.
     */
    public void initViews() {
        invalidateOptionsMenu();
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, so the two getSupportActionBar calls below
        // act on it and show the up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        editorButton = (LinearLayout) findViewById(R.id.btn_editor_product);
        shareButton = (LinearLayout) findViewById(R.id.btn_share_product);
        wallpaperButton = (LinearLayout) findViewById(R.id.btn_set_product_wallpaper);
        detailButton = (LinearLayout) findViewById(R.id.btn_detail_product);
        previewImage = (ImageView) findViewById(R.id.img_preview_product);
        loadProgress = (BubbleChannelNumberProgressBar) findViewById(R.id.prbLoaderDetail);
        pathText = (TextView) findViewById(R.id.tv_show_path_photo);
        adsList = (RecyclerView) findViewById(R.id.rv_list_ads);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // A horizontal manager makes the ad apps scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adsList.setLayoutManager(layoutManager);
        adsList.setHasFixedSize(true);
        // All five clickable views share onClick, which switches on the view ID.
        editorButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
    }

    public void loadImage() {
        // A missing extras bundle throws here. imageFile keeps the plain path for file checks,
        // while imageUrl gets FILE_PREFIX for the loader, editor, share and wallpaper task.
        imageUrl = getIntent().getExtras().getString("url");
        imageFile = new File(imageUrl);
        imageUrl = AppUtils.FILE_PREFIX + imageUrl;
        FaceSwapApplication.getInstance();
        FaceSwapApplication.getImageLoader().displayImage(imageUrl, previewImage, FaceSwapApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The bar is shown only when loading starts and hidden on completion or failure; a
                // cancelled load leaves it as it was.
                if (loadProgress.getVisibility() == View.GONE) {
                    loadProgress.setVisibility(View.VISIBLE);
                }
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadProgress.getVisibility() == View.VISIBLE) {
                    loadProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (loadProgress.getVisibility() == View.VISIBLE) {
                    loadProgress.setVisibility(View.GONE);
                }
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Progress is a whole percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                loadProgress.setProgress((current * 100) / total);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.img_preview_product:
                // Opens the full viewer with the plain path, marked as not online, and closes this
                // screen, so going back does not return here.
                i = new Intent(activity, FaceSwapViewImageActivity.class);
                i.putExtra("url", imageFile.getAbsolutePath());
                i.putExtra(AppUtils.EXTRA_IS_ONLINE, false);
                startActivity(i);
                finish();
                return;
            case R.id.btn_editor_product:
                // The editor gets the prefixed location parsed as a Uri.
                AppUtils.openEditor(activity, Uri.parse(imageUrl));
                return;
            case R.id.btn_share_product:
                AppUtils.shareImage(activity, imageUrl);
                return;
            case R.id.btn_set_product_wallpaper:
                try {
                    // false asks the task to set the wallpaper rather than only save it. The task
                    // loads the prefixed location through Picasso and stores a copy in the
                    // wallpaper directory.
                    new FaceSwapSetWallpaperTask(activity, false).execute(new String[]{imageUrl});
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.btn_detail_product:
                // If the file no longer exists, the button does nothing.
                if (imageFile.exists()) {
                    new FileInfoDialog(this, imageFile).show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swap_show_done_editor);
        // initAds comes right after setContentView because it looks up the ad views; null means no
        // network-change callback.
        initAds(null);
        initViews();
        // Shows the photo directory, not this image's own path.
        pathText.setText(AppUtils.getPhotoDir().getAbsolutePath());
        adsAdapter = new AdAppAdapter(activity);
        adsList.setAdapter(adsAdapter);
        // Runs last, so the preview and progress views exist when loading starts.
        loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the base class has resumed the banner and served any
        // pending ad request first.
        refreshAdsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
