// Small working replacement for bubbleLib's number progress bar: hands on to com.daimajia NumberProgressBar.
package com.entertaiment.bubbleLib.progress;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class BubbleChannelNumberProgressBar extends NumberProgressBar {

    public BubbleChannelNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
