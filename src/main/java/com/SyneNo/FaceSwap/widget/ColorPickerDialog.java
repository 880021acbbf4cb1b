/*
 * Wraps an AmbilWarnaDialog so callers only deal with this class: the inner listener forwards a
 * cancel or the chosen colour to the given ColorPickerListener, passing this wrapper rather than
 * the inner dialog.
 */
package com.SyneNo.FaceSwap.widget;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Colour picker: hands on to AmbilWarnaDialog and reports back through ColorPickerListener.
 */
public class ColorPickerDialog {
    private AmbilWarnaDialog dialog;

    public ColorPickerDialog(Context context, int color, boolean supportsAlpha, final ColorPickerListener listener) {
        // supportsAlpha is passed straight on; listener must not be null, since both callbacks
        // call it unchecked.
        dialog = new AmbilWarnaDialog(context, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog d) {
                listener.onCancel(ColorPickerDialog.this);
            }

            @Override
            public void onOk(AmbilWarnaDialog d, int color) {
                listener.onOk(ColorPickerDialog.this, color);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public interface ColorPickerListener {
        void onCancel(ColorPickerDialog dialog);

        void onOk(ColorPickerDialog dialog, int color);
    }
}
