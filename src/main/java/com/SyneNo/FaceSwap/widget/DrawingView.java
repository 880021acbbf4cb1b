/*
 * Collects a finger stroke in drawPath, shows it live over the committed bitmap, and on lift draws
 * it once into canvasBitmap through drawCanvas before starting a fresh path. Colour, width, alpha
 * and erase mode all live on the one drawPaint, so a change applies to the stroke in progress as
 * well as to later ones. The bitmap is made when the view gets its size and is read out by
 * getBitmap.
 */
package com.SyneNo.FaceSwap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The paint dialog's canvas: a finger draws strokes into a transparent bitmap.
 */
public class DrawingView extends View {
    private Path drawPath = new Path();
    private Paint drawPaint = new Paint();
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    private float lastBrushSize;
    private boolean erase = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        // The default brush is 10 dp converted to pixels for this screen's density.
        setBrushSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size brings a new empty bitmap, so earlier strokes are not carried over.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        // An erasing stroke shows only once it is cleared out of the bitmap.
        if (!erase) {
            canvas.drawPath(drawPath, drawPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                // Only here does a stroke reach the bitmap; in erase mode the CLEAR paint wipes
                // the pixels under it.
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setColor(String color) {
        // parseColor sets alpha too (opaque for a six-digit code), so setPaintAlpha has to come
        // after it.
        drawPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setBrushSize(float size) {
        lastBrushSize = size;
        drawPaint.setStrokeWidth(size);
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
        drawPaint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /**
     * alpha in percent: 100 is opaque.
     */
    public void setPaintAlpha(int alpha) {
        // Maps percent to 0..255: 50 gives round(127.5) = 128.
        drawPaint.setAlpha(Math.round(alpha * 255 / 100f));
    }

    public Bitmap getBitmap() {
        // Returns the live bitmap, not a copy: later strokes or startNew change what the caller
        // holds.
        return canvasBitmap;
    }

    /**
     * Clears the canvas for the next painting.
     */
    public void startNew() {
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }
}
