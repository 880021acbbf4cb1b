/*
 * Tests of setting and saving wallpapers through FaceSwapSetWallpaperTask. The first test sets a
 * wallpaper from the done screen, checks the copy in the Wallpaper folder and its path stored
 * under the "position" preference, then sends BOOT_COMPLETED to check that the wallpaper is
 * restored from that copy. The second test runs the task on several file names and checks the
 * output names and formats. The helpers read the shadow system wallpaper, deliver the boot
 * broadcast, and read a file's first two bytes to tell a JPEG (FF D8) from a PNG (89 'P').
 */
package com.SyneNo.FaceSwap.viewer;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.tool.FaceSwapSetWallpaperTask;
import com.SyneNo.FaceSwap.ui.FaceSwapDoneEditor;
import com.SyneNo.FaceSwap.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real encoders and pixels, so the magic bytes and getPixel values
 * reflect real output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private static Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static void boot() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast receivers run on the main looper, so it must be idled for the boot handling to
        // take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] head(File file) throws IOException {
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            // The file must have at least two bytes; a shorter or empty file fails here.
            assertEquals(2, in.read(head));
        }
        return head;
    }

    /** Job 24: set wallpaper from the done screen saves the image and sets it; after boot it is set again from the saved file. */
    @Test
    public void setWallpaperAndBoot() throws Exception {
        // A boot before any wallpaper has been saved must set nothing.
        boot();
        assertNull(wallpaper());
        File photo = TestSupport.png(AppUtils.getPhotoDir(), "FaceSwap_w.png", 30, 60, 0xFF00FF);
        // The done screen gets the plain absolute path under "url", with no file prefix.
        FaceSwapDoneEditor done = Robolectric.buildActivity(FaceSwapDoneEditor.class,
                new Intent().putExtra("url", photo.getAbsolutePath())).setup().get();
        done.findViewById(R.id.btn_set_product_wallpaper).performClick();
        TestSupport.waitFor(() -> wallpaper() != null);
        assertEquals(0xFFFF00FF, wallpaper().getPixel(10, 10));
        // The copy used for setting the wallpaper is always named wallpaper.png here, because the
        // source is a .png.
        File saved = new File(AppUtils.getWallpaperDir(), "wallpaper.png");
        assertTrue(saved.isFile());
        assertEquals(saved.getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(done).getString("position", null));

        ShadowWallpaperManager.reset();
        // Clearing the wallpaper and deleting the source means only the saved copy can supply the
        // wallpaper on the next boot.
        photo.delete();
        boot();
        assertEquals(0xFFFF00FF, wallpaper().getPixel(10, 10));
    }

    /**
     * Naming: a set wallpaper is Wallpaper/wallpaper.<ext> (overwritten each time), a saved one
     * SavedWallpapers/wallpaper_<time stamp>.<ext>; jpg/JPEG/jpeg names are written as JPEG, others as PNG.
     * The extension is the last path segment's (none without a dot), whatever query follows.
     * A file that can't be written is not reported as saved.
     */
    @Test
    public void wallpaperFileNames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(AppUtils.getAppFolder(), "in");
        String[] names = {"a.jpg", "b.png", "c.JPEG"};
        for (String name : names) {
            // With false the task sets the wallpaper, writing into the Wallpaper folder; with true
            // it saves the image into SavedWallpapers. Every input holds PNG data, so the output
            // format comes from the name alone.
            new FaceSwapSetWallpaperTask(activity, false).execute(AppUtils.FILE_PREFIX + TestSupport.png(dir, name, 8, 8, 0xFF).getAbsolutePath());
            new FaceSwapSetWallpaperTask(activity, true).execute(AppUtils.FILE_PREFIX + new File(dir, name).getAbsolutePath());
        }
        String[] urls = {AppUtils.FILE_PREFIX + TestSupport.png(dir, "d", 8, 8, 0xFF).getAbsolutePath(),
                AppUtils.FILE_PREFIX + TestSupport.png(dir, "e.JPG", 8, 8, 0xFF).getAbsolutePath() + "?v=2"};
        for (String url : urls) {
            new FaceSwapSetWallpaperTask(activity, false).execute(url);
            new FaceSwapSetWallpaperTask(activity, true).execute(url);
        }
        File set = AppUtils.getWallpaperDir();
        File kept = AppUtils.getSavedWallpaperDir();
        // Five inputs give five files in each folder. The set names differ only by extension (jpg,
        // png, JPEG, none, JPG), and the saved names differ by their millisecond time stamp.
        TestSupport.waitFor(() -> set.list() != null && set.list().length == 5 && kept.list() != null && kept.list().length == 5);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8};
        byte[] png = {(byte) 0x89, 'P'};
        assertArrayEquals(jpeg, head(new File(set, "wallpaper.jpg")));
        assertArrayEquals(png, head(new File(set, "wallpaper.png")));
        assertArrayEquals(jpeg, head(new File(set, "wallpaper.JPEG")));
        assertArrayEquals(png, head(new File(set, "wallpaper")));
        assertArrayEquals(jpeg, head(new File(set, "wallpaper.JPG")));
        for (File file : kept.listFiles()) {
            String name = file.getName();
            // A saved name is wallpaper_ followed by an 8-digit date, a 6-digit time, 3
            // milliseconds, and the optional extension.
            assertTrue(name, name.matches("wallpaper_\\d{8}_\\d{6}_\\d{3}(\\.(jpg|png|JPEG|JPG))?"));
            assertArrayEquals(name, name.matches(".*\\.(jpg|JPEG|JPG)") ? jpeg : png, head(file));
        }

        // AsyncTask.execute runs tasks one at a time, so waiting on this last task means the
        // earlier ones have finished.
        new FaceSwapSetWallpaperTask(activity, true).execute("").get(); // the tasks before it are done
        // Idling runs the earlier tasks' main-thread completion, so their toasts are counted
        // before the baseline below.
        shadowOf(Looper.getMainLooper()).idle();
        for (File file : kept.listFiles()) assertTrue(file.delete());
        // Replacing SavedWallpapers with a plain file makes the next save fail.
        assertTrue(kept.delete() && kept.createNewFile());
        int toasts = ShadowToast.shownToastCount();
        new FaceSwapSetWallpaperTask(activity, true).execute(urls[0]).get();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed save must show no toast, so the count stays unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
