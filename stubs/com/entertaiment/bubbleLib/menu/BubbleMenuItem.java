// Small working replacement for bubbleLib's BubbleMenuItem: an id, a title and an icon.
package com.entertaiment.bubbleLib.menu;

import android.graphics.drawable.Drawable;

import com.entertaiment.bubbleLib.quickaction.ActionItem;

public class BubbleMenuItem extends ActionItem {
    public BubbleMenuItem(int id, String title, Drawable icon) {
        super(id, title, icon);
    }
}
