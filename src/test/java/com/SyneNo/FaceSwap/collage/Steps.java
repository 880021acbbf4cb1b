/*
 * Static helpers shared by the collage and frame tests: tapping rows and popup items while running
 * the main looper, reading a pixel from a slot, serving an item, and writing a test picture whose
 * orientation can be seen.
 */
package com.SyneNo.FaceSwap.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.TestSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the collage and frame tests share: waiting, tapping list rows and popup items, pixels. */
class Steps {
    /** Taps row i of a horizontal list (its row of item views). */
    static void tapRow(View list, int i) {
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(i).performClick();
        // Running the main looper's posted work means the click's effects can be seen as soon as
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item titled title in the popup menu shown last (QuickAction / BubbleMenu). */
    static void tapPopup(String title) {
        // Only the popup shown last is searched. Its content view must be a group whose children
        // are all TextViews, one per item.
        ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < track.getChildCount(); i++) {
            // The title must match exactly, so a title is never taken for another that merely
            // contains it.
            if (((TextView) track.getChildAt(i)).getText().toString().equals(title)) {
                track.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test with the title that was missing, instead of doing nothing.
        throw new AssertionError("no menu item " + title);
    }

    /** The RGB at (fx, fy) of the width and height of the bitmap an image view shows, or -1. */
    static int rgb(ImageView view, float fx, float fy) {
        Drawable d = view.getDrawable();
        // A missing or non-bitmap drawable gives -1, which never equals a colour, so waitFor keeps
        // polling.
        if (!(d instanceof BitmapDrawable)) return -1;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The fractions are scaled by size - 1 and truncated: on 30 x 30, .5 gives pixel 14.
        // Masking with 0xFFFFFF drops the alpha.
        return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1))) & 0xFFFFFF;
    }

    /** Puts a picture of one colour among the item server's items of type, and into made. */
    static void serve(List<File> made, String type, String name, int rgb) throws Exception {
        // The 20 x 20 picture goes into the server folder under a folder named by type, and it is
        // recorded for deletion.
        made.add(TestSupport.png(new File(TestSupport.serverFolder(), type), name, 20, 20, rgb));
    }

    /** A 40 x 20 PNG, blue with a red top-left quarter: shows turns and flips. */
    static File quarters(File dir, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The rectangle covers x 0 to 20 and y 0 to 10, which is the top-left quarter of 40 x 20.
        new Canvas(b).drawRect(0, 0, 20, 10, red);
        // The folder is created if it is missing, so that the stream can open the file.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
