/*
 * Supplies the cells for a list of ImageItem objects, loading each item's getUrl() through the
 * application's shared image loader with a progress bar per cell. getView reuses a recycled view
 * when one is offered and reads its ViewHolder tag; otherwise it inflates the sticker cell layout
 * and stores a new holder. The loading listener switches the bar from GONE to VISIBLE on start. On
 * completion or failure it hides the bar and resets its progress to 0, so a reused cell starts
 * empty. On cancellation, visibility and progress are left as they are. The progress listener maps
 * byte counts to a 0–100 value.
 */
package com.SyneNo.FaceSwap.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.entertaiment.bubbleLib.progress.BubbleChannelNumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class StickerAdapter extends BaseAdapter {
    Activity activity;
    List<ImageItem> items;
    private final LayoutInflater inflater;
    ImageLoader imageLoader =  ImageLoader.getInstance();

    public StickerAdapter(Activity activity, List<ImageItem> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses whatever hashCode ImageItem provides as the row ID.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.face_swap_more_sticker_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_show_sticker_item);
            holder.progressBar = (BubbleChannelNumberProgressBar) convertView.findViewById(R.id.progress_show_sticker_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ImageItem item = items.get(position);

        // A final copy is needed because holder is assigned in both branches and cannot be
        // captured by the anonymous listeners directly.
        final ViewHolder viewHolder = holder;
        FaceSwapApplication.getImageLoader().displayImage(item.getUrl(), holder.imageView, FaceSwapApplication.getDisplayImageOptions(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Only a GONE bar is made visible; an INVISIBLE bar stays as it is.
                if (viewHolder.progressBar.getVisibility() == View.GONE)
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (viewHolder.progressBar.getVisibility() == View.VISIBLE)
                    viewHolder.progressBar.setVisibility(View.GONE);
                // Resetting to 0 keeps a recycled cell's bar from starting at the last load's
                // percentage.
                viewHolder.progressBar.setProgress(0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (viewHolder.progressBar.getVisibility() == View.VISIBLE)
                    viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setProgress(0);
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View loadingView) {
                super.onLoadingCancelled(imageUri, loadingView);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Example: 300 of 1200 bytes gives 30000 / 1200 = 25.
                viewHolder.progressBar.setProgress(current * 100 / total);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        BubbleChannelNumberProgressBar progressBar;
    }
}
