/*
 * Robolectric tests of the creative editor's tools: border, text and caption, photo with border,
 * paint, margins and save. Each test builds the editor from an intent and advances the looper 800
 * ms. It opens a tool through the groups list and the level-1 list, then drives the dialog or list
 * that appears. Results are read back from the border panel's background resource id, the layer
 * list's ImageSlot bitmaps, the caption view, PreferenceStore values and saved files. Background
 * work is awaited with TestSupport.waitFor on a condition, and every colour choice goes through
 * pickRed.
 */
package com.SyneNo.FaceSwap.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.dialog.BorderDialog;
import com.SyneNo.FaceSwap.dialog.PaintDialog;
import com.SyneNo.FaceSwap.dialog.TextEditDialog;
import com.SyneNo.FaceSwap.model.ImageSlot;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapDoneEditor;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.entertaiment.bubbleLib.coolviews.BubbleChannelSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static com.SyneNo.FaceSwap.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Editor tools: border, text and caption, photo with border, paint, margins, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Opaque red in ARGB, the colour pickRed is expected to produce.
     */
    private static final int RED = 0xFFFF0000;

    private static FaceSwapCreativeActivity editor(Intent intent) {
        FaceSwapCreativeActivity a = Robolectric.buildActivity(FaceSwapCreativeActivity.class, intent).setup().get();
        // Advancing the paused main looper by 800 ms runs work the editor posts with a delay
        // during setup, before the test touches its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return a;
    }

    /** Taps item position of an editor list (groups, level 1, level 2). */
    private static void tap(FaceSwapCreativeActivity a, int listId, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0)).getChildAt(position).performClick();
        // Each list is taken to hold one row container as child 0, and the items are that row's
        // children. Idling runs any work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an option of the tools group (in collage mode "add photo" is missing). */
    private static void tool(FaceSwapCreativeActivity a, int position) {
        tap(a, R.id.hlist_groups, 0);
        // Group 0 is the tools group and positions count from 0. In collage mode "add photo" is
        // missing, so the same tool sits one place earlier: border is 3 in normal mode but 2 in
        // collage.
        tap(a, R.id.hlist_level1, position);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** In the open colour picker, takes full saturation and value (red from white) and confirms. */
    private static void pickRed() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = d.findViewById(R.id.ambilwarna_viewSatBri);
        // The touch lands at the square's top right: y = 0, and x five pixels past the width. That
        // is full saturation and value; the hue is left unchanged, and the callers expect the
        // result to be RED.
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth() + 5, 0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the latest popup menu (quick action or font menu). */
    private static void popupItem(int index) {
        // The popup is found through the application's shadow, and its content view's children are
        // the menu items in order.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView layerList(FaceSwapCreativeActivity a) {
        return (ListView) a.findViewById(R.id.list_layer_img);
    }

    private static Bitmap layerBitmap(FaceSwapCreativeActivity a, int index) {
        // Adapter items are ImageSlot, and each slot's view must hold a BitmapDrawable, or the
        // cast fails.
        ImageSlot slot = (ImageSlot) layerList(a).getAdapter().getItem(index);
        return ((BitmapDrawable) slot.getView().getDrawable()).getBitmap();
    }

    private static int centre(Bitmap b) {
        // Integer division picks the centre: a 64 by 64 bitmap is read at (32, 32).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int resOf(Drawable d) {
        // Robolectric records the resource id a drawable was created from, which lets tests
        // compare backgrounds by id instead of by pixels.
        return shadowOf(d).getCreatedFromResId();
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            // The match is exact on all four ARGB channels, so blended edge pixels are not
            // counted.
            for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == color) n++;
        }
        return n;
    }

    @Test
    public void border() throws Exception {
        FaceSwapCreativeActivity a = editor(new Intent());
        // In normal mode tool 3 is the border list: level-2 item 3 sets border_03 on the panel,
        // and item 0 sets the empty placeholder.
        tool(a, 3);
        tap(a, R.id.hlist_level2, 3);
        assertEquals(R.drawable.border_03, resOf(a.findViewById(R.id.border_panel).getBackground()));
        tap(a, R.id.hlist_level2, 0);
        assertEquals(R.drawable.face_swap_no_pixel, resOf(a.findViewById(R.id.border_panel).getBackground()));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Two 40 by 40 PNGs, given as 0xRRGGBB, open the editor in collage mode with two frame
        // slots.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(TestSupport.png(dir, "c1.png", 40, 40, 0x0000FF).getPath(),
                TestSupport.png(dir, "c2.png", 40, 40, 0x00FF00).getPath()));
        FaceSwapCreativeActivity c = editor(new Intent().putExtra(AppUtils.EXTRA_INTENT_TYPE, "INTENT_COLLAGE")
                .putStringArrayListExtra(AppUtils.EXTRA_COLLAGE_PATHS, paths));
        // In collage mode tool 2 is the border list. Its level-2 item 0 opens the colour picker,
        // and the picked red shows as the background of tv_caption_style.
        tool(c, 2);
        tap(c, R.id.hlist_level2, 0);
        pickRed();
        assertEquals(RED, ((ColorDrawable) c.findViewById(R.id.tv_caption_style).getBackground()).getColor());
        // Level-2 item 1 puts border_01 on both slots at once.
        tap(c, R.id.hlist_level2, 1);
        View slot1 = c.findViewById(R.id.view_frame_slot1), slot2 = c.findViewById(R.id.view_frame_slot2);
        assertEquals(R.drawable.border_01, resOf(slot1.getBackground()));
        assertEquals(R.drawable.border_01, resOf(slot2.getBackground()));
        Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Drawable bg = slot1.getBackground();
        bg.setBounds(0, 0, 40, 40);
        // The slot background is drawn into a 40 by 40 bitmap, so pixel (1, 1) is inside the
        // border, and it must show the picked red.
        bg.draw(new android.graphics.Canvas(bm));
        assertEquals(RED, bm.getPixel(1, 1));
    }

    /** Position 0 is the placeholder; position p shows the p-th border icon and applies the p-th border. */
    @Test
    public void borderListPositions() {
        FaceSwapCreativeActivity a = editor(new Intent());
        tool(a, 3);
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hlist_level2)).getChildAt(0);
        int[] icons = {R.drawable.face_swap_no_photo, R.drawable.icon_border_01, R.drawable.icon_border_02,
                R.drawable.icon_border_03, R.drawable.icon_border_04, R.drawable.icon_border_05, R.drawable.icon_border_06};
        int[] borders = {R.drawable.face_swap_no_pixel, R.drawable.border_01, R.drawable.border_02,
                R.drawable.border_03, R.drawable.border_04, R.drawable.border_05, R.drawable.border_06};
        assertEquals(icons.length, row.getChildCount());
        // Walks from the last position to the first. Each icon is read before its tap, and the
        // border panel is checked right after the tap, ending on the placeholder.
        for (int p = icons.length - 1; p >= 0; p--) {
            ImageView icon = (ImageView) row.getChildAt(p).findViewById(R.id.img_item_f2);
            assertEquals(icons[p], resOf(icon.getDrawable()));
            tap(a, R.id.hlist_level2, p);
            assertEquals(borders[p], resOf(a.findViewById(R.id.border_panel).getBackground()));
        }
    }

    @Test
    public void textAndCaption() throws Exception {
        FaceSwapCreativeActivity a = editor(new Intent());
        // The count is taken before the tool is used, so the new text layer is expected at index
        // layers, the end of the list.
        int layers = layerList(a).getAdapter().getCount();
        tool(a, 1);
        // Level-2 item 0 opens the text dialog with no background.
        tap(a, R.id.hlist_level2, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TextEditDialog);
        ((EditText) d.findViewById(R.id.ed_content)).setText("Hi");
        click(d, R.id.btn_add);
        click(d, R.id.btn_type_bold);
        click(d, R.id.btn_gravity_center);
        click(d, R.id.btn_font_selector);
        // The first font in the popup is the one expected to be stored as fonts/victoria.ttf.
        popupItem(0);
        click(d, R.id.btn_color_selector);
        pickRed();
        click(d, R.id.btn_apply);
        assertEquals(layers + 1, layerList(a).getAdapter().getCount());
        Bitmap text = layerBitmap(a, layers);
        // At least one pixel of the rendered text must be exactly the picked red.
        assertTrue(count(text, RED) > 0);
        assertEquals("Hi", PreferenceStore.getString(AppUtils.TEXT_CONTENT, ""));
        // No size is chosen in the dialog, so 26 is the size stored when the user doesn't change
        // it.
        assertEquals(26, PreferenceStore.getInt(AppUtils.TEXT_FONT_SIZE, 0));
        assertEquals(RED, PreferenceStore.getInt(AppUtils.TEXT_COLOR, 0));
        assertEquals("fonts/victoria.ttf", PreferenceStore.getString(AppUtils.TEXT_FONT_PATH, ""));

        // In normal mode tool 2 is the caption, and it opens its dialog directly with no level-2
        // step.
        tool(a, 2);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ed_content)).setText("Cap");
        click(d, R.id.btn_apply);
        TextView caption = (TextView) a.findViewById(R.id.tv_caption_style);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Cap", caption.getText().toString());
        // Tapping the caption opens a popup: item 0 reopens the dialog filled with the current
        // caption, and item 1 hides the caption (GONE).
        caption.performClick();
        popupItem(0);
        d = ShadowDialog.getLatestDialog();
        assertEquals("Cap", ((EditText) d.findViewById(R.id.ed_content)).getText().toString());
        d.dismiss();
        caption.performClick();
        popupItem(1);
        assertEquals(View.GONE, caption.getVisibility());
    }

    /** Next and back step the text dialog's background through the server's text items, up to the last. */
    @Test
    public void textBackgroundSteps() throws Exception {
        File dir = new File(TestSupport.serverFolder(), AppUtils.TYPE_TEXT);
        // Two PNGs are written to the server folder's text subfolder. The level-2 list fills in
        // later, so the test waits for three items before tapping.
        TestSupport.png(dir, "white_pattern.png", 8, 8, 0xFFFFFF);
        TestSupport.png(dir, "zz.png", 8, 8, 0xFFFFFF);
        final FaceSwapCreativeActivity a = editor(new Intent());
        tool(a, 1);
        waitFor(() -> ((ViewGroup) ((ViewGroup) a.findViewById(R.id.hlist_level2)).getChildAt(0)).getChildCount() == 3);
        tap(a, R.id.hlist_level2, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        View text = d.findViewById(R.id.ed_content);
        // Item 1 opens the dialog on the white pattern. Next moves to the transparent pattern and
        // Back returns to the white one.
        assertEquals(R.drawable.face_swap_white_pattern, resOf(text.getBackground()));
        click(d, R.id.btn_next);
        assertEquals(R.drawable.face_swap_transparent_pattern, resOf(text.getBackground()));
        click(d, R.id.btn_back);
        assertEquals(R.drawable.face_swap_white_pattern, resOf(text.getBackground()));
    }

    @Test
    public void addPhotoWithBorder() throws Exception {
        FaceSwapCreativeActivity a = editor(new Intent());
        ShadowActivity sa = shadowOf(a);
        int layers = layerList(a).getAdapter().getCount();
        File photo = TestSupport.png(a.getCacheDir(), "p.png", 40, 30, 0x0000FF);
        a.findViewById(R.id.btn_pick_file).performClick();
        // The test answers the pick request the way a picker would: RESULT_OK with the photo's
        // file uri.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, FaceSwapCreativeActivity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        final Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BorderDialog);
        final ImageView preview = (ImageView) d.findViewById(R.id.img_preview_border);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        click(d, R.id.btn_border_size_add);
        // One size step grows the 40 by 30 photo to 72 wide, so the test waits for that.
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 40 + 32);
        click(d, R.id.btn_border_color);
        pickRed();
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == RED);
        click(d, R.id.btn_apply_border);
        assertEquals(layers + 1, layerList(a).getAdapter().getCount());
        Bitmap b = layerBitmap(a, 0);
        assertEquals(40 + 32, b.getWidth());
        assertEquals(RED, b.getPixel(0, 0));
        // (0, 0) lies in the border and must be the picked red. (36, 31) is the centre of a 72 by
        // 62 result, and it must keep the photo's blue.
        assertEquals(0xFF0000FF, b.getPixel(36, 31));

        // two camera shots in a row: each dialog shows its own shot, and Apply adds it
        TestSupport.mediaStore();
        for (final int rgb : new int[] {0xFF00FF00, 0xFFFF00FF}) {
            a.findViewById(R.id.btn_pick_camera).performClick();
            ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The test writes the shot itself at the EXTRA_OUTPUT path the editor gave the camera,
            // then returns RESULT_OK with no data, as a camera does when it writes to the given
            // output.
            File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            TestSupport.png(shot.getParentFile(), shot.getName(), 20, 20, rgb);
            sa.receiveResult(camera.intent, FaceSwapCreativeActivity.RESULT_OK, null);
            Dialog shown = ShadowDialog.getLatestDialog();
            // Each shot must get a new dialog. Waiting on the centre colour makes sure this dialog
            // shows this shot, not the previous one.
            assertNotSame(d, shown);
            final ImageView view = (ImageView) shown.findViewById(R.id.img_preview_border);
            waitFor(() -> view.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) view.getDrawable()).getBitmap()) == rgb);
            click(shown, R.id.btn_apply_border);
            assertEquals(rgb, centre(layerBitmap(a, layerList(a).getAdapter().getCount() - 2))); // below the frame
        }
        // Three layers were added: the picked file and the two camera shots.
        assertEquals(layers + 3, layerList(a).getAdapter().getCount());

        // a picked document whose provider gives no path: the user is told, nothing is added
        a.findViewById(R.id.btn_pick_file).performClick();
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, FaceSwapCreativeActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/document/7")));
        assertEquals(a.getString(R.string.face_swap_can_not_add_image), ShadowToast.getTextOfLatestToast());
        assertEquals(layers + 3, layerList(a).getAdapter().getCount());
    }

    @Test
    public void paint() throws Exception {
        FaceSwapCreativeActivity a = editor(new Intent());
        int layers = layerList(a).getAdapter().getCount();
        tool(a, 4);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PaintDialog);
        ((ViewGroup) d.findViewById(R.id.layout_paint_colors)).getChildAt(2).performClick();
        View canvas = d.findViewById(R.id.drawing_view);
        // The stroke runs from (10, 10) through (60, 60) to (100, 100). (50, 50) lies on that
        // diagonal and must be red; (90, 10) is far from it and must stay fully transparent (0).
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, 60);
        touch(canvas, MotionEvent.ACTION_UP, 100, 100);
        click(d, R.id.btn_apply_paint);
        assertEquals(layers + 1, layerList(a).getAdapter().getCount());
        Bitmap b = layerBitmap(a, layers);
        assertEquals(RED, b.getPixel(50, 50));
        assertEquals(0, b.getPixel(90, 10));
    }

    @Test
    public void margins() {
        FaceSwapCreativeActivity a = editor(new Intent());
        tool(a, 5);
        assertEquals(R.id.layoutMargin, ((ViewFlipper) a.findViewById(R.id.vf_f2)).getCurrentView().getId());
        ((BubbleChannelSlider) a.findViewById(R.id.margin_size_height)).setProgress(40);
        ((BubbleChannelSlider) a.findViewById(R.id.margin_size_width)).setProgress(30);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) a.findViewById(R.id.root_layer).getLayoutParams();
        assertEquals(Arrays.asList(30, 40, 30, 40), Arrays.asList(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin));
    }

    @Test
    public void save() throws Exception {
        File photo = TestSupport.png(RuntimeEnvironment.getApplication().getCacheDir(), "s.png", 64, 64, 0x0000FF);
        final FaceSwapCreativeActivity a = editor(new Intent().setData(Uri.fromFile(photo)));
        // Waits until the photo layer is in place at 64 px wide, then gives the editor 2 s of
        // looper time for delayed work.
        waitFor(() -> layerList(a).getAdapter().getCount() == 2 && layerBitmap(a, 0).getWidth() == 64);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = a.findViewById(R.id.root_layer);

        // a photos folder that can't be written to: the user is told, no done screen, still unsaved
        File folder = AppUtils.getPhotoDir();
        // A plain file where the photos folder belongs makes the save fail. It is deleted
        // afterwards so the two saves below can succeed.
        assertTrue(folder.createNewFile());
        a.findViewById(R.id.btn_save_img).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_save_original);
        waitFor(() -> a.getString(R.string.face_swap_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isSaved());
        assertTrue(folder.delete());

        // Resized saves as JPEG with a .jpg name and original saves as PNG with a .png name; each
        // button's text must name its format.
        int[] buttons = {R.id.btn_save_resized, R.id.btn_save_original};
        String[] ends = {".jpg", ".png"}, kinds = {"JPEG", "PNG"};
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.btn_save_img).performClick();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(buttons[i])).getText().toString().contains(kinds[i]));
            click(ShadowDialog.getLatestDialog(), buttons[i]);
            final Intent[] next = new Intent[1];
            // The one-slot array lets the lambda hand the started intent back to the test.
            waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
            assertEquals(FaceSwapDoneEditor.class.getName(), next[0].getComponent().getClassName());
            File saved = new File(next[0].getStringExtra("url"));
            assertEquals(AppUtils.getPhotoDir(), saved.getParentFile());
            assertTrue(saved.getName().endsWith(ends[i]));
            Bitmap b = BitmapFactory.decodeFile(saved.getPath());
            assertEquals(root.getWidth(), b.getWidth());
            int centre = centre(b);
            // The check uses a range rather than exact blue because the JPEG save can shift
            // colours slightly.
            assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50);
        }
    }
}
