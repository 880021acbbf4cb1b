/*
 * Binds GroupItem entries to rows of a layout chosen by the caller, which must contain img_item_f1
 * and tv_item_f1. Both views are set on every bind, so recycled rows never keep another item's
 * icon or name.
 */
package com.SyneNo.FaceSwap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.model.GroupItem;

import java.util.List;

/**
 * Editor menu rows (groups and level 1): the item's icon (its id is a drawable) and name.
 */
public class ItemListAdapter extends ArrayAdapter<GroupItem> {
    private int layout;

    public ItemListAdapter(Context context, int layout, List<GroupItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // getId doubles as the icon's drawable resource id, so a GroupItem built with a
        // non-drawable id shows no valid picture.
        GroupItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.img_item_f1)).setImageResource(item.getId());
        ((TextView) convertView.findViewById(R.id.tv_item_f1)).setText(item.getName());
        return convertView;
    }
}
