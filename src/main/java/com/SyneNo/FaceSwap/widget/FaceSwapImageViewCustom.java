/*
 * Makes an editor layer that its parent frame centres, and that drags and pinches through view
 * translation and scale rather than the image matrix. Touch state lives in fields across events:
 * lastX, lastY and lastCount drive dragging, while startSpan and startScale are captured when a
 * second finger lands and drive scaling. setTouch can switch handling off, after which
 * onTouchEvent declines every event.
 */
package com.SyneNo.FaceSwap.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One layer of the editor. While touch is on, one finger moves it and two fingers scale it;
 * while off, touches pass to the views below.
 */
public class FaceSwapImageViewCustom extends ImageView {
    private ViewGroup parent;
    private boolean touch = true;
    private float lastX, lastY;
    private float startSpan, startScale;
    private int lastCount;

    /**
     * fill: the layer covers its parent (photos, frames, effects); otherwise it wraps its picture,
     * centred (stickers, text).
     */
    public FaceSwapImageViewCustom(Context context, ViewGroup parent, boolean fill) {
        this(context, parent, fill, false);
    }

    /**
     * stretch: the picture is stretched over the whole layer (frames, effects) instead of fitted.
     */
    public FaceSwapImageViewCustom(Context context, ViewGroup parent, boolean fill, boolean stretch) {
        super(context);
        this.parent = parent;
        int size = fill ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setScaleType(stretch ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    private float span(MotionEvent e) {
        // Local event coordinates shrink as the view is scaled, so the distance is multiplied
        // back: fingers 100 px apart at scale 2 read 50 locally and give 100.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) * getScaleX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touch) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the gesture once a finger is on this layer.
                parent.requestDisallowInterceptTouchEvent(true);
                lastX = e.getRawX();
                lastY = e.getRawY();
                lastCount = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spans are taken in the parent's scale, so scaling the view does not feed back.
                startSpan = span(e);
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    if (startSpan > 0) {
                        // For example, startScale 1, startSpan 100 and a span of 150 now give 1.5;
                        // a startSpan of 0 (fingers on one spot) is skipped to avoid dividing by
                        // zero.
                        float scale = startScale * span(e) / startSpan;
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                } else if (lastCount == 1) {
                    // After a pinch the first one-finger move only takes up the remaining finger.
                    setTranslationX(getTranslationX() + e.getRawX() - lastX);
                    setTranslationY(getTranslationY() + e.getRawY() - lastY);
                }
                lastX = e.getRawX();
                lastY = e.getRawY();
                lastCount = e.getPointerCount();
                break;
            default:
                break;
        }
        return true;
    }
}
