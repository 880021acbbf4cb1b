package com.SyneNo.FaceSwap.home;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 (the side menu) and 26 (about: the credits text). */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private FaceSwapSplashActivity activity;
    private ResideMenu menu;

    @After
    public void clearAdList() {
        AdListHolder.appList.clear();
    }

    /** Opens the side menu with the home menu button and taps the item titled with the string. */
    private Intent tap(int title) {
        activity.findViewById(R.id.btn_menu_chooser).performClick();
        assertTrue(menu.isOpened());
        View item = findText(menu, activity.getString(title));
        ((View) item.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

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

        assertNull(tap(R.string.face_swap_home));
        assertFalse(menu.isOpened());
        rateBox(R.string.face_swap_rate);
        rateBox(R.string.face_swap_update);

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
        assertEquals("market://search?q=com.SyneNo", more.getDataString());
        AdListHolder.appList.add(new AdApp());
        assertEquals(AdGui.class.getName(), tap(R.string.face_swap_more).getComponent().getClassName());

        Intent about = tap(R.string.face_swap_about);
        assertEquals(FaceSwapInfoActivity.class.getName(), about.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        FaceSwapInfoActivity info = Robolectric.buildActivity(FaceSwapInfoActivity.class, about).setup().get();
        String text = ((TextView) info.findViewById(R.id.about_body)).getText().toString();
        assertTrue(text, text.startsWith("Face Swap"));
        assertTrue(text, text.contains("Credits: Universal Image Loader, Android Async Http"));

        Intent settings = tap(R.string.action_settings);
        assertEquals(FaceSwapSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
