/*
 * Keeps all zoom and pan in one Matrix that is handed to the ImageView as its image matrix. fit
 * resets it to a centred fit whenever the picture or the view size changes, discarding earlier
 * zoom; the scale detector and the one-finger drag then post scaling and translation onto it.
 */
package com.SyneNo.FaceSwap.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The viewer's picture: fitted and centred at first, then zoomed by pinching and moved by
 * dragging through the image matrix.
 */
public class FaceSwapScaleImageView extends ImageView {
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int lastCount;

    public FaceSwapScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Each scale factor is relative to the previous event, so posting it compounds into the
        // total zoom around the fingers' midpoint.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    private void fit() {
        Drawable d = getDrawable();
        // matrix is still null while the super constructor sets a picture from the layout.
        if (matrix == null || d == null || getWidth() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 200x100 picture in a 400x400 view scales by 2 to
        // 400x200 and sits 100 px down.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Fed every event first so it sees each pointer landing and lifting.
        scaleDetector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && lastCount == 1) {
            // View-local coordinates work here because only the matrix moves, not the view.
            matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
            setImageMatrix(matrix);
        }
        // After a pinch the first one-finger move only takes up the remaining finger.
        lastCount = e.getActionMasked() == MotionEvent.ACTION_DOWN ? 1 : e.getPointerCount();
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }
}
