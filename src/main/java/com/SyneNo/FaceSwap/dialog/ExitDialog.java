/*
 * Confirmation dialog built on the shared confirm layout, with its title, message and button
 * captions all set in code. Every button closes the dialog; only btn_ok also finishes the activity
 * passed in, while btn_no and btn_cancel just return to it.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;

/**
 * Asks whether to leave the editor without saving: yes finishes the activity, no closes.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public ExitDialog(Activity activity) {
        super(activity, R.style.PauseDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, as Android rejects window features
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.face_swap_dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_title)).setText(R.string.face_swap_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_content)).setText(R.string.ui_exit_message);
        ((Button) findViewById(R.id.btn_ok)).setText(R.string.ui_yes);
        ((Button) findViewById(R.id.btn_no)).setText(R.string.ui_no);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is gone before the activity finishes beneath it.
        dismiss();
        if (v.getId() == R.id.btn_ok) {
            activity.finish();
        }
    }
}
