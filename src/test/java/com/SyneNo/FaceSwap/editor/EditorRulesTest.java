/*
 * Robolectric tests that drive the editor activity through its group, level 1 and level 2
 * horizontal lists and its draggable layer list, using the static helpers of EditorSupport. Each
 * test builds a fresh editor from an intent, clicks rows by their label, then polls the main
 * looper until asynchronous loads settle before it asserts. Server items are written as small PNGs
 * under ed_ names into the shared item server folder, and tearDown deletes them. Bitmaps are told
 * apart by pixel width, since every image made here has its own width.
 */
package com.SyneNo.FaceSwap.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.model.GroupItem;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.model.ImageSlot;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.AppUtils.FrameType;
import com.SyneNo.FaceSwap.util.AppUtils.OptionSpec;
import com.mobeta.android.dslv.DragSortListView;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static com.SyneNo.FaceSwap.editor.EditorSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the editor's jobs rest on: option offsets, layer stacking, item-list parsing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {
    /**
     * Gives each test a fresh directory for the photos it hands to the editor; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failing ones too, so ed_ files written into the shared server
        // folder never show up in a later test's lists.
        removeItems();
    }

    /** Opens group and checks its level 1 list: count, and label to option at both ends. */
    private static void assertLevel1(Activity a, String group, int count, String first, OptionSpec firstOption,
                                     String last, OptionSpec lastOption) {
        // The group click has to come first: it is what fills hlist_level1, which is read on the
        // next line.
        clickLabel(a, R.id.hlist_groups, group);
        ListAdapter list = ((HListView) a.findViewById(R.id.hlist_level1)).getAdapter();
        // The group name is the failure message, so a wrong count says which group it came from.
        assertEquals(group, count, list.getCount());
        // count - 1 is the last position, so the tail check also relies on the count asserted just
        // above.
        GroupItem head = (GroupItem) list.getItem(0), tail = (GroupItem) list.getItem(count - 1);
        // Label and option are joined with "=" and compared as one string, so a failure prints
        // both halves side by side.
        assertEquals(first + "=" + firstOption, head.getName() + "=" + head.getOption());
        assertEquals(last + "=" + lastOption, tail.getName() + "=" + tail.getOption());
    }

    /** Each level 1 list from an R.array label array maps its labels onto the right OptionSpec run. */
    @Test
    public void level1ListsMapToTheirOptions() throws Exception {
        // An empty intent starts the editor in its default mode, where Tools has seven entries
        // beginning with Add photo.
        FaceSwapCreativeActivity a = editor(new Intent());
        assertLevel1(a, "Tools", 7, "Add photo", OptionSpec.ADD_PHOTO, "Blur", OptionSpec.BLUR);
        assertLevel1(a, "Styles", 4, "Effects", OptionSpec.EFFECTS, "Troll face", OptionSpec.TROLL_FACE);
        assertLevel1(a, "Stickers", 21, "Hat", OptionSpec.HAT, "Chibi", OptionSpec.CHIBI);
        assertLevel1(a, "Others", 3, "Halloween", OptionSpec.HALLOWEN, "More", OptionSpec.MORE_FRAMES);
        assertLevel1(a, "Funny", 5, "Cat face", OptionSpec.FUNNY_FACE_CAT, "Other", OptionSpec.FUNNY_FACE_OTHER);

        // One small PNG is enough to enter collage mode; the path list and the INTENT_COLLAGE type
        // are sent together.
        File photo = TestSupport.png(tmp.getRoot(), "c.png", 30, 30, 0x808080);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo.getPath());
        FaceSwapCreativeActivity collage = editor(new Intent().putStringArrayListExtra(AppUtils.EXTRA_COLLAGE_PATHS, paths)
                .putExtra(AppUtils.EXTRA_INTENT_TYPE, FrameType.INTENT_COLLAGE.name()));
        assertLevel1(collage, "Collage", 9, "1 photo", OptionSpec.COLLAGE1, "9 photos", OptionSpec.COLLAGE9);
        // collage mode drops "Add photo"
        assertLevel1(collage, "Tools", 6, "Text", OptionSpec.TEXT, "Blur", OptionSpec.BLUR);
    }

    /**
     * Layers stack photos under the frame and the effect: a new frame replaces the old one, a photo
     * added later goes below the frame, the views are stacked in list order, and the topmost layer
     * that is not a frame or effect is the one checked and touchable.
     */
    @Test
    public void layersStackPhotosUnderFrameAndEffect() throws Exception {
        // The frame and the effect go into their type folders on the server, so the Frames and
        // Effects lists can find them.
        File items = TestSupport.serverFolder();
        TestSupport.png(new File(items, AppUtils.TYPE_LOVE_FRAMES), "ed_love.png", 36, 60, 0xff00ff);
        TestSupport.png(new File(items, AppUtils.TYPE_EFFECTS), "ed_fx3.png", 38, 60, 0x00ffff);
        // Photo widths 64 and 52 differ from the frame's 36 and the effect's 38, which is what
        // lets width() name the bitmap a layer holds.
        File first = TestSupport.png(tmp.getRoot(), "p1.png", 64, 48, 0x111111);
        File second = TestSupport.png(tmp.getRoot(), "p2.png", 52, 48, 0x222222);
        // The photo arrives as the intent data with the love frame type; the editor then holds two
        // layers, the photo at 0 and a default frame at 1.
        final FaceSwapCreativeActivity a = editor(new Intent().setData(Uri.fromFile(first))
                .putExtra(AppUtils.EXTRA_INTENT_TYPE, FrameType.INTENT_FRAME_LOVE.name()));
        // Waits for the photo's bitmap to be decoded, not only for the layer to exist.
        waitUntil(() -> count(a) == 2 && width(layer(a, 0).getView()) == 64);
        // Kept so the test can later check that this replaced frame's view left the container.
        final View defaultFrame = layer(a, 1).getView();

        clickLabel(a, R.id.hlist_groups, "Frames");
        clickItem(a, "ed_love.png");
        // Still two layers: the chosen frame took the old frame's place at 1 instead of being
        // added on top.
        waitUntil(() -> count(a) == 2 && width(layer(a, 1).getView()) == 36);
        assertTrue(layer(a, 1).getItem().getUrl().endsWith("/ed_love.png"));
        final ViewGroup container = (ViewGroup) a.findViewById(R.id.include);
        // indexOfChild gives -1, so the old frame's view was taken out of the layer container, not
        // only hidden.
        assertEquals(-1, container.indexOfChild(defaultFrame));

        clickLabel(a, R.id.hlist_groups, "Styles");
        clickLabel(a, R.id.hlist_level1, "Effects");
        clickItem(a, "ed_fx3.png");
        // The effect is added as a new third layer on top, at index 2.
        waitUntil(() -> count(a) == 3 && width(layer(a, 2).getView()) == 38);

        // The pick button starts an activity for result; the shadow then answers it with the
        // second photo, as a picker would.
        a.findViewById(R.id.btn_pick_file).performClick();
        ShadowActivity shadow = shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(second)));
        // The pick opens a dialog; pressing its btn_cancel_border button is what lets the photo be
        // added here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_border).performClick();
        // Four layers: the new photo (width 52) lands at 1, above the first photo and below the
        // frame and effect, which shift up to 2 and 3.
        waitUntil(() -> count(a) == 4 && width(layer(a, 1).getView()) == 52);

        DragSortListView list = (DragSortListView) a.findViewById(R.id.list_layer_img);
        // The checked row is the new photo, the topmost layer that is neither frame nor effect.
        assertEquals(1, list.getCheckedItemPosition());
        // Only that layer's view consumes a touch; the other photo, the frame and the effect all
        // refuse it.
        assertTrue(takesTouch(layer(a, 1).getView()));
        assertFalse(takesTouch(layer(a, 0).getView()));
        assertFalse(takesTouch(layer(a, 2).getView()));
        assertFalse(takesTouch(layer(a, 3).getView()));

        // a photo dragged to the top goes back under the frame and the effect
        final View photo = layer(a, 0).getView();
        // Moves the first photo to the top of the list; the editor has to push it back below the
        // frame and the effect.
        list.moveItem(0, 3);
        // The dragged photo settles at 1, and the other photo drops to 0.
        waitUntil(() -> layer(a, 1).getView() == photo);
        // Expected getType value per position: two photos, then the frame, then the effect.
        int[] types = {1, 1, 2, 3};
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i], layer(a, i).getType());
            // Each layer's view is the container child at the same index, so drawing order follows
            // list order.
            assertSame(layer(a, i).getView(), container.getChildAt(i));
        }
    }

    /**
     * Server lists: ids naming a frame-like type (Overlay here) get the Thumb thumbnail, others
     * their own image; text items follow the plain box; a "fail" answer leaves the list empty and
     * stops the spinner.
     */
    @Test
    public void itemListParsing() throws Exception {
        // Only an effect and a glasses image are written; the Trace folder is emptied so its list
        // gets nothing.
        File items = TestSupport.serverFolder();
        TestSupport.png(new File(items, AppUtils.TYPE_EFFECTS), "ed_fx4.png", 20, 20, 0);
        TestSupport.png(new File(items, AppUtils.TYPE_GLASSES), "ed_glasses.png", 20, 20, 0);
        // listFiles gives null when the Trace folder does not exist, which the loop condition
        // allows for.
        File[] trace = new File(items, AppUtils.TYPE_TRACE).listFiles();
        for (int i = 0; trace != null && i < trace.length; i++) trace[i].delete();
        final FaceSwapCreativeActivity a = editor(new Intent());

        clickLabel(a, R.id.hlist_groups, "Styles");
        clickLabel(a, R.id.hlist_level1, "Effects");
        // The server list loads asynchronously, so the item's row is waited for before it is read.
        waitUntil(() -> itemAt(a, "ed_fx4.png") >= 0);
        ImageItem fx = item(a, itemAt(a, "ed_fx4.png"));
        // Url and thumbnail both sit under DEFAULT_PREFIX and files/EffectOverlay, in its Original
        // and Thumb folders respectively.
        assertEquals(AppUtils.DEFAULT_PREFIX + "files/EffectOverlay/Original/ed_fx4.png", fx.getUrl());
        assertEquals(AppUtils.DEFAULT_PREFIX + "files/EffectOverlay/Thumb/ed_fx4.png", fx.getThumbnail());

        clickLabel(a, R.id.hlist_groups, "Stickers");
        clickLabel(a, R.id.hlist_level1, "Glasses");
        waitUntil(() -> itemAt(a, "ed_glasses.png") >= 0);
        ImageItem glasses = item(a, itemAt(a, "ed_glasses.png"));
        // Glasses is not frame-like, so its thumbnail is its own image url.
        assertEquals(glasses.getUrl(), glasses.getThumbnail());

        final View spinner = a.findViewById(R.id.progressbar_flipper);
        clickLabel(a, R.id.hlist_groups, "Tools");
        clickLabel(a, R.id.hlist_level1, "Text");
        // The first Text item is the plain box drawable, there right after the click, before the
        // spinner is waited on.
        assertEquals(R.drawable.face_swap_icon_plain_box, item(a, 0).getResId());
        waitUntil(() -> spinner.getVisibility() == View.GONE);

        clickLabel(a, R.id.hlist_groups, "Styles");
        clickLabel(a, R.id.hlist_level1, "Trace");
        // Right after the click the spinner shows, while the Trace request is still out.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        // The Trace answer yields no items, so level 2 is empty, and the spinner was still hidden
        // above.
        assertEquals(0, ((HListView) a.findViewById(R.id.hlist_level2)).getAdapter().getCount());
    }

    /**
     * Reads a level 2 item by adapter position; the caller must pass a position that is in range.
     */
    private static ImageItem item(Activity a, int position) {
        return (ImageItem) ((HListView) a.findViewById(R.id.hlist_level2)).getAdapter().getItem(position);
    }
}
