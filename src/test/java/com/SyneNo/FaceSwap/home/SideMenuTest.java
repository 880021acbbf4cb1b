/*
 * Robolectric test of the side menu on the splash activity, including whether its titles can be
 * read. The test builds the activity and finds the menu once, stores both in fields, and every
 * helper reads those fields. Each tap opens the menu with the menu button and clicks the row
 * holding the matching title. It then runs the posted main-looper work and returns the next
 * started intent, which is null when nothing was started. The contrast check renders the open menu
 * with each title hidden and compares the title colour against every pixel underneath it.
 */
package com.SyneNo.FaceSwap.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.dialog.RateDialog;
import com.SyneNo.FaceSwap.ui.FaceSwapInfoActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapSettingActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.qicklymmo.entertaiment.model.AdApp;
import com.qicklymmo.entertaiment.ui.AdGui;
import com.qicklymmo.entertaiment.ui.AdListHolder;
import com.special.ResideMenu.ResideMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 (the side menu) and 26 (about: the credits text). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideMenuTest {
    /**
     * Assigned at the start of the test, before any helper runs, because tap, rateBox and
     * assertTitlesReadable read it rather than taking it as a parameter.
     */
    private FaceSwapSplashActivity activity;
    private ResideMenu menu;

    /**
     * AdListHolder.appList is static and the test adds an app to it, so clearing it after each
     * test lets the next test start from an empty list, which is the branch where "more apps"
     * opens the store search.
     */
    @After
    public void clearAdList() {
        AdListHolder.appList.clear();
    }

    /** Opens the side menu with the home menu button and taps the item titled with the string. */
    private Intent tap(int title) {
        activity.findViewById(R.id.btn_menu_chooser).performClick();
        assertTrue(menu.isOpened());
        // findText returns null when no title matches, which fails the next line with a
        // NullPointerException. The click goes to the title's parent, the row that takes the tap.
        View item = findText(menu, activity.getString(title));
        ((View) item.getParent()).performClick();
        // Idling runs whatever the click posted to the main looper before the started intent is
        // read. Items that only close the menu or show a dialog return null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Pre-order, depth-first search that returns the first TextView, in child order, whose text
     * equals the string. A duplicate title therefore yields the earliest one, and no match yields
     * null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** WCAG's relative luminance of a colour. */
    private static double luminance(int color) {
        double l = 0;
        int[] parts = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = parts[i] / 255.0;
            // Each channel is scaled to 0..1 and linearised: values up to 0.03928 are divided by
            // 12.92, larger ones go through the 2.4 power curve. White gives 1.0 and black gives
            // 0.
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Opens the menu and checks each title against what the menu draws behind it: 4.5:1 at least. */
    private void assertTitlesReadable(String... titles) {
        activity.findViewById(R.id.btn_menu_chooser).performClick();
        View root = activity.getWindow().getDecorView();
        // An exact 720 by 1280 measure and layout gives the menu real sizes, so the bitmap below
        // has nonzero width and height and the title boxes have pixel positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (String title : titles) {
            TextView text = (TextView) findText(menu, title);
            // INVISIBLE hides the title but keeps its space in the layout, so the capture shows
            // only what lies behind the text while the box stays where the text is drawn.
            text.setVisibility(View.INVISIBLE);
            Bitmap behind = Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888);
            menu.draw(new Canvas(behind));
            text.setVisibility(View.VISIBLE);
            Rect box = new Rect();
            text.getDrawingRect(box);
            // getDrawingRect gives the box in the title's own coordinates. Offsetting it into the
            // menu's coordinates makes it index the same pixels as the bitmap drawn from the menu.
            menu.offsetDescendantRectToMyCoords(text, box);
            double l = luminance(text.getCurrentTextColor());
            for (int x = box.left; x < box.right; x++) {
                for (int y = box.top; y < box.bottom; y++) {
                    double b = luminance(behind.getPixel(x, y));
                    // The ratio is (lighter + 0.05) / (darker + 0.05): white on black gives 1.05 /
                    // 0.05 = 21. Every pixel under the box must reach 4.5, not just an average.
                    assertTrue(title, (Math.max(l, b) + 0.05) / (Math.min(l, b) + 0.05) >= 4.5);
                }
            }
        }
        // Closing the menu leaves it closed, so the first tap afterwards starts from the same
        // state as a fresh screen.
        menu.closeMenu();
    }

    /**
     * Taps the item once and checks that Cancel closes the rate dialog without starting anything.
     * It then taps again, because the first dialog is gone, and checks that OK starts ACTION_VIEW
     * on the store link followed by the package name.
     */
    private void rateBox(int title) {
        assertNull(tap(title));
        assertFalse(menu.isOpened());
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof RateDialog && box.isShowing());
        box.findViewById(R.id.btn_cancel).performClick();
        assertFalse(box.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(title);
        box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.btn_ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.face_swap_link_googleplay) + "com.SyneNo.FaceSwap",
                store.getDataString());
    }

    @Test
    public void sideMenuItemsDoTheirPart() {
        activity = Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        menu = HomeScreenTest.findMenu(activity.getWindow().getDecorView());
        assertTitlesReadable("Home", "Rate", "Feedback", "Share", "Update", "More apps", "About", "Settings");

        // Home starts nothing; it only closes the menu.
        assertNull(tap(R.string.face_swap_home));
        assertFalse(menu.isOpened());
        rateBox(R.string.face_swap_rate);
        rateBox(R.string.face_swap_update);

        // Share and feedback come back wrapped in another intent, so the real send intent is read
        // from EXTRA_INTENT.
        Intent share = tap(R.string.face_swap_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.face_swap_link_googleplay) + "com.SyneNo.FaceSwap",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent mail = tap(R.string.face_swap_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("FEEDBACK_"));

        // more apps: the store's search without a promoted-apps list, else the promoted apps
        Intent more = tap(R.string.face_swap_more);
        // This holds only while the promoted list is empty; adding one app switches the same item
        // to starting AdGui.
        assertEquals("market://search?q=com.SyneNo", more.getDataString());
        AdListHolder.appList.add(new AdApp());
        assertEquals(AdGui.class.getName(), tap(R.string.face_swap_more).getComponent().getClassName());

        Intent about = tap(R.string.face_swap_about);
        assertEquals(FaceSwapInfoActivity.class.getName(), about.getComponent().getClassName());
        // About leaves the home screen running. Settings finishes it, which is why settings is
        // checked last.
        assertFalse(activity.isFinishing());
        // The about screen is built from the returned intent so that its body text can be read: it
        // must start with the app name and list the credits.
        FaceSwapInfoActivity info = Robolectric.buildActivity(FaceSwapInfoActivity.class, about).setup().get();
        String text = ((TextView) info.findViewById(R.id.about_body)).getText().toString();
        assertTrue(text, text.startsWith("Face Swap"));
        assertTrue(text, text.contains("Credits: Universal Image Loader, Android Async Http"));

        Intent settings = tap(R.string.action_settings);
        assertEquals(FaceSwapSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
