/*
 * Puts a saved image back as the system wallpaper whenever this receiver gets a broadcast. It
 * reads the path that FaceSwapSetWallpaperTask stores under "position", decodes that file,
 * stretches it to the display size and hands it to WallpaperManager. Any failure is printed, and
 * the receiver returns without retrying.
 */
package com.SyneNo.FaceSwap.receiver;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.qicklymmo.entertaiment.util.LogUtils;

import java.io.File;
import java.io.IOException;

public class FaceSwapBootReceiverWallpaper extends BroadcastReceiver {
    /**
     * Holds the context from the last onReceive call; the method itself works from its parameter.
     */
    Context context;
    String imagePath;

    // Re-applies the wallpaper image whose path was stored under "position"
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            this.context = context;
            imagePath = PreferenceStore.getString("position", "");
            if (new File(imagePath).exists()) {
                final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // decodeFile gives null when the file is not a decodable image, and then nothing
                // is changed.
                if (bitmap == null) {
                    return;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // Width and height are scaled independently, so the aspect ratio is not kept: a
                // 1000x500 image on a 1080x1920 display becomes 1080x1920.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                WallpaperManager wmanager = WallpaperManager.getInstance(context);
                wmanager.setWallpaperOffsetSteps(1.0f, 1.0f);
                wmanager.suggestDesiredDimensions(width, height);
                try {
                    wmanager.setBitmap(scaledBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }  catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                LogUtils.error("BootReceiver", ee.toString());
            }
        }
    }
}
