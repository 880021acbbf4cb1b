/*
 * Runs once when the process starts, before any screen opens. It records itself for static lookup,
 * prepares stored settings and the locale, and picks the item server address. It then builds the
 * display options and the shared image loader that the adapters reach through getImageLoader and
 * getDisplayImageOptions.
 */
package com.SyneNo.FaceSwap;

import android.app.Application;

import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.LocaleUtil;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the preferences, the item server address and the image loader.
 */
public class FaceSwapApplication extends Application {
    private static FaceSwapApplication instance;
    private static DisplayImageOptions displayImageOptions;

    public static FaceSwapApplication getInstance() {
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return displayImageOptions;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so static helpers such as AppUtils.getAppFolder can reach the application from
        // here on.
        instance = this;
        PreferenceStore.init(this);
        LocaleUtil.setLocale(this, AppUtils.KEY_LANGUAGE);
        // PreferenceStore must already be initialised here; a stored server_url wins, otherwise
        // the built-in resource string is used.
        AppUtils.DEFAULT_PREFIX = PreferenceStore.getString("server_url", getString(R.string.server_url));
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.face_swap_uil_preload)
                .showImageOnFail(R.drawable.face_swap_uil_preload_eror)
                .cacheInMemory(true).cacheOnDisk(true).build();
        // The loader must be initialised before any displayImage call, and the options field is
        // set just above so getDisplayImageOptions is never null afterwards.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayImageOptions).build());
    }
}
