/*
 * Switches the app's language to the code saved under a preference key. It reads the code through
 * PreferenceStore, so PreferenceStore.init must have run first, then makes it the JVM default
 * locale and pushes it into one or two Resources configurations.
 */
package com.SyneNo.FaceSwap.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language code stored under a preference key.
 */
public class LocaleUtil {

    public static void setLocale(Context context, String key) {
        setLocale(context, key, false);
    }

    /**
     * @param application also apply it to the application's resources, for the next screens
     */
    public static void setLocale(Context context, String key, boolean application) {
        // An unset key falls back to the current default language.
        Locale locale = new Locale(PreferenceStore.getString(key, Locale.getDefault().getLanguage()));
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        if (application) {
            update(context.getApplicationContext().getResources(), locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        // Copies the current configuration so only the locale changes and the Resources' own
        // object is not edited in place.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
