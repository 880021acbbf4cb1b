/*
 * Robolectric tests of the editor's jobs, each started through an intent or the home screen with
 * EditorSupport helpers and then driven through the editor's widgets. Tests poll with waitUntil
 * until the layer count and the width of a layer's view show that pictures have loaded. Layer
 * index 0 is the bottom layer, and the container's child order follows the layer order. Items
 * written into TestSupport.serverFolder() are left to removeItems() in tearDown.
 */
package com.SyneNo.FaceSwap.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.dialog.ExitDialog;
import com.SyneNo.FaceSwap.model.ImageSlot;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.SyneNo.FaceSwap.editor.EditorSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs, each driven from its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after every test, including one that failed.
     */
    @After
    public void tearDown() throws Exception {
        removeItems();
    }

    private File photo() throws Exception {
        // The width of 64 is the sign, checked below, that the photo's own pixels are shown.
        return TestSupport.png(tmp.getRoot(), "photo.png", 64, 48, 0x3366cc);
    }

    private FaceSwapCreativeActivity photoEditor(String mode) throws Exception {
        // mode may be null, as background() passes it, and the editor then gets no frame type.
        Intent intent = new Intent().setData(Uri.fromFile(photo())).putExtra(AppUtils.EXTRA_INTENT_TYPE, mode);
        final FaceSwapCreativeActivity a = editor(intent);
        // The editor is ready when there are two layers and the bottom one shows the 64-pixel-wide
        // photo.
        waitUntil(() -> count(a) == 2 && width(layer(a, 0).getView()) == 64);
        return a;
    }

    /** Job 2: home "editor", a picked photo: the editor shows it as a layer under the default frame. */
    @Test
    public void editPhoto() throws Exception {
        File file = photo();
        // Home's editor button leads to the editor with the picked photo as its data.
        final FaceSwapCreativeActivity a = fromHome(R.id.btn_get_editor, new Intent().setData(Uri.fromFile(file)));
        waitUntil(() -> count(a) == 2 && width(layer(a, 0).getView()) == 64);
        // The photo's item keeps the url in the same form that Uri.fromFile gives.
        assertEquals("file://" + file.getPath(), layer(a, 0).getItem().getUrl());
        ImageSlot frame = layer(a, 1);
        assertEquals(R.drawable.face_swap_default_frame, frame.getItem().getResId());
        ViewGroup container = (ViewGroup) a.findViewById(R.id.include);
        assertEquals(2, container.getChildCount());
        // The frame's view is the container's second child, so it is drawn over the photo.
        assertSame(frame.getView(), container.getChildAt(1));
    }

    /** Job 3: home "swap face", a picked photo: cat-face mode with the photo and the ear sticker. */
    @Test
    public void swapFace() throws Exception {
        File file = photo();
        final FaceSwapCreativeActivity a = fromHome(R.id.btn_swap_face, new Intent().setData(Uri.fromFile(file)));
        waitUntil(() -> count(a) == 2 && width(layer(a, 0).getView()) == 64);
        assertEquals("file://" + file.getPath(), layer(a, 0).getItem().getUrl());
        // In swap-face mode the second layer is the ear sticker and not the default frame.
        assertEquals(R.drawable.face_swap_ear_icon, layer(a, 1).getItem().getResId());
        View groups = a.findViewById(R.id.hlist_groups);
        assertTrue(hasText(groups, "Stickers"));
        // The groups in this mode include Stickers but leave out Frames.
        assertFalse(hasText(groups, "Frames"));
    }

    /** Job 27: an image shared to the editor (ACTION_SEND image/*) becomes a layer. */
    @Test
    public void openSharedImage() throws Exception {
        File file = photo();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        List<android.content.pm.ResolveInfo> targets = org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(send, 0);
        // The first activity that answers an image share must be the editor, as set in the
        // manifest.
        assertEquals(FaceSwapCreativeActivity.class.getName(), targets.get(0).activityInfo.name);
        // The share is passed on unchanged, so the editor has to read EXTRA_STREAM.
        final FaceSwapCreativeActivity a = editor(send);
        waitUntil(() -> count(a) == 2 && width(layer(a, 0).getView()) == 64);
        assertEquals("file://" + file.getPath(), layer(a, 0).getItem().getUrl());
    }

    /** Job 11: a sticker from the item server is added as a layer; a second effect replaces the first. */
    @Test
    public void addItems() throws Exception {
        File items = TestSupport.serverFolder();
        TestSupport.png(new File(items, AppUtils.TYPE_HAT), "ed_hat.png", 40, 30, 0xff0000);
        TestSupport.png(new File(items, AppUtils.TYPE_EFFECTS), "ed_fx1.png", 30, 50, 0x00ff00);
        // The two effects differ only in width, 30 and 34, and that is how the waits tell which
        // one is shown.
        TestSupport.png(new File(items, AppUtils.TYPE_EFFECTS), "ed_fx2.png", 34, 50, 0x0000ff);
        final FaceSwapCreativeActivity a = editor(new Intent());
        // An empty intent opens the editor with a single layer.
        waitUntil(() -> count(a) == 1);
        clickLabel(a, R.id.hlist_groups, "Stickers");
        clickLabel(a, R.id.hlist_level1, "Hat");
        clickItem(a, "ed_hat.png");
        waitUntil(() -> count(a) == 2 && width(layer(a, 1).getView()) == 40);
        // The url path shows the file as served from the Hat type's Original folder.
        assertTrue(layer(a, 1).getItem().getUrl().endsWith("/files/Hat/Original/ed_hat.png"));

        clickLabel(a, R.id.hlist_groups, "Styles");
        clickLabel(a, R.id.hlist_level1, "Effects");
        clickItem(a, "ed_fx1.png");
        waitUntil(() -> count(a) == 3 && width(layer(a, 2).getView()) == 30);
        clickItem(a, "ed_fx2.png");
        // The second effect keeps the count at 3 and takes the top layer's place, since the width
        // turns to 34.
        waitUntil(() -> count(a) == 3 && width(layer(a, 2).getView()) == 34);
        assertEquals(3, layer(a, 2).getType());
        // The container holds one view per layer, so replacing a layer adds no view.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.include)).getChildCount());

        // a failed request, then no network: the spinner stops and the user is told
        final View spinner = a.findViewById(R.id.progressbar_flipper);
        String problem = a.getString(R.string.feather_store_connection_problem), server = AppUtils.DEFAULT_PREFIX;
        // DEFAULT_PREFIX is a static field, so pointing it under "missing/" makes the next Hat
        // request fail.
        AppUtils.DEFAULT_PREFIX = server + "missing/";
        clickLabel(a, R.id.hlist_groups, "Stickers");
        clickLabel(a, R.id.hlist_level1, "Hat");
        // The prefix is put back right after the click has started the request, so later requests
        // go to the real server.
        AppUtils.DEFAULT_PREFIX = server;
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(problem, ShadowToast.getTextOfLatestToast());
        // The reset clears the toasts shown so far, so the next assertion proves that a new one
        // was shown.
        ShadowToast.reset();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickLabel(a, R.id.hlist_level1, "Hat");
        // With no active network the spinner is already hidden without waiting, so no request is
        // started.
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(problem, ShadowToast.getTextOfLatestToast());
    }

    /** Job 12: the layer list: a picked layer alone takes touches, drag restacks, opacity, panels. */
    @Test
    public void workWithLayers() throws Exception {
        TestSupport.png(new File(TestSupport.serverFolder(), AppUtils.TYPE_HAT), "ed_glasses.png", 42, 30, 0xff0000);
        // Cat-face mode gives the photo and the ear sticker, and the glasses make a third layer.
        final FaceSwapCreativeActivity a = photoEditor(AppUtils.FrameType.INTENT_CAT_FACE.name());
        clickLabel(a, R.id.hlist_groups, "Stickers");
        clickLabel(a, R.id.hlist_level1, "Hat");
        clickItem(a, "ed_glasses.png");
        waitUntil(() -> count(a) == 3 && width(layer(a, 2).getView()) == 42);
        final DragSortListView list = (DragSortListView) a.findViewById(R.id.list_layer_img);
        final ImageSlot photo = layer(a, 0), ear = layer(a, 1), glasses = layer(a, 2);
        // A layer that has just been added is the one that takes touches.
        assertTrue(takesTouch(glasses.getView()));
        // Picking row 0 in the layer list gives touches to the photo and takes them from the ear
        // sticker.
        list.performItemClick(layers(a).getView(0, null, list), 0, 0);
        assertTrue(takesTouch(photo.getView()));
        assertFalse(takesTouch(ear.getView()));

        // the ear sticker dragged down a row, then back up: the list and the picture follow
        final ViewGroup container = (ViewGroup) a.findViewById(R.id.include);
        // Rows 1 and 2 swap places, and the layer order and the container's children must swap
        // with them.
        dragRow(a, 1, 2);
        waitUntil(() -> layer(a, 1) == glasses && layer(a, 2) == ear
                && container.getChildAt(1) == glasses.getView() && container.getChildAt(2) == ear.getView());
        dragRow(a, 2, 1);
        waitUntil(() -> layer(a, 1) == ear && layer(a, 2) == glasses
                && container.getChildAt(1) == ear.getView() && container.getChildAt(2) == glasses.getView());

        // The opacity button is found in a row view built by the adapter, the same way a list row
        // is built.
        layers(a).getView(1, null, list).findViewById(R.id.btn_layer_opacity).performClick();
        SeekBar slider = (SeekBar) a.findViewById(R.id.slider_opacity);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(100);
        assertEquals(100, ear.getView().getImageAlpha());
        // Only the chosen layer's alpha changes; the photo stays at 255.
        assertEquals(255, photo.getView().getImageAlpha());

        a.findViewById(R.id.btn_show_layer).performClick();
        // The layer button shows and hides the list in turns.
        assertEquals(View.GONE, list.getVisibility());
        a.findViewById(R.id.btn_show_layer).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        a.findViewById(R.id.btn_show_option).performClick();
        // The option button hides the tools panel.
        assertEquals(View.GONE, a.findViewById(R.id.layout_option_tool).getVisibility());
    }

    /** Job 13: background: a small server image tiles, a large one does not, picker colour, clear, blur. */
    @Test
    public void background() throws Exception {
        File items = TestSupport.serverFolder();
        TestSupport.png(new File(items, AppUtils.TYPE_BACKGROUND), "ed_bg_small.png", 20, 20, 0xffcc00);
        // The small picture should tile and the large one should not.
        TestSupport.png(new File(items, AppUtils.TYPE_BACKGROUND), "ed_bg_large.png", 200, 160, 0x00ccff);
        final FaceSwapCreativeActivity a = photoEditor(null);
        final View panel = a.findViewById(R.id.background_panel);
        clickLabel(a, R.id.hlist_groups, "Background");
        clickItem(a, "ed_bg_small.png");
        waitUntil(() -> panel.getBackground() instanceof BitmapDrawable);
        // REPEAT along x shows that the small picture is tiled.
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) panel.getBackground()).getTileModeX());
        clickItem(a, "ed_bg_large.png");
        waitUntil(() -> panel.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) panel.getBackground()).getBitmap().getWidth() == 160);
        // A null tile mode means that the large picture is not tiled.
        assertNull(((BitmapDrawable) panel.getBackground()).getTileModeX());

        clickRow(a, R.id.hlist_level2, 1);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the colour picker without changing anything gives white.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((ColorDrawable) panel.getBackground()).getColor());
        clickRow(a, R.id.hlist_level2, 0);
        // Row 0 clears the background to transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) panel.getBackground()).getColor());

        clickLabel(a, R.id.hlist_groups, "Tools");
        clickLabel(a, R.id.hlist_level1, "Blur");
        Drawable blur = panel.getBackground();
        assertTrue(blur instanceof BitmapDrawable);
        // After Blur, the background is a bitmap, which the test expects to be 26 pixels wide.
        assertEquals(26, ((BitmapDrawable) blur).getBitmap().getWidth());
    }

    /** Job 20: the tip shows on the first run only; back with unsaved work asks, and yes leaves. */
    @Test
    public void leaveEditor() throws Exception {
        FaceSwapCreativeActivity first = editor(new Intent());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(hasText(tip.getWindow().getDecorView(), first.getString(R.string.face_swap_tip)));
        // Showing the tip writes PREF_SHOW_TIP as false, so it is not shown again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(first).getBoolean(AppUtils.PREF_SHOW_TIP, true));
        // The dialogs shown so far are counted, so that the second editor can be checked for
        // adding none.
        int shown = ShadowDialog.getShownDialogs().size();

        final FaceSwapCreativeActivity a = editor(new Intent());
        // The stored preference keeps the second editor from showing the tip.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        waitUntil(() -> count(a) == 1);
        clickLabel(a, R.id.hlist_groups, "Stickers");
        a.onBackPressed();
        // The first back press closes the open panel and does not ask about leaving.
        assertEquals(View.GONE, a.findViewById(R.id.layout_flipper).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The second back press asks with an ExitDialog.
        assertTrue(exit instanceof ExitDialog);
        // The three buttons are checked by their words, in order.
        assertEquals(Arrays.asList("Cancel", "No", "Yes"), TestSupport.buttonWords(exit));
        exit.findViewById(R.id.btn_ok).performClick();
        // Yes finishes the editor.
        assertTrue(a.isFinishing());
    }
}
