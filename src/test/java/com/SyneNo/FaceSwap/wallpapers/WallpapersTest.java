/*
 * Robolectric tests of the wallpaper browser, which shows two ListViews side by side inside the
 * listbuddies view. Before each test, three server wallpapers and four default images are written
 * to the served folder. The expected URLs are "files/" under DEFAULT_PREFIX, then the folder,
 * "/Original/" and the file name. The tests cover how items are split between the two lists, the
 * customize panel and its stored settings, reset, turning off the open-activities option,
 * auto-scroll and drag speeds, and a server without a wallpapers folder. waitForLists polls until
 * the background load fills the left list, and idle advances the main looper's clock.
 */
package com.SyneNo.FaceSwap.wallpapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapViewImageActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapWallpaperActivity;
import com.SyneNo.FaceSwap.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    /**
     * This holds the common URL prefix for the served items, built in the setup method.
     */
    private String files;

    /** Three server wallpapers w1..w3 and the four default items. */
    @Before
    public void serveWallpapers() throws Exception {
        File folder = TestSupport.serverFolder();
        for (int i = 1; i <= 3; i++) TestSupport.png(new File(folder, "wallpapers"), "w" + i + ".png", 8, 8, 0x336699);
        for (int i = 1; i <= 4; i++) TestSupport.png(new File(folder, "default"), "default_" + i + ".png", 8, 8, 0x996633);
        files = AppUtils.DEFAULT_PREFIX + "files/";
    }

    @Test
    public void homeWallpapersListsServerItemsAlternatelyThenDefaultsAndTapOpensViewer() throws Exception {
        FaceSwapSplashActivity home = Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get();
        home.findViewById(R.id.btn_select_wallpaper).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FaceSwapWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        FaceSwapWallpaperActivity activity = Robolectric.buildActivity(FaceSwapWallpaperActivity.class, intent).setup().get();
        ListView[] lists = waitForLists(activity);

        // Server items are dealt alternately (w1 and w3 left, w2 right), then the four defaults
        // are split: the first two go left and the last two go right.
        assertEquals(Arrays.asList(files + "wallpapers/Original/w1.png", files + "wallpapers/Original/w3.png",
                files + "default/Original/default_1.png", files + "default/Original/default_2.png"), items(lists[0]));
        assertEquals(Arrays.asList(files + "wallpapers/Original/w2.png",
                files + "default/Original/default_3.png", files + "default/Original/default_4.png"), items(lists[1]));
        // The no-pictures view stays hidden once items have loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.showNoPic).getVisibility());

        // Tapping the right list's first row must open the viewer with w2's URL and the online
        // flag set.
        tap(lists[1], 0);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSwapViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(files + "wallpapers/Original/w2.png", viewer.getStringExtra("url"));
        assertTrue(viewer.getBooleanExtra(AppUtils.EXTRA_IS_ONLINE, false));
    }

    @Test
    public void customizeChangesAndStoresListsResetRestoresAndTapShowsToastWithOpenActivitiesOff() throws Exception {
        FaceSwapWallpaperActivity activity = Robolectric.buildActivity(FaceSwapWallpaperActivity.class,
                new Intent().putExtra(AppUtils.EXTRA_IS_ONLINE, true)).setup().get();
        ListView[] lists = waitForLists(activity);
        View buddies = activity.findViewById(R.id.listbuddies);
        // The PopupMenu is used only to get an empty Menu, which the activity's
        // onCreateOptionsMenu then fills.
        Menu menu = new PopupMenu(activity, buddies).getMenu();
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.action_customize));
        // The customize panel appears after a delay, so the looper is advanced before its controls
        // are looked up.
        idle(100);
        ((SeekBar) activity.findViewById(R.id.seekBarGap)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.seekBarDivHeight)).setProgress(7);
        ((Spinner) activity.findViewById(R.id.fillGapSpinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.dividerSpinner)).setSelection(2);
        idle(100);
        // Progress values are used directly as pixels: a gap of 30 becomes the right list's left
        // margin, and 7 becomes the divider height.
        assertEquals(30, ((ViewGroup.MarginLayoutParams) lists[1].getLayoutParams()).leftMargin);
        assertEquals(7, lists[0].getDividerHeight());
        // Fill-gap choice 1 gives the inset background colour, and divider choice 2 gives a
        // transparent divider.
        assertEquals(activity.getResources().getColor(R.color.inset), ((ColorDrawable) buddies.getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) lists[1].getDivider()).getColor());

        // Choosing customize again closes the panel and stores the four values under the keys
        // checked below.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_customize));
        idle(100);
        assertNull(activity.findViewById(R.id.seekBarGap));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(30, preferences.getInt("GAP_PROGRESS", -1));
        assertEquals(7, preferences.getInt("DIV_HEIGHT_PROGRESS", -1));
        assertEquals(1, preferences.getInt("FILL_GAP_POSITION", -1));
        assertEquals(2, preferences.getInt("DIVIDERS_POSITION", -1));

        activity.onOptionsItemSelected(menu.findItem(R.id.action_reset));
        idle(100);
        // Reset brings the gap and the divider height back to the same default dimension and the
        // background back to the frame colour, and it removes the stored values.
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.default_margin_between_lists);
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) lists[1].getLayoutParams()).leftMargin);
        assertEquals(margin, lists[0].getDividerHeight());
        assertEquals(activity.getResources().getColor(R.color.frame), ((ColorDrawable) buddies.getBackground()).getColor());
        assertFalse(preferences.contains("GAP_PROGRESS"));

        // Turning off the open-activities option unchecks it; a tap then shows a toast naming the
        // list and position instead of starting the viewer.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_open_activities));
        assertFalse(menu.findItem(R.id.action_open_activities).isChecked());
        tap(lists[0], 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.face_swap_list) + ": 0 " + activity.getString(R.string.face_swap_position) + ": 1",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedListsAreSpacedAndAutoScrollRightListFasterAndDragScrollsLeftListFaster() throws Exception {
        FaceSwapWallpaperActivity activity = Robolectric.buildActivity(FaceSwapWallpaperActivity.class,
                new Intent().putExtra(AppUtils.EXTRA_IS_ONLINE, true)).setup().get();
        ListView[] lists = waitForLists(activity);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.default_margin_between_lists);
        // In the default layout one dimension sets both the gap between the lists and the divider
        // height.
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) lists[1].getLayoutParams()).leftMargin);
        assertEquals(margin, lists[0].getDividerHeight());

        int left = top(lists[0]), right = top(lists[1]);
        // While the looper runs, both lists auto-scroll upward, so their first child's top goes
        // down; after 400 ms the right list has moved exactly twice as far as the left.
        idle(400);
        assertTrue(left - top(lists[0]) > 0);
        assertEquals(2 * (left - top(lists[0])), right - top(lists[1]));

        View buddies = activity.findViewById(R.id.listbuddies);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The drag presses at y 300 and moves up by the touch slop plus one pixel, so the gesture
        // counts as a drag; the positions are read only after that first move.
        drag(buddies, MotionEvent.ACTION_DOWN, 300);
        drag(buddies, MotionEvent.ACTION_MOVE, 300 - slop - 1);
        left = top(lists[0]);
        right = top(lists[1]);
        drag(buddies, MotionEvent.ACTION_MOVE, 270 - slop - 1);
        // A further 30-pixel move up scrolls the left list by 60 and the right by 30, so on a drag
        // the left list moves twice as fast.
        assertEquals(60, left - top(lists[0]));
        assertEquals(30, right - top(lists[1]));
    }

    @Test
    public void serverWithoutWallpapersStillListsDefaultItems() throws Exception {
        File wallpapers = new File(TestSupport.serverFolder(), "wallpapers");
        File aside = new File(wallpapers.getPath() + ".aside");
        // Moving the wallpapers folder aside makes it look missing on the server; the finally
        // block moves it back, and the assertion there checks that it succeeded.
        assertTrue(wallpapers.renameTo(aside));
        try {
            FaceSwapWallpaperActivity activity = Robolectric.buildActivity(FaceSwapWallpaperActivity.class,
                    new Intent().putExtra(AppUtils.EXTRA_IS_ONLINE, true)).setup().get();
            ListView[] lists = waitForLists(activity);
            assertEquals(Arrays.asList(files + "default/Original/default_1.png", files + "default/Original/default_2.png"), items(lists[0]));
            assertEquals(Arrays.asList(files + "default/Original/default_3.png", files + "default/Original/default_4.png"), items(lists[1]));
        } finally {
            assertTrue(aside.renameTo(wallpapers));
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ListView[] waitForLists(FaceSwapWallpaperActivity activity) throws InterruptedException {
        ViewGroup buddies = (ViewGroup) activity.findViewById(R.id.listbuddies);
        ListView[] lists = {(ListView) buddies.getChildAt(0), (ListView) buddies.getChildAt(1)};
        // The left list is loaded off the main thread, so each round sleeps 50 ms of real time and
        // advances the looper 50 ms, for at most 100 rounds (about 5 s). If it never fills, the
        // lists are returned anyway and the test's own checks fail.
        for (int i = 0; i < 100 && lists[0].getCount() == 0; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // The final 100 ms gives the lists time to lay out their rows before positions are read.
        idle(100);
        return lists;
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<Object>();
        // getItemAtPosition returns the list's item values, which here are the URL strings
        // compared above.
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i));
        return items;
    }

    private static int top(ListView list) {
        // A list must have at least one laid-out child, because child 0's top is used to measure
        // scrolling.
        return list.getChildAt(0).getTop();
    }

    private static void drag(View view, int action, float y) {
        // Every event uses down and event time 0 and a fixed x of 100; only the action and y
        // change.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(ListView list, int position) {
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible position.
        View cell = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(cell, position, list.getItemIdAtPosition(position));
    }
}
