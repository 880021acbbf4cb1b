/*
 * Shows one image full screen, either remote or a local file, and offers actions on it through a
 * pop-up context menu. onCreate reads the "url" and online extras, loads the image while a
 * progress bar follows the download, and builds the menu once from buildMenuItems. The action
 * bar's context_menu item shows that menu, and each tap comes back to onMenuItemClick, which maps
 * the position to download, share, edit, file info, delete or wallpaper depending on
 * isRemoteImage. A local image is kept both as a File in imageFile and as a prefixed URL in
 * imageUrl; deleteImage removes the file, asks the media scanner to rescan it and finishes with
 * RESULT_OK.
 */
package com.SyneNo.FaceSwap.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.dialog.ConfirmDialog;
import com.SyneNo.FaceSwap.dialog.FileInfoDialog;
import com.SyneNo.FaceSwap.tool.FaceSwapSetWallpaperTask;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.widget.FaceSwapScaleImageView;
import com.entertaiment.bubbleLib.progress.BubbleChannelNumberProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceSwapViewImageActivity extends FaceSwapBaseActivity implements OnMenuItemClickListener {
    private FaceSwapScaleImageView photoImageView;
    private String imageUrl;
    private ContextMenuDialogFragment contextMenuDialog;
    private FragmentManager fragmentManager;
    /**
     * Set only for local images and null otherwise; onMenuItemClick reads it only on its local
     * branches.
     */
    private File imageFile;
    private BubbleChannelNumberProgressBar loadingProgressBar;
    /**
     * Defaults to true and is replaced from the intent extra in onCreate before buildMenuItems
     * runs, so the menu layout follows that extra.
     */
    private boolean isRemoteImage = true;

    /**
     * The order of the list fixes the positions that onMenuItemClick switches on. Remote: close 0,
     * download 1, share 2, edit 3, wallpaper 4. Local: close 0, share 1, edit 2, info 3, delete 4,
     * wallpaper 5. Reordering here means updating that switch.
     */
    private List<MenuObject> buildMenuItems() {
        List<MenuObject> menuItems = new ArrayList<MenuObject>();

        // The close item has only an icon and no title, and it is always added first, at position
        // 0.
        MenuObject close = new MenuObject();
        close.setResource(R.drawable.face_swap_close_normal);

        MenuObject share = new MenuObject(getString(R.string.face_swap_share));
        share.setResource(R.drawable.face_swap_icon_share_press);

        MenuObject edit = new MenuObject(getString(R.string.face_swap_edit));
        edit.setResource(R.drawable.face_swap_group_tools_press);

        MenuObject setWallpaper = new MenuObject(getResources().getString(
                R.string.face_swap_set_wallpaper));
        setWallpaper.setResource(R.drawable.face_swap_icon_set_wallpaper);

        MenuObject download = new MenuObject(getString(R.string.face_swap_download));
        download.setResource(R.drawable.face_swap_icon_download_normal);


        MenuObject delete = new MenuObject(getString(R.string.face_swap_delete));
        delete.setResource(R.drawable.face_swap_icon_delete_press);

        MenuObject information = new MenuObject(getString(R.string.face_swap_properties));
        information.setResource(R.drawable.face_swap_icon_infomation);

        menuItems.add(close);

        if (isRemoteImage) {
            menuItems.add(download);
        }

        menuItems.add(share);
        menuItems.add(edit);

        if (!isRemoteImage) {
            menuItems.add(information);
            menuItems.add(delete);
        }

        menuItems.add(setWallpaper);

        return menuItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0 for both animations turns off the transition into this activity; onPause does
        // the same on the way out.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swap_activity_detail);
        invalidateOptionsMenu();
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        photoImageView = (FaceSwapScaleImageView) findViewById(R.id.img_detail_photo);
        loadingProgressBar = (BubbleChannelNumberProgressBar) findViewById(R.id.prbLoaderDetail);
        // The intent must carry extras, and "url" holds either a remote address or, for a local
        // image, a plain file path.
        imageUrl = getIntent().getExtras().getString("url");
        isRemoteImage = getIntent().getBooleanExtra(AppUtils.EXTRA_IS_ONLINE, true);

        // For a local path, imageFile wraps the plain path while imageUrl gets FILE_PREFIX in
        // front, and that prefixed form is what the loader, share and editor calls receive.
        if (!isRemoteImage) {
            imageFile = new File(imageUrl);
            imageUrl = AppUtils.FILE_PREFIX + imageUrl;
        }

        FaceSwapApplication.getInstance();
        FaceSwapApplication.getImageLoader().displayImage(imageUrl, photoImageView, FaceSwapApplication.getDisplayImageOptions(),
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The bar is made visible only when it is currently gone, and the
                        // completion and failure callbacks hide it again.
                        if (loadingProgressBar.getVisibility() == View.GONE) {
                            loadingProgressBar.setVisibility(View.VISIBLE);
                        }
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadingProgressBar.getVisibility() == View.VISIBLE) {
                            loadingProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (loadingProgressBar.getVisibility() == View.VISIBLE) {
                            loadingProgressBar.setVisibility(View.GONE);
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
                        // Turns the loaded amount into a percent with integer math, for example
                        // 512 of 2048 gives 51200 / 2048 = 25.
                        loadingProgressBar.setProgress(current * 100 / total);
                    }
                });
        // The support fragment manager is kept for showing the menu dialog and for the back stack
        // check in onBackPressed.
        fragmentManager = getSupportFragmentManager();

        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(buildMenuItems());
        // Clicks come back through onMenuItemClick on this activity.
        menuParams.setClosableOutside(true);
        // The menu items are fixed when the dialog is built here, so isRemoteImage must already be
        // set at this point.
        contextMenuDialog = ContextMenuDialogFragment.newInstance(menuParams);
        contextMenuDialog.setItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_context, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            case R.id.context_menu:
                // The dialog is shown only when no fragment with its tag is attached, so repeated
                // taps do not stack dialogs; execution then continues into default, which sets ret
                // from the superclass.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                    contextMenuDialog.show(fragmentManager, ContextMenuDialogFragment.TAG);
                }
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Each case checks isRemoteImage because the same position means different actions in the
        // two layouts, for example 2 shares a remote image but edits a local one; position 0 has
        // no case and does nothing here.
        switch (position) {
            case 1:
                if (isRemoteImage) {
                    try {
                        // This call differs from the wallpaper calls at positions 4 and 5 only by
                        // the true flag; any exception thrown while starting the task is printed
                        // and ignored.
                        new FaceSwapSetWallpaperTask(activity, true).execute(imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.shareImage(activity, imageUrl);
                }
                break;
            case 2:
                if (isRemoteImage) {
                    AppUtils.shareImage(activity, imageUrl);
                } else {
                    AppUtils.openEditor(activity, Uri.parse(imageUrl));
                }
                break;
            case 3:
                if (isRemoteImage) {
                    AppUtils.openEditor(activity, Uri.parse(imageUrl));
                } else {
                    // File info and delete are skipped without any message when the file no longer
                    // exists.
                    if (imageFile.exists()) {
                        new FileInfoDialog(this, imageFile).show();
                    }
                }
                break;
            case 4:
                if (isRemoteImage) {
                    try {
                        new FaceSwapSetWallpaperTask(activity, false).execute(imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (imageFile.exists()) {
                        // No file is removed here; this only shows the confirmation dialog.
                        new ConfirmDialog(activity).show();
                    }
                }
                break;
            case 5:
                // Position 5 exists only in the local layout, so a remote image ignores it.
                if (!isRemoteImage) {
                    try {
                        new FaceSwapSetWallpaperTask(activity, false).execute(imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Does nothing if the file is already gone or cannot be deleted. Any exception is swallowed
     * and the activity stays open.
     */
    public void deleteImage() {
        try {
            // delete() runs only when the file exists, and the scan, result and finish follow only
            // when it returns true.
            if (imageFile.exists() && imageFile.delete()) {
                scanMediaFile();
                // RESULT_OK is set before finish so an activity that started this one for a result
                // receives it.
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception ignored) {
        }
    }

    public void scanMediaFile() {
        // The scan broadcast for the deleted file's URI lets the media store update its entry for
        // that path.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(imageFile)));
    }

    @Override
    public void onBackPressed() {
        // With exactly one back stack entry, back closes the activity instead of popping that
        // entry; any other count goes to the default handling.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
