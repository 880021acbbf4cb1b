/*
 * Shows images in two side-by-side lists and handles taps on them. onCreateView chooses the
 * source: a host FaceSwapWallpaperActivity outside wallpaper mode reads the photo directory, and
 * any other host requests a remote image list. Both paths deal entries alternately into
 * firstListUrls and secondListUrls, which back the two ThumbnailAdapters. A tap opens
 * FaceSwapViewImageActivity with request code 8, and a successful result reloads both lists from
 * the photo directory. The public setters match the CustomizeCallbacks methods, so a host can pass
 * customization changes straight to the layout.
 */
package com.SyneNo.FaceSwap.fragments;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.adapter.ThumbnailAdapter;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.network.RequestSender;
import com.SyneNo.FaceSwap.screen.ActivityAction;
import com.SyneNo.FaceSwap.screen.DefaultItemNames;
import com.SyneNo.FaceSwap.ui.FaceSwapViewImageActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapWallpaperActivity;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions;
import com.jpardogo.listbuddies.lib.views.ListBuddiesLayout;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceSwapListBuddiesFragment extends Fragment implements ListBuddiesLayout.OnBuddyItemClickListener {

    private static final String TAG = FaceSwapListBuddiesFragment.class.getSimpleName();

    ListBuddiesLayout listBuddies;
    private ThumbnailAdapter firstListAdapter;
    private ThumbnailAdapter secondListAdapter;
    /**
     * Passed to the adapters in onCreateView. Afterwards they are only changed in place, followed
     * by notifyDataSetChanged.
     */
    private List<String> firstListUrls = new ArrayList<String>();
    private List<String> secondListUrls = new ArrayList<String>();
    /**
     * Every item parsed from remote responses, in response order; the items are split into the two
     * url lists by index parity.
     */
    List<ImageItem> imageItems = new ArrayList<ImageItem>();
    private TextView emptyText;
    /**
     * Host captured in onCreateView, used for the network check in the asynchronous success
     * handler.
     */
    Activity activity;

    /**
     * Stores the flag in the arguments under the OPEN_ACTIVITES key, which onCreate reads.
     * onCreate calls getArguments() without a null check, so instances need to come from here.
     */
    public static FaceSwapListBuddiesFragment newInstance(boolean openActivities) {
        FaceSwapListBuddiesFragment fragment = new FaceSwapListBuddiesFragment();

        Bundle args = new Bundle();
        args.putBoolean(ActivityAction.OPEN_ACTIVITES.toString(), openActivities);
        fragment.setArguments(args);

        return fragment;
    }

    // open activity or show toast
    private boolean openActivities;
    /**
     * Stays true unless the host is a FaceSwapWallpaperActivity reporting wallpaper mode off. It
     * is also sent to the viewer as EXTRA_IS_ONLINE.
     */
    private boolean fromWallpaper = true;

    //Customization indicators
    int listMargin;
    int[] scrollSpeeds;

    /**
     * List index 0 maps to firstListUrls and any other index maps to secondListUrls. The position
     * must be within that list's size.
     */
    private String getItemUrl(int listIndex, int itemPosition) {
        if (listIndex == 0) {
            return firstListUrls.get(itemPosition);
        } else {
            return secondListUrls.get(itemPosition);
        }
    }

    /**
     * Applies the default look: gap and divider height both use listMargin, speed is fixed at 2,
     * auto scroll uses the scrollFaster entry at RIGHT's config value and manual scroll uses the
     * one at LEFT's. Calling it again overwrites any customization made through the setters.
     */
    public void configureLayout() {
        listBuddies.setGap(listMargin)
                .setSpeed(2)
                .setDividerHeight(listMargin)
                .setGapColor(getResources().getColor(R.color.frame))
                .setAutoScrollFaster(scrollSpeeds[ScrollConfigOptions.RIGHT.getConfigValue()])
                .setManualScrollFaster(scrollSpeeds[ScrollConfigOptions.LEFT.getConfigValue()])
                .setDivider(getResources().getDrawable(R.drawable.face_swap_divider));
    }

    public void setScrollSpeed(int speed) {
        listBuddies.setSpeed(speed);
    }

    /**
     * Does nothing when no network is available, leaving both lists untouched. Otherwise it posts
     * the api and device ids to IMAGE_LIST_URL and fills the lists in the success handler.
     */
    public void loadRemoteImages(Activity activity, String apiID, String deviceID) {
        if (AppUtils.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put(AppUtils.PARAM_API_ID, apiID);
            params.put(AppUtils.PARAM_DEVICE_ID, deviceID);


            RequestSender.send(AppUtils.IMAGE_LIST_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result;
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            result = new String(responseBody, "UTF-8");
                            if (!TextUtils.isEmpty(result)) {
                                // A body containing "fail" anywhere is skipped without parsing.
                                // Otherwise it must be a JSON array of objects with an "id"
                                // string; anything else raises a JSONException, which ends the
                                // handler before the lists are touched.
                                if (!result.contains("fail")) {
                                    JSONArray array = new JSONArray(result);
                                    ImageItem item;
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject entry = array.getJSONObject(i);
                                            String url = entry.getString("id");
                                            String thumbUrl = url;
                                            // Urls containing any of the four markers get a
                                            // thumbnail url with "Original" replaced by "Thumb";
                                            // all other urls use the url itself.
                                            if (!url.contains("Frame") && !url.contains("Fame") && !url.contains("Overlay") && !url.contains("Wallpaler")) {
                                                thumbUrl = url;
                                            } else {
                                                thumbUrl = url.replace("Original", "Thumb");
                                            }
                                            item = new ImageItem(url, thumbUrl);
                                            imageItems.add(item);
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when the status was not OK or the body was skipped, so the
                        // default items below are still added. Example: five parsed items go to
                        // the first list at indices 0, 2 and 4, and to the second list at indices
                        // 1 and 3.
                        for (int i = 0; i < imageItems.size(); i++) {
                            if (i % 2 == 0) {
                                firstListUrls.add(imageItems.get(i).getUrl());
                            } else {
                                secondListUrls.add(imageItems.get(i).getUrl());
                            }
                        }
                        // Default entries always come after the remote ones in each list.
                        firstListUrls.addAll(Arrays.asList(DefaultItemNames.FIRST_LIST_ITEMS));
                        secondListUrls.addAll(Arrays.asList(DefaultItemNames.SECOND_LIST_ITEMS));
                        emptyText.setVisibility(View.GONE);
                        // Relies on the adapters, which are created later in onCreateView, already
                        // existing when this handler runs.
                        firstListAdapter.notifyDataSetChanged();
                        secondListAdapter.notifyDataSetChanged();
                        // Checks the network again after the update and shows an error through the
                        // activity captured in onCreateView.
                        if (!AppUtils.isNetworkAvailable(FaceSwapListBuddiesFragment.this.activity)) {
                            AppUtils.showNetworkError(FaceSwapListBuddiesFragment.this.activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        }

    }

    public void setDividerDrawable(Drawable drawable) {
        listBuddies.setDivider(drawable);

    }

    /**
     * With openActivities set, the tapped url and fromWallpaper go to the viewer under request
     * code 8, which onActivityResult handles. Otherwise a toast shows the list index and position;
     * for example, the fourth item of the second list gives list 1, position 3.
     */
    @Override
    public void onBuddyItemClicked(AdapterView<?> adapterView, View view, int listIndex, int position, long id) {
        if (openActivities) {
            Intent intent = new Intent(getActivity(), FaceSwapViewImageActivity.class);
            intent.putExtra("url", getItemUrl(listIndex, position));
            intent.putExtra(AppUtils.EXTRA_IS_ONLINE, fromWallpaper);
            startActivityForResult(intent, 8);

        } else {
            Resources resource = getResources();
            String string = resource.getString(R.string.face_swap_list) + ": " + listIndex + " " + resource.getString(R.string.face_swap_position) + ": " + position;
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overrides the flag read from the arguments and takes effect on the next tap. A null argument
     * throws a NullPointerException on unboxing.
     */
    public void setOpenActivities(Boolean openActivities) {
        this.openActivities = openActivities;

    }

    public void setGap(int progress) {
        listBuddies.setGap(progress);
    }

    public void setFillGapColor(int color) {
        listBuddies.setGapColor(color);
    }

    public void setDividerHeight(int progress) {
        listBuddies.setDividerHeight(progress);
    }

    public void setAutoScrollMode(int scrollmode) {
        listBuddies.setAutoScrollFaster(scrollmode);
    }

    public void setManualScrollMode(int scrollmode) {
        listBuddies.setManualScrollFaster(scrollmode);
    }

    /**
     * Only RESULT_OK for request code 8 reloads. Both lists are cleared and refilled from the
     * photo directory with FILE_PREFIX, even indices to the first list and odd indices to the
     * second. An empty or unreadable directory shows emptyText instead. configureLayout then
     * restores the default look, discarding earlier customization. Any exception is printed and
     * leaves the lists filled only as far as the loop got.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8: {
                    try {
                        firstListUrls.clear();
                        secondListUrls.clear();
                        File fileDirectory = AppUtils.getPhotoDir();
                        File[] listFile = fileDirectory.listFiles();
                        if (listFile != null && listFile.length > 0) {
                            emptyText.setVisibility(View.GONE);
                            for (int i = 0; i < listFile.length; i++) {
                                if (i % 2 == 0) {
                                    firstListUrls.add(AppUtils.FILE_PREFIX + listFile[i].getAbsolutePath());
                                } else {
                                    secondListUrls.add(AppUtils.FILE_PREFIX + listFile[i].getAbsolutePath());
                                }
                            }
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        secondListAdapter.notifyDataSetChanged();
                        firstListAdapter.notifyDataSetChanged();
                        configureLayout();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the key is absent.
        openActivities = getArguments().getBoolean(ActivityAction.OPEN_ACTIVITES.toString(), false);

        //Prepare list design
        listMargin = getResources().getDimensionPixelSize(R.dimen.default_margin_between_lists);
        // Uses the same scrollFaster array that the customize fragment indexes, so the defaults
        // here match its scroll spinner options.
        scrollSpeeds = getResources().getIntArray(R.array.scrollFaster);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.face_swap_fragment_main, container, false);

        listBuddies = (ListBuddiesLayout) v.findViewById(R.id.listbuddies);
        emptyText = (TextView) v.findViewById(R.id.showNoPic);
        activity = getActivity();
        // Only this host type can switch to the local photo directory; with any other host
        // fromWallpaper stays true.
        if (activity instanceof FaceSwapWallpaperActivity) {
            fromWallpaper = ((FaceSwapWallpaperActivity) activity).isWallpaperMode();
        }

        if (fromWallpaper) {
            loadRemoteImages(getActivity(), AppUtils.API_ID, AppUtils.DEVICE_ID);
        } else {
            File fileDirectory = AppUtils.getPhotoDir();
            // listFiles returns null for a missing or unreadable directory; that case and an empty
            // directory both show emptyText.
            File[] listFile = fileDirectory.listFiles();
            if (listFile != null && listFile.length > 0) {
                for (int i = 0; i < listFile.length; i++) {
                    if (i % 2 == 0) {
                        firstListUrls.add(AppUtils.FILE_PREFIX + listFile[i].getAbsolutePath());
                    } else {
                        secondListUrls.add(AppUtils.FILE_PREFIX + listFile[i].getAbsolutePath());
                    }
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        // The two adapters get different item heights, small and tall, and wrap the url lists
        // filled above or by the pending request.
        firstListAdapter = new ThumbnailAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_small), firstListUrls);
        secondListAdapter = new ThumbnailAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_tall), secondListUrls);

        listBuddies.setAdapters(firstListAdapter, secondListAdapter);
        listBuddies.setOnItemClickListener(this);
        // Runs after the adapters are set, so the layout settings apply to the lists now attached.
        configureLayout();
        return v;
    }
}
