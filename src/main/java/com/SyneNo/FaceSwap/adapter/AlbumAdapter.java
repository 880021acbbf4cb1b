/*
 * Supplies the adapter cells for a list of image URI strings. Each cell shows its image, loaded
 * through the application's shared image loader, with a progress bar over it while the image
 * loads. getView inflates a cell layout only when no recycled view is passed in, and keeps the
 * image and progress views in a ViewHolder tag so that reused cells skip the lookups. Each call
 * starts a displayImage request. Its loading listener shows the bar when loading starts and hides
 * it on completion, failure or cancellation, and its progress listener turns byte counts into a
 * percentage. Positions index straight into the caller's list.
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
import com.entertaiment.bubbleLib.progress.BubbleChannelNumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Activity activity;
    private ArrayList<String> items;
    private ImageLoader imageLoader;
    public AlbumAdapter(Activity activity, ArrayList<String> items) {
        imageLoader =  ImageLoader.getInstance();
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
        // The ID is the URI string's hashCode, so equal URIs share an ID and different URIs can
        // collide.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing null as the parent means the layout root's params are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.face_swap_item_album, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_item_album);
            holder.progressBar = (BubbleChannelNumberProgressBar) convertView.findViewById(R.id.progress_item_album);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BubbleChannelNumberProgressBar progressBar = holder.progressBar;
        // The bar is hidden before every request so that a recycled cell does not keep a previous
        // load's bar; onLoadingStarted shows it again if loading begins.
        progressBar.setVisibility(View.GONE);
        final ImageView imageView = holder.imageView;
        // The listeners capture the holder's views, so the callbacks act on whichever cell this
        // view is when they fire.
        FaceSwapApplication.getImageLoader().displayImage(items.get(position), holder.imageView, FaceSwapApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // While loading, the image view gets the transparent overlay as its background.
                imageView.setBackgroundResource(R.drawable.face_swap_transparent_overlay);
                super.onLoadingStarted(imageUri, view);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25, and 1000 of 3000
                // truncates to 33.
                progressBar.setProgress(current * 100 / total);
            }
        });
        return convertView;
    }
    /**
     * Caches the two child views per inflated cell; it is stored as the view tag and read back on
     * reuse.
     */
    private class ViewHolder {
        ImageView imageView;
        BubbleChannelNumberProgressBar progressBar;
    }
}
