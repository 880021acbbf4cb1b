/*
 * Robolectric tests of the album gallery. The tests write PNGs into AppUtils.getPhotoDir with
 * chosen modification times, build the gallery, and check the grid's adapter items, whether the
 * grid or the empty text is shown, and the cell images. Images load in the background, so cells
 * are polled with waitFor. Both tests expect the photos folder to start absent, as the second
 * asserts. loadPhotos rescans the folder on an activity that is already running.
 */
package com.SyneNo.FaceSwap.viewer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.ui.FaceSwapGalleryActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapViewImageActivity;
import com.SyneNo.FaceSwap.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /** Job 6: home "album" opens the gallery on the photos folder in cells of one height; a tap opens the viewer on that file. */
    @Test
    public void albumListsSavedPhotosAndTapOpensViewer() throws Exception {
        // One photo is tall (40 by 300) and the other wide (60 by 20), yet both cells must come
        // out the same height.
        File photo = TestSupport.png(AppUtils.getPhotoDir(), "FaceSwap_1.png", 40, 300, 0xFF0000);
        // The second photo is made 5 s older, so FaceSwap_1 is the newest and takes position 0.
        TestSupport.png(AppUtils.getPhotoDir(), "FaceSwap_2.png", 60, 20, 0x00FF00).setLastModified(photo.lastModified() - 5000);
        FaceSwapSplashActivity home = Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get();
        home.findViewById(R.id.btn_show_album).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(FaceSwapGalleryActivity.class.getName(), album.getComponent().getClassName());

        FaceSwapGalleryActivity gallery = Robolectric.buildActivity(FaceSwapGalleryActivity.class, album).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid_album);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_show_no_video).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        TestSupport.waitFor(() -> shows(grid, 0, 0xFF0000) && shows(grid, 1, 0x00FF00));
        // 120 dp in pixels, rounded: at density 1 this is 120, and at density 2 it is 240.
        int height = Math.round(120 * gallery.getResources().getDisplayMetrics().density);
        assertEquals(height, grid.getChildAt(0).getHeight());
        assertEquals(height, grid.getChildAt(1).getHeight());
        // The tap starts the viewer for result with request code 8, the file's absolute path in
        // "url", and the online flag off.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult viewer = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(FaceSwapViewImageActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), viewer.intent.getStringExtra("url"));
        assertFalse(viewer.intent.getBooleanExtra(AppUtils.EXTRA_IS_ONLINE, true));
        assertEquals(8, viewer.requestCode);
    }

    private static boolean shows(GridView grid, int position, int rgb) {
        View cell = grid.getChildAt(position);
        // A cell that isn't laid out yet is null, so the check stays false until the grid has
        // children.
        Drawable picture = cell == null ? null : ((ImageView) cell.findViewById(R.id.img_item_album)).getDrawable();
        // The alpha is masked off so that only RGB is compared with the 0xRRGGBB colour the PNG
        // was written with.
        return picture instanceof BitmapDrawable && (((BitmapDrawable) picture).getBitmap().getPixel(0, 0) & 0xFFFFFF) == rgb;
    }

    /** The list is newest first whatever the names; folders are left out; no files shows the empty text. */
    @Test
    public void newestFirstAndEmptyFolder() throws Exception {
        File dir = AppUtils.getPhotoDir();
        assertFalse(dir.exists());
        GridView grid = (GridView) Robolectric.buildActivity(FaceSwapGalleryActivity.class).setup().get().findViewById(R.id.grid_album);
        // With no folder at all, the grid is hidden.
        assertEquals(View.GONE, grid.getVisibility());

        new File(dir, "sub").mkdirs();
        FaceSwapGalleryActivity gallery = Robolectric.buildActivity(FaceSwapGalleryActivity.class).setup().get();
        // A folder holding only a subfolder counts as empty, so the empty text shows.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_show_no_video).getVisibility());

        String[] names = {"b.png", "a.png", "c.png"};
        // Times run against name order: b is newest, then c, then a. The subfolder is newer still,
        // but it must be left out, which leaves three items.
        long[] times = {3000000L, 1000000L, 2000000L};
        for (int i = 0; i < names.length; i++) {
            TestSupport.png(dir, names[i], 4, 4, 0).setLastModified(times[i]);
        }
        new File(dir, "sub").setLastModified(4000000L);
        gallery.loadPhotos();
        grid = (GridView) gallery.findViewById(R.id.grid_album);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        String[] newestFirst = {"b.png", "c.png", "a.png"};
        for (int i = 0; i < 3; i++) {
            // Items are FILE_PREFIX followed by the absolute path, in newest-first order.
            assertEquals(AppUtils.FILE_PREFIX + new File(dir, newestFirst[i]).getAbsolutePath(), grid.getAdapter().getItem(i));
        }
    }
}
