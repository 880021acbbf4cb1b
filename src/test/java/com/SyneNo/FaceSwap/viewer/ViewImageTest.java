/*
 * Robolectric tests that drive the image viewer's context menu for two sources: a saved photo
 * opened from the gallery, and an online wallpaper opened from the wallpaper list. The helper
 * menu() clicks the action-bar item, waits for the ContextMenuDialogFragment, clicks one of its
 * rows by child index, and waits for the fragment to close. The other helpers read what the action
 * left behind: the chooser's stream, the editor intent, the info dialog or the shadow wallpaper
 * bitmap. Row numbers differ by source: a saved photo has share 1, edit 2, info 3, delete 4,
 * wallpaper 5, while an online image has download 1, share 2, edit 3, wallpaper 4. Asynchronous
 * results are polled with TestSupport.waitFor.
 */
package com.SyneNo.FaceSwap.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.model.ImageSlot;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapGalleryActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapViewImageActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapWallpaperActivity;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real bitmap pixels, which the getPixel checks on the wallpaper and
 * shared images need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewImageTest {
    /** Opens the viewer's context menu from the action bar and taps its row at position. */
    private static void menu(FaceSwapViewImageActivity viewer, int position) throws Exception {
        shadowOf(viewer).clickMenuItem(R.id.context_menu);
        // Showing the dialog fragment is committed asynchronously, so the lookup below would get
        // null without this wait.
        TestSupport.waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG) != null);
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) viewer.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        ((ViewGroup) menu.getView()).getChildAt(position).performClick();
        // Waiting for the fragment to go away keeps the next menu() call from finding and clicking
        // the closing one.
        TestSupport.waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG) == null);
    }

    private static WallpaperManager wallpapers(Activity activity) {
        return WallpaperManager.getInstance(activity);
    }

    /** The stream the share chooser hands on. */
    private static Uri shared(Activity activity) {
        // Each call takes one intent out of the shadow's record of started activities, so the
        // share must be the activity started by the preceding menu action.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The picture of the editor's first layer, or a 1 x 1 one while it has none. */
    private static Bitmap layer(ListAdapter layers) {
        Drawable picture = ((ImageSlot) layers.getItem(0)).getView().getDrawable();
        // The 1 x 1 fallback makes a width check in a wait loop fail quietly, instead of throwing,
        // while the slot still shows no bitmap.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /** The editor that Edit starts. */
    private static Intent edited(Activity activity) {
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceSwapCreativeActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The viewer must start the editor for a result with request code 100.
        assertEquals(100, edit.requestCode);
        return edit.intent;
    }

    /** Job 22: a saved photo opened from the gallery: share, edit, info, set wallpaper, delete. */
    @Test
    public void savedPhotoMenu() throws Exception {
        File dir = AppUtils.getPhotoDir();
        // An old timestamp makes new.png the newer file, which the gallery is expected to list at
        // position 0; old.png is the one left after the delete.
        TestSupport.png(dir, "old.png", 10, 10, 0x00FF00).setLastModified(1000000L);
        // This is a 64 x 48 blue image; the size is checked in the info dialog and the colour in
        // the wallpaper.
        File photo = TestSupport.png(dir, "new.png", 64, 48, 0x0000FF);
        FaceSwapGalleryActivity gallery = Robolectric.buildActivity(FaceSwapGalleryActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid_album);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The gallery opens the viewer for a result; the same intent later carries that result
        // back to the gallery in receiveResult.
        ShadowActivity.IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
        FaceSwapViewImageActivity viewer = Robolectric.buildActivity(FaceSwapViewImageActivity.class, open.intent).setup().get();
        // Saved photos are addressed as FILE_PREFIX plus the absolute path, both for sharing and
        // for editing.
        String uri = AppUtils.FILE_PREFIX + photo.getAbsolutePath();

        menu(viewer, 1);
        assertEquals(Uri.parse(uri), shared(viewer));
        menu(viewer, 2);
        assertEquals(Uri.parse(uri), edited(viewer).getData());
        menu(viewer, 3);
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_info)).getText().toString();
        // The info text must show the file name, its full path and the pixel size as "64 x 48".
        assertTrue(info, info.contains("new.png") && info.contains(photo.getAbsolutePath()) && info.contains("64 x 48"));
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the shadow wallpaper first means only this menu action can satisfy the wait
        // below.
        ShadowWallpaperManager.reset();
        menu(viewer, 5);
        TestSupport.waitFor(() -> shadowOf(wallpapers(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // The image's 0x0000FF comes back opaque, as 0xFF0000FF.
        assertEquals(0xFF0000FF, shadowOf(wallpapers(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));

        // Delete runs last because it finishes the viewer.
        menu(viewer, 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's buttons, in order, are Cancel, No and Delete; btn_ok is the one
        // that deletes.
        assertEquals(Arrays.asList("Cancel", "No", "Delete"), TestSupport.buttonWords(confirm));
        confirm.findViewById(R.id.btn_ok).performClick();
        assertFalse(photo.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
        // Sending RESULT_OK back to the gallery makes it reload, so the grid drops to the one
        // remaining file, old.png.
        shadowOf(gallery).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(AppUtils.FILE_PREFIX + new File(dir, "old.png").getAbsolutePath(), grid.getAdapter().getItem(0));
    }

    /** Job 23: an image from the wallpaper list: download, share and edit its picture, set wallpaper. */
    @Test
    public void onlineImageMenu() throws Exception {
        // A 36 x 24 teal image is placed in the served wallpapers folder; the finally block
        // removes it so other tests don't list it.
        File served = TestSupport.png(new File(TestSupport.serverFolder(), "wallpapers"), "a_online.png", 36, 24, 0x008080);
        try {
            FaceSwapWallpaperActivity list = Robolectric.buildActivity(FaceSwapWallpaperActivity.class,
                    new Intent().putExtra(AppUtils.EXTRA_IS_ONLINE, true)).setup().get();
            ListView first = (ListView) ((ViewGroup) list.findViewById(R.id.listbuddies)).getChildAt(0);
            // The online list loads in the background, so the test waits for the first column to
            // fill before clicking.
            TestSupport.waitFor(() -> first.getCount() > 0);
            first.performItemClick(first.getChildAt(0), 0, 0);
            FaceSwapViewImageActivity viewer = Robolectric.buildActivity(FaceSwapViewImageActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            ImageView photo = (ImageView) viewer.findViewById(R.id.img_detail_photo);
            // Waiting for a 36-pixel-wide bitmap makes sure the served image itself has loaded,
            // not just whatever is shown before it.
            TestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 36);

            ShadowWallpaperManager.reset();
            menu(viewer, 1);
            File saved = AppUtils.getSavedWallpaperDir();
            // Download must write exactly one file into the saved-wallpaper folder.
            TestSupport.waitFor(() -> saved.list() != null && saved.list().length == 1);
            // Download only saves the file; it must leave the system wallpaper unset.
            assertNull(shadowOf(wallpapers(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
            menu(viewer, 2);
            // The shared URI must open through the content resolver, and (18, 12) is the centre of
            // the 36 x 24 image.
            Bitmap received = BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(shared(viewer)));
            assertEquals(0xFF008080, received.getPixel(18, 12));
            menu(viewer, 3);
            ListAdapter layers = ((ListView) Robolectric.buildActivity(FaceSwapCreativeActivity.class, edited(viewer)).setup().get()
                    .findViewById(R.id.list_layer_img)).getAdapter();
            // The editor activity is built from the edit intent, and the looper is advanced 800 ms
            // so its delayed loading can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            // The editor must end up with two layers, the first holding the 36 x 24 picture.
            TestSupport.waitFor(() -> layers.getCount() == 2 && layer(layers).getWidth() == 36);
            assertEquals(24, layer(layers).getHeight());
            menu(viewer, 4);
            TestSupport.waitFor(() -> shadowOf(wallpapers(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
            assertEquals(0xFF008080, shadowOf(wallpapers(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
        } finally {
            served.delete();
        }
    }
}
