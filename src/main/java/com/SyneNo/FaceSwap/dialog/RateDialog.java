/*
 * Store prompt whose layout is chosen by the caller, so one class serves every such box; that
 * layout must contain btn_ok and btn_cancel.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.SyneNo.FaceSwap.R;

/**
 * Rate or update box in the given layout: btn_ok opens the app's store page, btn_cancel closes.
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private int layout;

    public RateDialog(Activity activity, int layout) {
        super(activity, R.style.PauseDialogTheme);
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog first; only btn_ok then leaves for the store.
        dismiss();
        if (v.getId() == R.id.btn_ok) {
            // The link is the face_swap_link_googleplay string followed by this app's package
            // name, so the page always matches the installed package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.face_swap_link_googleplay) + activity.getPackageName())));
        }
    }
}
