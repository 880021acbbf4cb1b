/*
 * Shows one ImageSlot per row and calls back into FaceSwapCreativeActivity from the row buttons.
 * The opacity button selects the row's index before opening the slider. The delete button takes
 * the layer's view off the canvas, drops the slot, refreshes the layer display and marks the work
 * unsaved.
 */
package com.SyneNo.FaceSwap.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.model.ImageSlot;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;

import java.util.List;

/**
 * The editor's layer list over the activity's own layers list (remove and insert change it).
 * Each row shows the layer's picture, an opacity button and a delete button.
 */
public class LayerListAdapter extends ArrayAdapter<ImageSlot> {
    private FaceSwapCreativeActivity activity;
    private int layout;

    public LayerListAdapter(FaceSwapCreativeActivity activity, int layout, List<ImageSlot> layers) {
        super(activity, layout, layers);
        this.activity = activity;
        this.layout = layout;
    }

    public ImageSlot getLayer(int position) {
        return getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
        }
        final ImageSlot layer = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_mini_layer);
        ImageItem item = layer.getItem();
        // Cancelled before every branch, so a recycled row's pending load from an earlier URL
        // layer cannot overwrite the picture set below.
        FaceSwapApplication.getImageLoader().cancelDisplayTask(imageView);
        if (item == null) {
            // A bitmap layer: a copy of its drawable, since one drawable cannot serve two views.
            Drawable d = layer.getView().getDrawable();
            imageView.setImageDrawable(d == null ? null : d.getConstantState().newDrawable());
        } else if (item.isResource()) {
            imageView.setImageResource(item.getResId());
        } else {
            FaceSwapApplication.getImageLoader().displayImage(item.getThumbnail(), imageView, FaceSwapApplication.getDisplayImageOptions());
        }
        // Listeners are replaced on every bind and capture this bind's position and layer, so a
        // recycled row always acts on its current layer.
        convertView.findViewById(R.id.btn_layer_opacity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is set before the slider opens so that the slider works on this row's
                // layer.
                activity.setSelectedIndex(position);
                activity.showOpacitySlider();
            }
        });
        convertView.findViewById(R.id.btn_layer_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view leaves the canvas before the slot leaves the list, and refreshLayers
                // then runs on the already shortened list.
                activity.removeChildView(layer.getView());
                remove(layer);
                activity.refreshLayers();
                activity.setSaved(false);
            }
        });
        return convertView;
    }
}
