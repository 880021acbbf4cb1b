/*
 * Shows the preference screen from setting_preferences and restarts itself when the fullscreen or
 * language setting changes, so the new value takes effect. The change listener is registered in
 * onResume and removed in onPause, so restarts only happen while the screen is in front. Back goes
 * to the splash screen instead of the previous activity.
 */
package com.SyneNo.FaceSwap.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.LocaleUtil;
import com.SyneNo.FaceSwap.util.PreferenceStore;

public class FaceSwapSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

    /**
     * A fresh instance reads the fullscreen flag again in onCreate, and this instance then
     * finishes.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, FaceSwapSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens the splash screen with CLEAR_TOP and NEW_TASK, and finishAffinity closes this
        // activity and the ones below it in the same task.
        Intent i = new Intent(this, FaceSwapSplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read on every creation, including after restartActivity, so fullscreen follows the
        // stored value.
        if (PreferenceStore.getBoolean(AppUtils.KEY_FULLSCREEN, false))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preferences);
    }

    @Override
    protected void onPause() {
        LocaleUtil.setLocale(this, AppUtils.KEY_LANGUAGE, true);

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {


        return false;

    }

    @Override
    public void onResume() {
        // Paired with the unregister call in onPause, so changes made while the screen is hidden
        // trigger no restart.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each watched key restarts the screen; for the language key the new locale is applied
        // first.
        if (key.equals(AppUtils.KEY_FULLSCREEN)) {
            restartActivity();
        }
        if (key.equals(AppUtils.KEY_LANGUAGE)) {
            LocaleUtil.setLocale(this, AppUtils.KEY_LANGUAGE);
            restartActivity();
        }
    }
}
