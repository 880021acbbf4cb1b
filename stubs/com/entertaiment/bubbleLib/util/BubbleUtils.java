// Small working replacement for bubbleLib's BubbleUtils: gives a list or grid a pop-in layout animation for its items.
package com.entertaiment.bubbleLib.util;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;

public class BubbleUtils {
    public static void attach(Activity activity, AbsListView list) {
        Animation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
        list.setLayoutAnimation(new LayoutAnimationController(pop, 0.1f));
    }
}
