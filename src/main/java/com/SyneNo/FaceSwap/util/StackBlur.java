/*
 * Blurs a bitmap by shrinking it, then running four sliding-window averages over its packed ARGB
 * pixels: right-looking and left-looking along each row, then the same down each column. The int
 * arrays pixels and temp swap roles on each pass, so after four passes the result is back in
 * pixels and is written into the scaled copy.
 */
package com.SyneNo.FaceSwap.util;

import android.graphics.Bitmap;

/**
 * Stack blur: every pixel becomes an average of its neighbours within radius, weighted
 * radius + 1 - distance. The triangle weights come from two running box averages per direction
 * (one over [x, x + r], one over [x - r, x]).
 */
public class StackBlur {

    /**
     * @param scale  the source is first scaled by this factor (a smaller image blurs faster)
     * @param radius blur radius in pixels of the scaled image
     */
    public static Bitmap stackBlur(Bitmap source, float scale, int radius) {
        // Never below 1: a 3 px side at scale 0.1 rounds to 0 and is kept at 1.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // The returned bitmap stays at the scaled size; copy gives a mutable ARGB_8888 bitmap that
        // setPixels can write.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // With radius 2 the two row passes weigh offsets -2 to 2 as 1, 2, 3, 2, 1 out of 9, since
        // each pass divides by 3.
        box(pixels, temp, h, w, w, 1, 0, radius);
        box(temp, pixels, h, w, w, 1, -radius, 0);
        box(pixels, temp, w, h, 1, w, 0, radius);
        box(temp, pixels, w, h, 1, w, -radius, 0);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of lines lines of len pixels over the window [i + from, i + to], with edge
     * pixels repeated beyond the ends.
     */
    private static void box(int[] src, int[] dst, int lines, int len, int lineStep, int step, int from, int to) {
        int n = to - from + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = from; k <= to; k++) {
                int c = src[base + clamp(k, len) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                int in = src[base + clamp(i + to + 1, len) * step];
                int out = src[base + clamp(i + from, len) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
