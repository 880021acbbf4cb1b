/*
 * Full-screen finger-painting dialog that shares its state with FaceSwapCreativeActivity. When a
 * colour is picked, the activity reaches the drawing view and the highlighted colour button
 * through the getters and setter here. Apply and cancel both call startNew and close the dialog.
 * Only apply passes a bitmap of the drawing to addBitmapLayer.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.widget.DrawingView;

/**
 * Paint by finger. The colour buttons of its layout call the activity's paintClicked; apply
 * hands the painting to the activity as a new layer.
 */
public class PaintDialog extends Dialog implements View.OnClickListener {
    private FaceSwapCreativeActivity activity;
    private DrawingView drawingView;
    private ImageButton currentPaint;

    public PaintDialog(FaceSwapCreativeActivity activity) {
        super(activity, R.style.PauseDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.face_swap_dialog_paint);
        // Called after setContentView so the window fills the screen instead of wrapping the
        // layout.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        drawingView = (DrawingView) findViewById(R.id.drawing_view);
        // The first colour button starts as the current one, matching the view's black brush.
        currentPaint = (ImageButton) ((LinearLayout) findViewById(R.id.layout_paint_colors)).getChildAt(0);
        currentPaint.setImageResource(R.drawable.face_swap_paint_pressed);
        findViewById(R.id.btn_apply_paint).setOnClickListener(this);
        findViewById(R.id.btn_cancel_paint).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply_paint) {
            // A new bitmap is made from the drawing before startNew runs, so the added layer does
            // not rest on the drawing view's own bitmap.
            activity.addBitmapLayer(Bitmap.createBitmap(drawingView.getBitmap()), false);
        }
        drawingView.startNew();
        dismiss();
    }

    public DrawingView getDrawingView() {
        return drawingView;
    }

    public ImageButton getCurrentPaint() {
        return currentPaint;
    }

    /**
     * Only records which button is current; its image is not changed here.
     */
    public void setCurrentPaint(ImageButton currentPaint) {
        this.currentPaint = currentPaint;
    }
}
