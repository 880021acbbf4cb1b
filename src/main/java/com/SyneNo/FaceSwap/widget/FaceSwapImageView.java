/*
 * A plain ImageView with no added behaviour, giving the collage layouts their own view type to
 * inflate.
 */
package com.SyneNo.FaceSwap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of one collage slot, inflated from the collage layouts.
 */
public class FaceSwapImageView extends ImageView {

    public FaceSwapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
