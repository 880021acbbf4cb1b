/*
 * Robolectric test of the screen shown after saving. It is built with the photo's absolute path in
 * the "url" extra and loads its preview in the background, so the test waits for the pixel colour.
 * Edit and share must carry the same file uri, FILE_PREFIX followed by the path, and details must
 * show the name and size. The preview tap comes last because it finishes the screen.
 */
package com.SyneNo.FaceSwap.viewer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapDoneEditor;
import com.SyneNo.FaceSwap.ui.FaceSwapViewImageActivity;
import com.SyneNo.FaceSwap.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoneEditorTest {
    private static boolean shows(ImageView view, int argb) {
        Drawable drawable = view.getDrawable();
        // True only once the preview holds a bitmap whose pixel (1, 1) matches the full ARGB
        // value. A PNG written as 0x00FF00 reads back as opaque 0xFF00FF00.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) == argb;
    }

    /** Job 21: the done screen on a saved photo: preview, edit again, share, details, preview tap. */
    @Test
    public void doneScreenActions() throws Exception {
        File photo = TestSupport.png(AppUtils.getPhotoDir(), "FaceSwap_done.png", 50, 40, 0x00FF00);
        String uri = AppUtils.FILE_PREFIX + photo.getAbsolutePath();
        FaceSwapDoneEditor done = Robolectric.buildActivity(FaceSwapDoneEditor.class,
                new Intent().putExtra("url", photo.getAbsolutePath())).setup().get();
        ImageView preview = (ImageView) done.findViewById(R.id.img_preview_product);
        TestSupport.waitFor(() -> shows(preview, 0xFF00FF00));
        assertTrue(shows(preview, 0xFF00FF00));

        done.findViewById(R.id.btn_editor_product).performClick();
        // Edit is started for result, unlike share and the viewer.
        ShadowActivity.IntentForResult edit = shadowOf(done).getNextStartedActivityForResult();
        assertEquals(FaceSwapCreativeActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Uri.parse(uri), edit.intent.getData());

        done.findViewById(R.id.btn_share_product).performClick();
        // Share comes wrapped in another intent; the send intent and its stream uri are read from
        // EXTRA_INTENT.
        Intent send = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(uri), send.getParcelableExtra(Intent.EXTRA_STREAM));

        done.findViewById(R.id.btn_detail_product).performClick();
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_info)).getText().toString();
        // Size is given as width x height, so the 50 by 40 photo must show "50 x 40".
        assertTrue(info, info.contains("FaceSwap_done.png") && info.contains("50 x 40"));
        ShadowDialog.getLatestDialog().dismiss();

        assertFalse(done.isFinishing());
        preview.performClick();
        Intent viewer = shadowOf(done).getNextStartedActivity();
        assertEquals(FaceSwapViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), viewer.getStringExtra("url"));
        assertFalse(viewer.getBooleanExtra(AppUtils.EXTRA_IS_ONLINE, true));
        // Opening the viewer starts it on the local path with the online flag off, and closes the
        // done screen.
        assertTrue(done.isFinishing());
    }
}
