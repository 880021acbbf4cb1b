/*
 * Robolectric tests for the splash activity: what each home button starts, and how back behaves,
 * which depends on whether a network is reported. home() sets the shadow ConnectivityManager's
 * active network before the activity is built, since that online state chooses between an exit
 * dialog and a press-twice exit. click() idles the main looper after each tap so posted work runs
 * before the next started activity is read.
 */
package com.SyneNo.FaceSwap.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.ui.FaceSwapFramesMore;
import com.SyneNo.FaceSwap.ui.FaceSwapGalleryActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapWallpaperActivity;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.entertaiment.bubbleLib.imageselect.MultiImageSelectorActivity;
import com.qicklymmo.entertaiment.ui.ExitDialog;
import com.special.ResideMenu.ResideMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (the home screen and its buttons) and 10 (leaving the app with back). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static FaceSwapSplashActivity home(boolean online) {
        // The fake network is Wi-Fi, connected or disconnected, and must be in place before the
        // activity is created.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
        FaceSwapSplashActivity activity = Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get();
        // Runs whatever the activity posted while it was set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowActivity.IntentForResult click(FaceSwapSplashActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when the tap started nothing for result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void homeButtonsStartTheirScreens() {
        FaceSwapSplashActivity activity = home(true);

        // editor and swap face: a photo picker, answered under request 1 and 4
        for (int[] button : new int[][]{{R.id.btn_get_editor, 1}, {R.id.btn_swap_face, 4}}) {
            // Each picker's request code is checked: 1 for the editor, 4 for swap face.
            ShadowActivity.IntentForResult started = click(activity, button[0]);
            assertEquals(button[1], started.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
            // The chooser carries the real pick intent in EXTRA_INTENT.
            Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());
        }

        ShadowActivity.IntentForResult collage = click(activity, R.id.btn_pick_collage);
        assertEquals(3, collage.requestCode);
        assertEquals(MultiImageSelectorActivity.class.getName(), collage.intent.getComponent().getClassName());
        // The multi image selector is asked for at most MAX_COLLAGE_IMAGES photos.
        assertEquals(AppUtils.MAX_COLLAGE_IMAGES, collage.intent.getIntExtra("max_select_count", 0));
        assertEquals(1, collage.intent.getIntExtra("select_count_mode", 0));
        assertTrue(collage.intent.getBooleanExtra("show_camera", false));

        assertEquals(FaceSwapFramesMore.class.getName(),
                click(activity, R.id.btn_beautyframes).intent.getComponent().getClassName());
        assertEquals(FaceSwapGalleryActivity.class.getName(),
                click(activity, R.id.btn_show_album).intent.getComponent().getClassName());
        Intent wallpapers = click(activity, R.id.btn_select_wallpaper).intent;
        assertEquals(FaceSwapWallpaperActivity.class.getName(), wallpapers.getComponent().getClassName());
        // The home screen is online in this test, and the wallpaper screen is told so through
        // EXTRA_IS_ONLINE.
        assertTrue(wallpapers.getBooleanExtra(AppUtils.EXTRA_IS_ONLINE, false));

        // the menu button opens the side menu, with nothing started
        assertNull(click(activity, R.id.btn_menu_chooser));
        // The ResideMenu is not reached by id, so it is found by searching the whole decor view.
        ResideMenu menu = findMenu(activity.getWindow().getDecorView());
        assertTrue(menu.isOpened());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnlineAsksBeforeExit() {
        FaceSwapSplashActivity activity = home(true);
        // Online, back shows an ExitDialog; its negative button closes it and leaves the activity
        // running.
        activity.onBackPressed();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back press shows the same dialog again, and its positive button finishes the
        // activity.
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineExitsOnSecondPressInARow() {
        FaceSwapSplashActivity activity = home(false);
        // Remembered so the test can later prove that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();

        // an open side menu takes the back press for itself
        click(activity, R.id.btn_menu_chooser);
        // This press only closes the side menu; it counts as no exit attempt, so no toast appears.
        activity.onBackPressed();
        ResideMenu menu = findMenu(activity.getWindow().getDecorView());
        assertFalse(menu.isOpened());
        assertNull(ShadowToast.getLatestToast());

        activity.onBackPressed();
        // The first counted press only warns with a toast.
        assertEquals("Please click BACK again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // a tap in between starts the count again
        click(activity, R.id.btn_show_album);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Two presses in a row with nothing between finish the activity.
        assertTrue(activity.isFinishing());
        // offline there is no exit dialog
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    static ResideMenu findMenu(View view) {
        // Depth-first search that returns the first ResideMenu found, or null.
        if (view instanceof ResideMenu) return (ResideMenu) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ResideMenu found = findMenu(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
