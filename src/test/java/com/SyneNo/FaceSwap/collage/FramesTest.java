/*
 * Robolectric tests of the beauty frames screen. frames() opens it from the home screen, and
 * pick() taps a grid frame and then an item of its popup menu. Each test checks the intent or the
 * request for a result that the tap started, then builds the editor from that intent to check what
 * its Frames group lists. Items served into the shared server folder are recorded in served and
 * deleted by unserve() after each test.
 */
package com.SyneNo.FaceSwap.collage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapFramesMore;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.SyneNo.FaceSwap.util.AppUtils;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.SyneNo.FaceSwap.collage.Steps.tapPopup;
import static com.SyneNo.FaceSwap.collage.Steps.tapRow;
import static com.SyneNo.FaceSwap.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /**
     * Holds the local photo used by the file pick. It is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Server files written by Steps.serve, which TemporaryFolder does not clean up.
     */
    private final List<File> served = new ArrayList<File>();

    /** The item server's folder is the JVM's: other tests see no items of these. */
    @After
    public void unserve() {
        // Deletes only what this test served, so items put there by others stay.
        for (File file : served) file.delete();
    }

    /** Home "frames". */
    private static FaceSwapFramesMore frames() {
        // The home activity is fully set up so that its frames button can be clicked.
        FaceSwapSplashActivity home = Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get();
        home.findViewById(R.id.btn_beautyframes).performClick();
        // The frames screen is built from the intent that home started, and its setup() fills the
        // grid.
        return Robolectric.buildActivity(FaceSwapFramesMore.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the frame at position, then the menu item titled title. */
    private static void pick(FaceSwapFramesMore frames, int position, int title) {
        GridView grid = (GridView) frames.findViewById(R.id.grid_all_frames);
        // The row view comes from the adapter with no view to reuse, and the grid's listener gets
        // position both as the position and as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The popup opened by the grid tap is the latest one, which is the one tapPopup searches.
        tapPopup(frames.getString(title));
    }

    /** The level 2 item whose url ends with end, or null. */
    private static ImageItem level2Item(FaceSwapCreativeActivity editor, String end) {
        // Only the rows the adapter holds now are searched, so callers poll until the server items
        // arrive.
        HListView level2 = (HListView) editor.findViewById(R.id.hlist_level2);
        for (int i = 0; i < level2.getAdapter().getCount(); i++) {
            ImageItem item = (ImageItem) level2.getItemAtPosition(i);
            // Items with no url, such as built-in ones, are skipped instead of throwing. The first
            // match wins.
            if (item.getUrl() != null && item.getUrl().endsWith(end)) return item;
        }
        return null;
    }

    @Test
    public void startFromBeautyFrame() throws Exception {
        // The winter item is served before the editor opens, so that its Frames group can list it.
        Steps.serve(served, AppUtils.TYPE_WINTER_FRAMES, "frames_winter.png", 0x0000FF);
        FaceSwapFramesMore frames = frames();
        // Position 13 is the last of the fourteen types in eachFrameModeOpensItsOwnList.
        String winter = AppUtils.FrameType.INTENT_WINTER_AB.name(); // the last frame of the grid
        // "Pick after" starts the editor at once, with the frame type and without a photo.
        pick(frames, 13, R.string.face_swap_pickafter);
        Intent later = shadowOf(frames).getNextStartedActivity();
        assertEquals(winter, later.getStringExtra(AppUtils.EXTRA_INTENT_TYPE));
        // No data means that no photo comes with it.
        assertNull(later.getData());

        pick(frames, 13, R.string.face_swap_pick_from_camera);
        ShadowActivity.IntentForResult camera = shadowOf(frames).getNextStartedActivityForResult();
        // This is the uri the frames screen asked the camera to write to.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera answers with no data, so the editor's data must come from EXTRA_OUTPUT.
        shadowOf(frames).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent fromCamera = shadowOf(frames).getNextStartedActivity();
        // The editor is given the same uri that the camera was told to write to.
        assertEquals(shot, fromCamera.getData());
        assertEquals(winter, fromCamera.getStringExtra(AppUtils.EXTRA_INTENT_TYPE));

        pick(frames, 13, R.string.face_swap_pick_from_file);
        Uri photo = Uri.fromFile(TestSupport.png(tmp.getRoot(), "photo.png", 30, 30, 0xFF0000));
        // The picked file's uri is passed straight on as the editor's data.
        shadowOf(frames).receiveResult(shadowOf(frames).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        Intent fromFile = shadowOf(frames).getNextStartedActivity();
        assertEquals(photo, fromFile.getData());
        assertEquals(winter, fromFile.getStringExtra(AppUtils.EXTRA_INTENT_TYPE));

        // the editor's Frames group lists the winter frames from the server, with their thumbnails
        final FaceSwapCreativeActivity editor = Robolectric.buildActivity(FaceSwapCreativeActivity.class, fromFile).setup().get();
        tapRow(editor.findViewById(R.id.hlist_groups), 1); // Frames (Collage is left out outside collage mode)
        // The served file must show up under the type's Original folder in its url.
        waitFor(() -> level2Item(editor, "/WinterFrame/Original/frames_winter.png") != null);
        // The thumbnail url is built from DEFAULT_PREFIX: the file's name in a Thumb folder beside
        // Original.
        assertEquals(AppUtils.DEFAULT_PREFIX + "files/WinterFrame/Thumb/frames_winter.png",
                level2Item(editor, "frames_winter.png").getThumbnail());
    }

    /**
     * Each frame of the grid opens the editor whose Frames group shows that frame's own list: the
     * server's items of its type, or its level 1 subgroups, also when another panel was open on level 2.
     */
    @Test
    public void eachFrameModeOpensItsOwnList() throws Exception {
        // The index in this array is the grid position. A null entry is a frame whose Frames group
        // opens on level 1 subgroups instead of on server items.
        String[] types = {AppUtils.TYPE_AUTUMN_FRAMES, null, null, null, AppUtils.TYPE_HALLOWEEN_FRAMES,
                AppUtils.TYPE_LOVE_FRAMES, AppUtils.TYPE_NOEN_FRAMES, AppUtils.TYPE_WEDDING_FRAMES, AppUtils.TYPE_BEACH_FRAMES,
                AppUtils.TYPE_NATURE_FRAMES, AppUtils.TYPE_COUPLE_FRAMES, AppUtils.TYPE_VALENTINE_FRAMES,
                AppUtils.TYPE_BIRTHDAY_FRAMES, AppUtils.TYPE_WINTER_FRAMES};
        // This is indexed by position as well. Only positions 1 to 3 are read, and they expect 3,
        // 4 and 8 subgroups.
        int[] subgroups = {0, 3, 4, 8}; // baby, face change, flower
        // One frames screen serves every position; each pick starts a new editor.
        FaceSwapFramesMore frames = frames();
        for (int position = 0; position < types.length; position++) {
            if (types[position] != null) {
                // Every type gets a file with the same name, but in its own type folder, so a
                // match by url suffix tells them apart.
                Steps.serve(served, types[position], "modes.png", 0x00FF00);
            }
            pick(frames, position, R.string.face_swap_pickafter);
            final FaceSwapCreativeActivity editor = Robolectric.buildActivity(FaceSwapCreativeActivity.class,
                    shadowOf(frames).getNextStartedActivity()).setup().get();
            View groups = editor.findViewById(R.id.hlist_groups);
            // Background is opened first so that level 2 is showing another panel when Frames is
            // chosen.
            tapRow(groups, 3); // Background: opens on level 2
            final View progress = editor.findViewById(R.id.progressbar_flipper);
            // Waiting for the background list to finish loading means that the switch to Frames
            // starts from a settled state.
            waitFor(() -> progress.getVisibility() == View.GONE);
            tapRow(groups, 1); // Frames
            ViewFlipper flipper = (ViewFlipper) editor.findViewById(R.id.vf_f2);
            HListView level1 = (HListView) editor.findViewById(R.id.hlist_level1);
            if (types[position] == null) {
                // For a subgroup frame, the flipper must show level 1 with as many rows as the
                // frame has subgroups.
                assertEquals("frame " + position, R.id.layout_f2_level1, flipper.getCurrentView().getId());
                assertEquals("frame " + position, subgroups[position], level1.getAdapter().getCount());
            } else {
                final String end = "/" + types[position] + "/Original/modes.png";
                // For a server type, the editor lists that type's file and the flipper shows level
                // 2.
                waitFor(() -> level2Item(editor, end) != null);
                assertEquals(R.id.layout_f2_level2, flipper.getCurrentView().getId());
            }
        }
    }
}
