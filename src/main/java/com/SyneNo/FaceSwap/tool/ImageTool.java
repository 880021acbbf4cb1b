/*
 * Static helpers that build a new bitmap through a Matrix. rotate and flip set up the matrix, and
 * transform applies it to the whole source with filtering. rotateFromExif reads the file's
 * orientation tag and turns the bitmap upright through rotate.
 */
package com.SyneNo.FaceSwap.tool;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap rotation and mirroring.
 */
public class ImageTool {

    public static Bitmap rotate(float degrees, Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(source, matrix);
    }

    /**
     * @param mode 2 flips vertically, 3 horizontally
     */
    public static Bitmap flip(Bitmap source, int mode) {
        Matrix matrix = new Matrix();
        if (mode == 2) {
            matrix.preScale(1, -1);
        } else if (mode == 3) {
            matrix.preScale(-1, 1);
        }
        // Any mode other than 2 or 3 leaves the matrix unchanged, so no flip is applied.
        return transform(source, matrix);
    }

    /**
     * Turns a bitmap decoded from the file at path upright by the file's EXIF orientation.
     */
    public static Bitmap rotateFromExif(Bitmap source, String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the three rotations are handled; mirrored and transposed orientations, and a file
        // whose tag cannot be read, return the source bitmap itself.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(90, source);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(180, source);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(270, source);
            default:
                return source;
        }
    }

    private static Bitmap transform(Bitmap source, Matrix matrix) {
        // Filtering smooths the transformed pixels; the source bitmap is not recycled here.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
