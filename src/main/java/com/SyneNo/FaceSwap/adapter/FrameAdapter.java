/*
 * Binds a list of SelectableItem frames to grid cells inflated from face_swap_item_frame, which
 * must contain img_item_frame and tv_item_frame. Cells are recycled as the grid scrolls, and both
 * the picture and the label are overwritten on every bind, so no stale content survives.
 */
package com.SyneNo.FaceSwap.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.model.SelectableItem;

import java.util.List;

/**
 * Grid of the beauty frames: each cell shows the frame's picture (its code is a drawable) and
 * label.
 */
public class FrameAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SelectableItem> frames;

    public FrameAdapter(Activity activity, List<SelectableItem> frames) {
        this.inflater = LayoutInflater.from(activity);
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.face_swap_item_frame, parent, false);
        }
        // getCode is passed straight to setImageResource, so it must be a valid drawable resource
        // id for the picture to load.
        SelectableItem frame = frames.get(position);
        ((ImageView) convertView.findViewById(R.id.img_item_frame)).setImageResource(frame.getCode());
        ((TextView) convertView.findViewById(R.id.tv_item_frame)).setText(frame.getLabel());
        return convertView;
    }
}
