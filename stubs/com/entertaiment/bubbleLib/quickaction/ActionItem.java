// Small working replacement for the QuickAction library's ActionItem: an id, a title and an icon.
package com.entertaiment.bubbleLib.quickaction;

import android.graphics.drawable.Drawable;

public class ActionItem {
    final int actionId;
    final String title;
    final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
