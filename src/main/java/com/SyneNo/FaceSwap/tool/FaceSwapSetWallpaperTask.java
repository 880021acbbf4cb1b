/*
 * Turns an image location into a wallpaper file in the background and then, on the UI thread,
 * either applies it as the system wallpaper or reports where it was saved. downloadAndSave loads
 * the bitmap with Picasso, picks the directory and file name from saveOnly and writes the file.
 * applyWallpaper receives the same bitmap and reads the wallpaperFile field that the background
 * step filled in. Setting a wallpaper also stores the file's path under "position", which is what
 * the boot receiver reads later.
 */
package com.SyneNo.FaceSwap.tool;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.entertaiment.bubbleLib.ErrorToast;
import com.entertaiment.bubbleLib.SuccessToast;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Callers pass the image location as the first parameter (alone or in a String array); only
 * the first element is used.
 */
public class FaceSwapSetWallpaperTask extends AsyncTask {
    /**
     * Written on the background thread and read in applyWallpaper. It is set only when a bitmap
     * was loaded, and that is also the only case in which applyWallpaper reads it.
     */
    private File wallpaperFile;
    /**
     * False writes to the wallpaper directory and applies the image. True writes a timestamped
     * copy to the saved-wallpaper directory and only shows a toast.
     */
    private boolean saveOnly = false;
    private Activity activity;

    public FaceSwapSetWallpaperTask(Activity activity, boolean saveOnly) {
        this.saveOnly = saveOnly;
        this.activity = activity;
    }

    protected Bitmap downloadAndSave(String... params) {
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(params[0])) {
                // get() loads synchronously, which is why this runs from doInBackground rather
                // than on the UI thread.
                bitmap = Picasso.with(activity).load(params[0]).get();
                // The extension keeps its dot and comes from the last path segment, e.g.
                // ".../photo.jpg?v=2" gives ".jpg" and the file name "wallpaper.jpg"; a name
                // without a dot gives no extension.
                String name = Uri.parse(params[0]).getLastPathSegment();
                String ext = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                if (bitmap != null) {
                    String fileName;
                    if (!saveOnly) {
                        File wallpaperDir = AppUtils.getWallpaperDir();
                        if (!wallpaperDir.exists()) {
                            wallpaperDir.mkdirs();
                        }
                        // With a fixed name, each new wallpaper with the same extension overwrites
                        // the previous one, so the stored "position" path keeps pointing at the
                        // newest image.
                        fileName =  "wallpaper" + ext;
                        wallpaperFile = new File(wallpaperDir, fileName);
                    } else {
                        File wallpaperDir = AppUtils.getSavedWallpaperDir();
                        if (!wallpaperDir.exists()) {
                            wallpaperDir.mkdirs();
                        }
                        // The timestamp keeps saved copies from overwriting each other.
                        fileName =  "wallpaper_" + AppUtils.getTimeStamp() + ext;
                        wallpaperFile = new File(wallpaperDir, fileName);
                    }
                    OutputStream fOut = new FileOutputStream(wallpaperFile);

                    // Only JPEG extensions in all-lower or all-upper case are written as JPEG.
                    // Anything else, including no extension, is written as PNG, which ignores the
                    // quality value.
                    if (ext.endsWith(".jpg") || ext.endsWith(".JPG") || ext.endsWith(".jpeg") || ext.endsWith(".JPEG")) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    }
                    fOut.flush();
                    fOut.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        // Null when the string is empty, the download returned nothing or the file could not be
        // written, in which case applyWallpaper does nothing.
        return bitmap;
    }

    protected void applyWallpaper(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (!saveOnly && bitmap != null) {
            try {
                // Stored before the wallpaper call, so the path is saved even if setBitmap then
                // fails.
                PreferenceStore.setString("position", wallpaperFile.getAbsolutePath());
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                WallpaperManager wmanager = WallpaperManager.getInstance(activity);
                wmanager.setWallpaperOffsetSteps(1.0f, 1.0f);
                wmanager.suggestDesiredDimensions(width, height);
                try {
                    wmanager.setBitmap(scaledBitmap);
                    SuccessToast.show(activity, "Set Wallpaper Success..!");
                } catch (IOException e) {
                    e.printStackTrace();
                    ErrorToast.show(activity, "Set Wallpaper Fail..!");
                }
            } catch (Exception e) {
                ErrorToast.show(activity, "Set Wallpaper Fail..!");
                e.printStackTrace();
            }
        } else if (saveOnly && bitmap != null) {
            SuccessToast.show(activity, "Wallpaper saved to: " + wallpaperFile);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadAndSave((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyWallpaper((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
