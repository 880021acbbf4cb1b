/*
 * Wraps one static SharedPreferences instance that init fills; every getter and setter reads that
 * shared field, so any call before init fails. Setters commit with apply, which writes to disk in
 * the background while later reads in the same process already see the new value. PrefKey entries
 * are stored under their enum constant names.
 */
package com.SyneNo.FaceSwap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.SyneNo.FaceSwap.screen.PrefKey;

/**
 * Static access to the app's default SharedPreferences (the ones the settings screen writes).
 * FaceSwapApplication calls init before any screen starts.
 */
public class PreferenceStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static int getIntValue(PrefKey key) {
        // An unset key reads as 0.
        return preferences.getInt(key.name(), 0);
    }

    public static void setIntValue(PrefKey key, int value) {
        // Goes through setInt with the constant's name, the same key getIntValue reads.
        setInt(key.name(), value);
    }

    public static void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Drops the stored wallpaper list customization (every PrefKey).
     */
    public static void release() {
        // One editor for all removals, so they are applied together in a single write.
        SharedPreferences.Editor editor = preferences.edit();
        for (PrefKey key : PrefKey.values()) {
            editor.remove(key.name());
        }
        editor.apply();
    }
}
