/*
 * Supplies ImageView cells for a list of image URLs without any layout file. Each cell is created
 * in code on first use and recycled afterwards. The shared image loader fills it with the URL at
 * that position.
 */
package com.SyneNo.FaceSwap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.SyneNo.FaceSwap.FaceSwapApplication;

import java.util.List;

/**
 * Wallpaper list cells: each image URL shown cropped at the list's row height.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    private int height;
    private List<String> urls;

    public ThumbnailAdapter(Context context, int height, List<String> urls) {
        this.context = context;
        this.height = height;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Size and scale type are set only when the view is created: the height in pixels
            // comes from the constructor, the width fills the list, and CENTER_CROP fills the cell
            // and trims the overflow.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        FaceSwapApplication.getImageLoader().displayImage(urls.get(position), imageView, FaceSwapApplication.getDisplayImageOptions());
        return imageView;
    }
}
