/*
 * Binds ImageItem entries to rows of a layout chosen by the caller, which must contain
 * img_item_f2. Resource items are drawn at once from their drawable id. Other items are loaded
 * asynchronously by the shared image loader, whose options show a placeholder while loading and an
 * error picture on failure.
 */
package com.SyneNo.FaceSwap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.model.ImageItem;

import java.util.List;

/**
 * Editor level 2 row: a drawable item's picture, or the thumbnail of a server item.
 */
public class FrameListAdapter extends ArrayAdapter<ImageItem> {
    private int layout;

    public FrameListAdapter(Context context, int layout, List<ImageItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    /**
     * Public shortcut to ArrayAdapter.getItem for callers that need the item at a clicked
     * position.
     */
    public ImageItem getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ImageItem item = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_item_f2);
        if (item.isResource()) {
            // A reused row may still be loading its previous item.
            FaceSwapApplication.getImageLoader().cancelDisplayTask(imageView);
            imageView.setImageResource(item.getResId());
        } else {
            // The thumbnail URL is loaded here, not the full image.
            FaceSwapApplication.getImageLoader().displayImage(item.getThumbnail(), imageView, FaceSwapApplication.getDisplayImageOptions());
        }
        return convertView;
    }
}
