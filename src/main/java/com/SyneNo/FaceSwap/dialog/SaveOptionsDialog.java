/*
 * Save prompt with three outcomes, reported through SaveOptionsListener. Callers must call prepare
 * once, using isPrepared to check whether that has happened, and refresh before each show; release
 * closes the dialog if it is still on screen. The save buttons dismiss, which skips the cancel
 * listener. The cancel button and Back cancel instead, which reaches listener.onCancel once.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.SyneNo.FaceSwap.R;

/**
 * Asks how to save the picture: resized, original, or not at all.
 */
public class SaveOptionsDialog extends Dialog implements View.OnClickListener {
    private SaveOptionsListener listener;
    private boolean prepared = false;

    public SaveOptionsDialog(Activity activity, SaveOptionsListener listener) {
        super(activity, R.style.PauseDialogTheme);
        this.listener = listener;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Builds the views once, before the first show.
     */
    public void prepare() {
        // requestWindowFeature must run before setContentView, so both happen here before the
        // views are wired.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.face_swap_dialog_save_options);
        findViewById(R.id.btn_save_resized).setOnClickListener(this);
        findViewById(R.id.btn_save_original).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Back and the cancel button both end in onCancel.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        prepared = true;
    }

    /**
     * Fits the window to the screen's current width before each show.
     */
    public void refresh() {
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_resized:
                // Dismissed before the listener runs, so the dialog is closed when saving starts
                // and onCancel is not called.
                dismiss();
                listener.onSaveResized();
                break;
            case R.id.btn_save_original:
                dismiss();
                listener.onSaveOriginal();
                break;
            default:
                // Any other button, including btn_cancel, lands here.
                cancel();
                break;
        }
    }

    public interface SaveOptionsListener {
        void onCancel();

        void onSaveResized();

        void onSaveOriginal();
    }
}
