// Small working replacement for bubbleLib's BubbleChannelSlider: a SeekBar reporting its value to one listener.
package com.entertaiment.bubbleLib.coolviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleChannelSlider extends SeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public BubbleChannelSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onValueChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
