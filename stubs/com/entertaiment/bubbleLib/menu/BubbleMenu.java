// Small working replacement for bubbleLib's BubbleMenu: the QuickAction popup, with titles optionally shown in an asset font.
package com.entertaiment.bubbleLib.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.entertaiment.bubbleLib.quickaction.QuickAction;

public class BubbleMenu extends QuickAction {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(BubbleMenu menu, int index, int id);
    }

    public BubbleMenu(Context context, int orientation) {
        super(context, orientation);
    }

    public void addItem(BubbleMenuItem item) {
        addActionItem(item);
    }

    /** fontPath: an asset path; the item's title is drawn in that font. */
    public void addItem(BubbleMenuItem item, String fontPath) {
        addActionItem(item);
        ((TextView) track.getChildAt(track.getChildCount() - 1)).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        setOnActionItemClickListener(new OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                listener.onMenuItemClick(BubbleMenu.this, pos, actionId);
            }
        });
    }
}
