// Small working replacement for the QuickAction library: a PopupWindow under the anchor holding a row of icon+title items.
package com.entertaiment.bubbleLib.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    protected final Context context;
    /** The items' views, in the order they were added. */
    protected final LinearLayout track;
    private final PopupWindow popup;
    private OnActionItemClickListener listener;

    /** orientation: LinearLayout.HORIZONTAL (0) or VERTICAL (1). */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation);
        track.setBackgroundColor(0xEE333333);
        popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        final int pos = track.getChildCount();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(item.title);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        if (item.icon != null) {
            item.icon.setBounds(0, 0, pad * 4, pad * 4);
            view.setCompoundDrawables(null, item.icon, null, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, item.actionId);
                }
            }
        });
        track.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
