/*
 * Lists the saved photos from AppUtils.getPhotoDir() in a grid, newest first, and opens a viewer
 * for the one tapped. loadPhotos refills the shared photoPaths list and switches between the
 * empty-state text and the grid. It runs once in onCreate and again whenever the viewer, started
 * with request code 8, returns RESULT_OK. Every options-menu item leads back through
 * onBackPressed.
 */
package com.SyneNo.FaceSwap.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.adapter.AlbumAdapter;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.entertaiment.bubbleLib.util.BubbleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FaceSwapGalleryActivity extends FaceSwapBaseActivity {
	private AlbumAdapter adapter;
	/**
	 * Shared with AlbumAdapter, so loadPhotos refills this same list in place and then notifies
	 * the adapter instead of building a new one.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();

	protected Toolbar toolbar;
	private TextView emptyText;
	private TextView pathText;
	private GridView albumGrid;

	Activity galleryActivity;

	public void loadPhotos() {
		photoPaths.clear();
		File finalPhotoDir = AppUtils.getPhotoDir();
		if (!finalPhotoDir.exists()) {
			emptyText.setVisibility(View.VISIBLE);
			albumGrid.setVisibility(View.GONE);
		} else {
			File[] files = finalPhotoDir.listFiles();
			if (files != null) {
				if (files.length > 0) {
					// Arrays.asList returns a fixed-size list backed by the array, and sort can
					// still reorder it.
					List fileList = Arrays.asList(files);
					// newest first
					Collections.sort(fileList, new Comparator() {
						public int compare(Object o1, Object o2) {
							return compareByDate((File) o1, (File) o2);
						}

						public int compareByDate(File o1, File o2) {
							// Compares o2 with o1 so newer files come first: for an older file
							// modified at 100 and a newer one at 200, compare(older, newer) is
							// positive, which puts the older one after.
							return Long.valueOf(o2.lastModified()).compareTo(
									o1.lastModified());
						}
					});

					if (!fileList.isEmpty()) {
						Iterator it = fileList.iterator();
						while (it.hasNext()) {
							File file = (File) it.next();
							// Skips subdirectories and any entry removed since the listing.
							if (file.exists() && file.isFile()) {
								// Stored with FILE_PREFIX; the click handler strips it off again
								// before passing the path to the viewer.
								photoPaths.add(AppUtils.FILE_PREFIX
										+ file.getAbsolutePath());
							}
						}
					}
				}
			}
			if (photoPaths.isEmpty()) {
				emptyText.setVisibility(View.VISIBLE);
				albumGrid.setVisibility(View.GONE);

			} else {
				emptyText.setVisibility(View.GONE);
				albumGrid.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 8 is the viewer launched from the grid.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8: {
				try {
					// Reloads only when the viewer returns RESULT_OK, so the grid picks up any
					// changes made there.
					loadPhotos();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.face_swap_activity_user_photo);

		invalidateOptionsMenu();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		initAds(null);
		albumGrid = (GridView) findViewById(R.id.grid_album);
		galleryActivity = this;
		BubbleUtils.attach(galleryActivity, albumGrid);
		emptyText = (TextView) findViewById(R.id.tv_show_no_video);
		pathText = (TextView) findViewById(R.id.tv_show_path_photo);
		pathText.setText(AppUtils.getPhotoDir().getAbsolutePath());
		adapter = new AlbumAdapter(galleryActivity, photoPaths);
		albumGrid.setAdapter(adapter);
		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent viewImage = new Intent(galleryActivity,
						FaceSwapViewImageActivity.class);
				viewImage.putExtra("url",
						photoPaths.get(position).replace(AppUtils.FILE_PREFIX, ""));
				viewImage.putExtra(AppUtils.EXTRA_IS_ONLINE, false);
				startActivityForResult(viewImage, 8);
			}
		});
		loadPhotos();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Every branch calls onBackPressed; only context_menu also passes the item to the
		// superclass and returns that result.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.context_menu:
			onBackPressed();
			result = super.onOptionsItemSelected(item);
			break;
		default:
			onBackPressed();
			break;

		}
		return result;
	}
}
