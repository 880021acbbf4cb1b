/*
 * Robolectric tests of collage mode, started from the home screen as a user would start it.
 * collage() feeds the image selector's result back into the home activity and builds the editor
 * from the intent that home then starts. The tests work on slots through slot(), slotMenu() and
 * shoot(), and read colours back with Steps.rgb. Local pictures go into a per-test temporary
 * folder, while server items go into the shared server folder and are listed in served so that
 * unserve() can delete them. Checks on slot pictures poll with waitFor, because a slot does not
 * show its new picture as soon as the step returns.
 */
package com.SyneNo.FaceSwap.collage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.dialog.StickerDialog;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.entertaiment.bubbleLib.imageselect.MultiImageSelectorActivity;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.SyneNo.FaceSwap.collage.Steps.rgb;
import static com.SyneNo.FaceSwap.collage.Steps.tapPopup;
import static com.SyneNo.FaceSwap.collage.Steps.tapRow;
import static com.SyneNo.FaceSwap.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * JUnit gives each test a fresh root and deletes it afterwards, so file names such as red.png
     * can repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Files that Steps.serve wrote into the server folder. TemporaryFolder does not remove them,
     * so unserve() has to.
     */
    private final List<File> served = new ArrayList<File>();

    /** The item server's folder is the JVM's: other tests see no items of these. */
    @After
    public void unserve() {
        // Only the files this test served are deleted, so other items in the folder stay where
        // they are. The return value of delete is ignored.
        for (File file : served) file.delete();
    }

    @Before
    public void device() {
        // Runs before every test, ahead of any activity being built.
        TestSupport.mediaStore();
    }

    /** Home "collage": the image selector returns paths, and the home screen opens the editor on them. */
    private FaceSwapCreativeActivity collage(String... paths) {
        // setup() takes the home activity through create, start and resume, so its views and click
        // handlers exist before the click.
        FaceSwapSplashActivity home = Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get();
        home.findViewById(R.id.btn_pick_collage).performClick();
        // The collage button must start the selector for a result, because receiveResult below
        // needs that request's intent.
        ShadowActivity.IntentForResult selector = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The paths go back under "select_result" as an ArrayList, in the order given, and the
        // home screen hands them on to the editor.
        shadowOf(home).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(paths))));
        Intent editor = shadowOf(home).getNextStartedActivity();
        // Checking the type extra makes sure the editor opens in collage mode, and not in one of
        // the frame modes.
        assertEquals(AppUtils.FrameType.INTENT_COLLAGE.name(), editor.getStringExtra(AppUtils.EXTRA_INTENT_TYPE));
        return Robolectric.buildActivity(FaceSwapCreativeActivity.class, editor).setup().get();
    }

    private static ImageView slot(Activity editor, int n) {
        // The slot is looked up by its resource name, "slot_image" plus n. The result is null when
        // the current layout has no such view, and the tests use this to count a layout's slots.
        return (ImageView) editor.findViewById(editor.getResources().getIdentifier("slot_image" + n, "id", editor.getPackageName()));
    }

    /** Opens slot n's menu and taps the item with that title. */
    private static void slotMenu(Activity editor, int n, int title) {
        // The slot's button opens a popup menu, and tapPopup picks the row by its localized title,
        // so the test does not depend on the order of the menu items.
        editor.findViewById(editor.getResources().getIdentifier("slot_button" + n, "id", editor.getPackageName())).performClick();
        tapPopup(editor.getString(title));
    }

    /** Answers the camera request the slot menu made with a picture of one colour. */
    private static void shoot(Activity editor, int rgb) throws Exception {
        // The menu's camera item must have started ACTION_IMAGE_CAPTURE for a result.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // As a camera would, the picture is written to the file named by EXTRA_OUTPUT before the
        // result comes back with no data, so the editor has to read the file and not the intent.
        TestSupport.png(shot.getParentFile(), shot.getName(), 30, 30, rgb);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void makeCollage() throws Exception {
        // Slot 1 gets the 40 x 20 quarters picture, whose turns and flips can be told apart; slot
        // 2 gets plain green.
        final FaceSwapCreativeActivity editor = collage(Steps.quarters(tmp.getRoot(), "quarters.png").getPath(),
                TestSupport.png(tmp.getRoot(), "green.png", 30, 30, 0x00FF00).getPath());
        final ImageView one = slot(editor, 1), two = slot(editor, 2);
        // Two paths choose a layout with exactly two slots, so there is no slot 3.
        assertNull(slot(editor, 3));
        // On 40 x 20, (.1, .1) is pixel (3, 1), inside the red quarter (x < 20, y < 10), and (.9,
        // .9) is pixel (35, 17), which is blue.
        waitFor(() -> rgb(one, .1f, .1f) == 0xFF0000 && rgb(one, .9f, .9f) == 0x0000FF && rgb(two, .5f, .5f) == 0x00FF00);

        // rotate: 40 x 20 turns to 20 x 40, the red quarter goes to the top right
        slotMenu(editor, 1, R.string.face_swap_rotate);
        // After the turn the height is 40. On 20 x 40, (.9, .1) is pixel (17, 3), now red, and
        // (.1, .1) is pixel (1, 3), blue.
        assertEquals(40, one.getDrawable().getIntrinsicHeight());
        assertEquals(0xFF0000, rgb(one, .9f, .1f));
        assertEquals(0x0000FF, rgb(one, .1f, .1f));
        // The vertical flip moves red from the top right to the bottom right. These transforms are
        // asserted without waiting, so the shown code expects them to take effect within
        // tapPopup's looper idle.
        slotMenu(editor, 1, R.string.face_swap_flip_vertical);
        assertEquals(0xFF0000, rgb(one, .9f, .9f));
        // Flipping the other way then moves red to the bottom left, and the bottom right turns
        // blue.
        slotMenu(editor, 1, R.string.face_swap_flip_horizontal);
        assertEquals(0xFF0000, rgb(one, .1f, .9f));
        assertEquals(0x0000FF, rgb(one, .9f, .9f));

        // opacity: the slider shows and moving it changes the slot's picture
        slotMenu(editor, 1, R.string.face_swap_menu_opacity);
        // The same slider view is used again further down, once the slot menu's opacity item has
        // been tapped a second time.
        View slider = editor.findViewById(R.id.slider_opacity);
        assertEquals(View.VISIBLE, slider.getVisibility());
        ((android.widget.SeekBar) slider).setProgress(100);
        // The progress becomes the image alpha directly: 100 gives 100.
        assertEquals(100, one.getImageAlpha());

        // a photo added with a border becomes a layer; the slot's opacity still works after it
        editor.findViewById(R.id.btn_pick_file).performClick();
        // The file button's request is answered with a file uri to a 20 x 20 blue picture.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestSupport.png(tmp.getRoot(), "added.png", 20, 20, 0x0000FF))));
        // Cancelling the border dialog still adds the photo, and the list then checks the new
        // layer at position 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_border).performClick();
        waitFor(() -> ((ListView) editor.findViewById(R.id.list_layer_img)).getCheckedItemPosition() == 0);
        slotMenu(editor, 1, R.string.face_swap_menu_opacity);
        ((android.widget.SeekBar) slider).setProgress(60);
        // The value 60 proves that the slider acts on slot 1 again, and not on the layer that was
        // just added.
        assertEquals(60, one.getImageAlpha());

        // replace slot 2 from a file, slot 1 from the camera
        slotMenu(editor, 2, R.string.face_swap_file);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        File yellow = TestSupport.png(tmp.getRoot(), "yellow.png", 30, 30, 0xFFFF00);
        // The picture comes back as a content uri whose path is the file's path, not as a file
        // uri.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + yellow.getPath())));
        waitFor(() -> rgb(two, .5f, .5f) == 0xFFFF00);
        slotMenu(editor, 1, R.string.face_swap_camera);
        shoot(editor, 0xFF00FF);
        waitFor(() -> rgb(one, .5f, .5f) == 0xFF00FF);
        // A camera shot into slot 1 leaves slot 2's yellow picture alone.
        assertEquals(0xFFFF00, rgb(two, .5f, .5f));
        // a second shot into the same file shows itself, not the first
        slotMenu(editor, 1, R.string.face_swap_camera);
        shoot(editor, 0x00FFFF);
        // Waiting for cyan shows that the editor reads the file again instead of keeping the first
        // shot's picture.
        waitFor(() -> rgb(one, .5f, .5f) == 0x00FFFF);

        // saved: the slot buttons hidden for the picture are back
        editor.findViewById(R.id.btn_save_img).performClick();
        // Saving is started through the dialog's "original" choice, and the test waits until
        // isSaved reports true before it checks the buttons.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_original).performClick();
        waitFor(editor::isSaved);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.slot_button1).getVisibility());
    }

    @Test
    public void changeSlotPictureFromServer() throws Exception {
        // The item is served before the editor opens, so that the sticker dialog lists it.
        Steps.serve(served, AppUtils.TYPE_SQUARE, "collage_square_blue.png", 0x0000FF);
        FaceSwapCreativeActivity editor = collage(TestSupport.png(tmp.getRoot(), "red.png", 30, 30, 0xFF0000).getPath());
        // one photo: layout 1_a, whose slot is square
        final ImageView one = slot(editor, 1);
        waitFor(() -> rgb(one, .5f, .5f) == 0xFF0000);
        // Tapping the slot picture itself, and not its button, is what opens the StickerDialog.
        one.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StickerDialog);
        StickerDialog dialog = (StickerDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.grid_sticker);
        int pick = -1;
        // The loop keeps the last item whose url ends with the served file's path, and pick stays
        // -1 when there is none.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ImageItem) grid.getAdapter().getItem(i)).getUrl().endsWith("/Square/Original/collage_square_blue.png")) pick = i;
        }
        assertTrue(pick >= 0);
        // A row view is built through the adapter only so that performItemClick has one; position
        // and id are both pick.
        grid.performItemClick(grid.getAdapter().getView(pick, null, grid), pick, pick);
        // Picking an item closes the dialog at once, while the slot's picture changes later.
        assertFalse(dialog.isShowing());
        waitFor(() -> rgb(one, .5f, .5f) == 0x0000FF);
    }

    /**
     * Every thumbnail of the collage tools 1..9 opens its own layout, with as many slots as its
     * name says; the two photos fill the first slots, and the paths are padded so that a slot beyond
     * them takes a camera shot.
     */
    @Test
    public void thumbnailsNameLayoutsAndPathsArePadded() throws Exception {
        // Two photos: the first slot of every layout should show red, and the second, where there
        // is one, green.
        final FaceSwapCreativeActivity editor = collage(TestSupport.png(tmp.getRoot(), "red.png", 30, 30, 0xFF0000).getPath(),
                TestSupport.png(tmp.getRoot(), "green.png", 30, 30, 0x00FF00).getPath());
        View level1 = editor.findViewById(R.id.hlist_level1);
        HListView level2 = (HListView) editor.findViewById(R.id.hlist_level2);
        // Row 1 of the groups list is chosen; this tapRow and the ones below idle the looper, so
        // the next list is filled before it is read.
        tapRow(editor.findViewById(R.id.hlist_groups), 1); // Collage (Frames is left out in collage mode)
        for (int n = 1; n <= 9; n++) {
            // Row n - 1 of level 1 is the tool for layouts with n slots.
            tapRow(level1, n - 1);
            int count = level2.getAdapter().getCount();
            assertTrue(count > 0);
            View previous = null;
            for (int i = 0; i < count; i++) {
                String name = ((ImageItem) level2.getItemAtPosition(i)).getName();
                // Every thumbnail of tool n must have a name that starts with "collage_" followed
                // by n.
                assertTrue(name, name.startsWith("collage_" + n));
                tapRow(level2, i);
                View shown = ((ViewGroup) editor.findViewById(R.id.include)).getChildAt(0);
                // On the first thumbnail, previous is null, so the check only compares layouts
                // from the second thumbnail on.
                assertNotSame(name, previous, shown); // another thumbnail, another layout
                previous = shown;
                // Exactly slots 1 to n exist: for n = 4, slots 1 to 4 are found and slots 5 to 9
                // are null.
                for (int s = 1; s <= 9; s++) assertEquals(name + " slot " + s, s <= n, slot(editor, s) != null);
                final ImageView one = slot(editor, 1), two = slot(editor, 2);
                // When n is 1, there is no slot 2, so only red is waited for.
                waitFor(() -> rgb(one, .5f, .5f) == 0xFF0000 && (two == null || rgb(two, .5f, .5f) == 0x00FF00));
                // Slot n lies beyond the two photos and has no picture, because its entry in the
                // padded paths is empty.
                if (n > 2) assertNull(slot(editor, n).getDrawable());
            }
        }
        // After the loop, the last layout shown has nine slots. Slot 9, which has no photo, still
        // accepts a camera shot.
        slotMenu(editor, 9, R.string.face_swap_camera);
        shoot(editor, 0xFF00FF);
        waitFor(() -> rgb(slot(editor, 9), .5f, .5f) == 0xFF00FF);
    }
}
