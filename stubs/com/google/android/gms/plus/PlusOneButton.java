// Stand-in for Google+ PlusOneButton (used in layouts): an empty view, no sign-in service.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; Google+ sets up the button.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
