// Small working replacement for ListBuddies: two side-by-side ListViews that scroll by themselves and together, one faster.
package com.jpardogo.listbuddies.lib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Setters, in the order of the library's setup: gap, auto-scroll speed (px per step), divider
 * height, gap colour, list that auto-scrolls faster, list that scrolls faster when dragged (0 left,
 * 1 right), divider.
 */
public class ListBuddiesLayout extends LinearLayout {

    public interface OnBuddyItemClickListener {
        void onBuddyItemClicked(AdapterView<?> parent, View view, int listIndex, int position, long id);
    }

    private final ListView[] lists = new ListView[2];
    private final Handler handler = new Handler();
    private final int touchSlop;
    private int speed;
    private int dividerHeight;
    private int autoFaster = -1;
    private int manualFaster = -1;
    private OnBuddyItemClickListener listener;
    private float lastY;
    private boolean dragging;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                for (int i = 0; i < 2; i++) {
                    if (lists[i].canScrollList(1)) {
                        lists[i].scrollListBy(speed * (i == autoFaster ? 2 : 1));
                    } else {
                        lists[i].setSelection(0);
                    }
                }
            }
            handler.postDelayed(this, 40);
        }
    };

    public ListBuddiesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < 2; i++) {
            final int listIndex = i;
            lists[i] = new ListView(context);
            lists[i].setVerticalScrollBarEnabled(false);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) listener.onBuddyItemClicked(parent, view, listIndex, position, id);
                }
            });
            addView(lists[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setAdapters(ListAdapter left, ListAdapter right) {
        lists[0].setAdapter(left);
        lists[1].setAdapter(right);
    }

    public void setOnItemClickListener(OnBuddyItemClickListener listener) {
        this.listener = listener;
    }

    public ListBuddiesLayout setGap(int gap) {
        LayoutParams params = (LayoutParams) lists[1].getLayoutParams();
        params.leftMargin = gap;
        lists[1].setLayoutParams(params);
        return this;
    }

    public ListBuddiesLayout setSpeed(int speed) {
        this.speed = speed;
        handler.removeCallbacks(autoScroll);
        if (speed > 0 && isAttachedToWindow()) handler.post(autoScroll);
        return this;
    }

    public ListBuddiesLayout setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        for (ListView list : lists) list.setDividerHeight(dividerHeight);
        return this;
    }

    public ListBuddiesLayout setGapColor(int gapColor) {
        setBackgroundColor(gapColor);
        return this;
    }

    public ListBuddiesLayout setAutoScrollFaster(int fasterList) {
        autoFaster = fasterList;
        return this;
    }

    public ListBuddiesLayout setManualScrollFaster(int fasterList) {
        manualFaster = fasterList;
        return this;
    }

    public ListBuddiesLayout setDivider(Drawable divider) {
        for (ListView list : lists) {
            list.setDivider(divider);
            list.setDividerHeight(dividerHeight);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSpeed(speed);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    /** A vertical drag over either list scrolls both. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop) {
            lastY = ev.getY();
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dy = (int) (lastY - ev.getY());
            for (int i = 0; i < 2; i++) lists[i].scrollListBy(dy * (i == manualFaster ? 2 : 1));
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }
}
