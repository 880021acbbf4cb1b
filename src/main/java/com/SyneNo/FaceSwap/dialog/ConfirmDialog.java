/*
 * Shows a themed, title-less confirmation dialog for deleting an image. onCreate inflates the
 * layout and wires three buttons. Cancel and No only dismiss the dialog. The confirm button
 * dismisses it and then calls deleteImage, but only when the context passed to the constructor is
 * a FaceSwapViewImageActivity. The title, message and confirm label are then set from string
 * resources, replacing any text in the layout.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.ui.FaceSwapViewImageActivity;

public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button noButton;
    private Button cancelButton;
    private Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.PauseDialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, or the
        // framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.face_swap_dialog_confirm);
        titleView = (TextView) findViewById(R.id.dialog_confirm_title);
        contentView = (TextView) findViewById(R.id.dialog_confirm_content);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        noButton = (Button) findViewById(R.id.btn_no);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With any other context type, confirming only closes the dialog.
                if (context instanceof FaceSwapViewImageActivity) {
                    ((FaceSwapViewImageActivity)context).deleteImage();
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Texts are set after the listeners, in onCreate, so they apply each time the dialog is
        // created.
        titleView.setText(context.getResources().getString(R.string.face_swap_confirm));
        contentView.setText(context.getResources().getString(R.string.face_swap_doyouwanttodelete));
        confirmButton.setText(context.getResources().getString(R.string.face_swap_delete));
    }
}
