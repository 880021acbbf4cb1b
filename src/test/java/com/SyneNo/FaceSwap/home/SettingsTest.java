/*
 * Robolectric test for the settings screen: turning on full screen and choosing a language each
 * store a preference and restart the settings activity, and both also reach the home screen and a
 * later app start. Robolectric does not relaunch a finished activity, so the test builds the next
 * one from the restart intent itself. Texts are found by laying out the decor view at a fixed 720
 * by 1280 and searching its views. The default Locale is saved per test and restored after it,
 * since the language choice changes it for the whole JVM.
 */
package com.SyneNo.FaceSwap.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.SyneNo.FaceSwap.ui.FaceSwapSettingActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.SyneNo.FaceSwap.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: full screen and language are stored and applied, the language also at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Captured when the test instance is made, before the test changes the locale.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    /** Lays out the activity's screen and returns it. */
    private static View screen(Activity activity) {
        // Measured and laid out at a fixed size so list rows exist and the text search sees laid
        // out views.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** Whether a view on the activity's screen shows the text. */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case.
        screen(activity).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Taps the row of the preference screen at the position. */
    private static void tapRow(FaceSwapSettingActivity activity, int position) {
        // Lays the screen out first, so getChildAt returns the row at that position.
        screen(activity);
        ListView list = activity.getListView();
        // Passes the row's view, position and id, as a real tap on the row would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean fullScreen(Activity activity) {
        // Full screen is read from the FLAG_FULLSCREEN bit of the window's attributes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void fullScreenAndLanguageAreStoredAndApplied() {
        FaceSwapSettingActivity settings = Robolectric.buildActivity(FaceSwapSettingActivity.class).setup().get();
        assertTrue(!fullScreen(settings));

        // full screen: stored, and the screen restarts to take it
        tapRow(settings, 0);
        // Row 0 is full screen; its value is stored in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(AppUtils.KEY_FULLSCREEN, false));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(FaceSwapSettingActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The restarted screen is built from the intent the old one started, and shows full screen
        // at once.
        settings = Robolectric.buildActivity(FaceSwapSettingActivity.class, restart).setup().get();
        assertTrue(fullScreen(settings));

        // language: pick Español from the list dialog; the screen shows its texts in Spanish
        tapRow(settings, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the language list is Español, stored as "es".
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(settings).getString(AppUtils.KEY_LANGUAGE, null));
        restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(FaceSwapSettingActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The default locale switches to Spanish right away, not only after the restart.
        assertEquals("es", Locale.getDefault().getLanguage());
        settings = Robolectric.buildActivity(FaceSwapSettingActivity.class, restart).setup().get();
        assertTrue(shows(settings, "Idioma"));

        // back leads home, which opens full screen and in Spanish too
        settings.onBackPressed();
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(FaceSwapSplashActivity.class.getName(), home.getComponent().getClassName());
        // Back starts home with FLAG_ACTIVITY_CLEAR_TOP and finishes the settings screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        FaceSwapSplashActivity splash = Robolectric.buildActivity(FaceSwapSplashActivity.class, home).setup().get();
        assertTrue(fullScreen(splash));
        assertTrue(shows(splash, "Editor de fotos"));

        // a new start of the app, on an English device, keeps Spanish
        RuntimeEnvironment.setQualifiers("en");
        // The device is set to English and Application.onCreate is run again as on a fresh start;
        // the home screen still shows Spanish, so the stored language is applied at app start.
        Locale.setDefault(Locale.ENGLISH);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(shows(Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get(), "Editor de fotos"));
    }
}
