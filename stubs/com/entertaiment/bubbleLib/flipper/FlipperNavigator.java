// Small working replacement for bubbleLib's FlipperNavigator: shows the ViewFlipper child with a given id, sliding in from the side.
package com.entertaiment.bubbleLib.flipper;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class FlipperNavigator {
    private final ViewFlipper flipper;
    private final long duration;

    /** speed: the slide takes 1000 / speed ms. */
    public FlipperNavigator(Activity activity, ViewFlipper flipper, int speed) {
        this.flipper = flipper;
        this.duration = 1000 / speed;
    }

    public void forward(int id) {
        show(id, 1f);
    }

    public void back(int id) {
        show(id, -1f);
    }

    private void show(int id, float side) {
        for (int i = 0; i < flipper.getChildCount(); i++) {
            if (flipper.getChildAt(i).getId() == id) {
                if (i != flipper.getDisplayedChild()) {
                    flipper.setInAnimation(slide(side, 0f));
                    flipper.setOutAnimation(slide(0f, -side));
                    flipper.setDisplayedChild(i);
                }
                return;
            }
        }
    }

    private Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(duration);
        return a;
    }
}
