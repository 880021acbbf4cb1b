// Small working replacement for bubbleLib's drag-sort list: hands on to com.mobeta DragSortListView; a long press drags a row.
package com.entertaiment.bubbleLib.dragsort;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class BubbleChannelDragSortListView extends DragSortListView {

    public BubbleChannelDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DragSortController controller = new DragSortController(this, 0, DragSortController.ON_LONG_PRESS, DragSortController.CLICK_REMOVE);
        controller.setRemoveEnabled(false);
        setFloatViewManager(controller);
        setOnTouchListener(controller);
        setDragEnabled(true);
    }
}
