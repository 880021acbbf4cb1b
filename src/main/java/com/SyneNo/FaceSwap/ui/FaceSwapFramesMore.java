/*
 * Shows a grid of fourteen photo frames and, once one is chosen, opens FaceSwapCreativeActivity
 * with that frame's type and an optional photo. A grid tap saves the tapped position in
 * selectedIndex and shows a bubble menu with three choices: camera, file or later. Camera and file
 * start another activity for a result, and onActivityResult passes the returned image Uri together
 * with the saved frame. captureUri and selectedIndex carry state between the tap, the menu choice
 * and the result callback, so they must still hold the right values when that result arrives.
 */
package com.SyneNo.FaceSwap.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.adapter.FrameAdapter;
import com.SyneNo.FaceSwap.model.SelectableItem;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.entertaiment.bubbleLib.menu.BubbleMenu;
import com.entertaiment.bubbleLib.menu.BubbleMenuItem;
import com.entertaiment.bubbleLib.util.BubbleUtils;

import java.util.ArrayList;

public class FaceSwapFramesMore extends FaceSwapBaseActivity {

	/**
	 * Filled by loadFrames in onCreate; grid position i maps to frames.get(i), so the adapter and
	 * selectedIndex rely on the same order.
	 */
	private ArrayList<SelectableItem> frames = new ArrayList<SelectableItem>();
	private FrameAdapter adapter;
	/**
	 * Holds the MediaStore row made by launchCamera until its result comes back; a gallery pick
	 * also overwrites it with the picked image's Uri.
	 */
	Uri captureUri = null;

	/**
	 * Set by each grid tap and read later when a menu choice or activity result fires, so the
	 * frame type sent is that of the most recently tapped cell.
	 */
	private int selectedIndex = 0;
	private GridView gridAllFrames;
	private ImageView backButton;

	/**
	 * Inserts an empty image row first so the camera app writes its photo to that Uri, passed as
	 * EXTRA_OUTPUT; onActivityResult then reads the photo from captureUri, not from the result
	 * Intent.
	 */
	private void launchCamera(int requestCode) {
		ContentValues values = new ContentValues();
		values.put(Media.TITLE, "temp.jpg");
		values.put(Media.DESCRIPTION, "Image capture by camera");
		captureUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI,
				values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Appends entries that each pair a label, a frame type and a preview drawable; the list is not
	 * cleared first, so a second call would duplicate every entry.
	 */
	private void loadFrames() {
		frames.add(new SelectableItem(getString(R.string.frames_autumn),
				AppUtils.FrameType.INTENT_FRAME_AUTUMN,
				R.drawable.face_swap_fall_frame));
		frames.add(new SelectableItem(getString(R.string.frames_baby),
				AppUtils.FrameType.INTENT_FRAME_BABY,
				R.drawable.face_swap_baby_frame));

		frames.add(new SelectableItem(getString(R.string.frames_facechange),
				AppUtils.FrameType.INTENT_FRAME_FACECHANGE,
				R.drawable.face_swap_facechange_frame));
		frames.add(new SelectableItem(getString(R.string.frames_flower),
				AppUtils.FrameType.INTENT_FRAME_FLOWER,
				R.drawable.face_swap_flower_frame));

		frames.add(new SelectableItem(getString(R.string.frames_halloween),
				AppUtils.FrameType.INTENT_FRAME_HALLOWEEN,
				R.drawable.face_swap_halloween_frame));
		frames.add(new SelectableItem(getString(R.string.frames_love),
				AppUtils.FrameType.INTENT_FRAME_LOVE,
				R.drawable.face_swap_love_frame));
		frames.add(new SelectableItem(getString(R.string.frames_noen),
				AppUtils.FrameType.INTENT_FRAME_NOEN,
				R.drawable.face_swap_noen_frame));
		frames.add(new SelectableItem(getString(R.string.frames_wedding),
				AppUtils.FrameType.INTENT_FRAME_WEDDING,
				R.drawable.face_swap_wedding_frame));
		frames.add(new SelectableItem(getString(R.string.frames_beach),
				AppUtils.FrameType.INTENT_FRAME_BEACH,
				R.drawable.face_swap_beach_frame));
		frames.add(new SelectableItem(getString(R.string.frames_nature),
				AppUtils.FrameType.INTENT_NATURE_AB,
				R.drawable.face_swap_nature_frame));
		frames.add(new SelectableItem(getString(R.string.frames_couple),
				AppUtils.FrameType.INTENT_COUPLE_AB,
				R.drawable.face_swap_couple_frame));
		frames.add(new SelectableItem(getString(R.string.frames_valentine),
				AppUtils.FrameType.INTENT_VALENTINE_AB,
				R.drawable.face_swap_valentine_frame));
		frames.add(new SelectableItem(getString(R.string.frames_birthday),
				AppUtils.FrameType.INTENT_BIRTHDAY_AB,
				R.drawable.face_swap_birthday_frame));
		frames.add(new SelectableItem(getString(R.string.frames_winter),
				AppUtils.FrameType.INTENT_WINTER_AB,
				R.drawable.face_swap_winter_frame));

	}

	/**
	 * The chooser wraps the ACTION_PICK intent so the user picks which app to use; the chosen
	 * image Uri comes back in the result data.
	 */
	public void pickFromGallery(int requestCode) {
		Intent intent = new Intent(android.content.Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Pick photo using"),
				requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is a gallery pick and 2 is a camera shot; both open
		// FaceSwapCreativeActivity with the image Uri as data and the selected frame type's enum
		// name as an extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// picked from the gallery
			case 1: {
				try {
					// If the result data is null this throws, the catch logs it, and nothing is
					// opened.
					captureUri = data.getData();
					if (captureUri != null) {
						Intent inn = new Intent(activity,
								FaceSwapCreativeActivity.class);
						inn.setData(captureUri);

						inn.putExtra(AppUtils.EXTRA_INTENT_TYPE, frames
								.get(selectedIndex).getFrameType().name());
						startActivity(inn);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// taken with the camera into captureUri
			case 2: {
				try {
					// The photo was written into the row made by launchCamera, so the result
					// Intent is not read here.
					if (captureUri != null) {
						Intent inn = new Intent(activity,
								FaceSwapCreativeActivity.class);
						inn.setData(captureUri);

						inn.putExtra(AppUtils.EXTRA_INTENT_TYPE, frames
								.get(selectedIndex).getFrameType().name());
						startActivity(inn);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		} else if (requestCode == 2 && captureUri != null) {
			// A cancelled shot leaves the row inserted for it empty, so it is removed.
			getContentResolver().delete(captureUri, null, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_swap_beauty_frames);
		initAds(null);
		gridAllFrames = (GridView) findViewById(R.id.grid_all_frames);
		backButton = (ImageView) findViewById(R.id.back_btn);
		this.activity = this;
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadFrames();
		adapter = new FrameAdapter(activity, frames);
		gridAllFrames.setAdapter(adapter);
		BubbleUtils.attach(activity, gridAllFrames);
		gridAllFrames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Stored here because the menu choice and the later activity result both run after
				// this callback returns.
				selectedIndex = position;
				view.startAnimation(AnimationUtils.loadAnimation(
						activity.getBaseContext(), R.anim.scale_btn_press));
				BubbleMenuItem cameraItem = new BubbleMenuItem(1, getResources()
						.getString(R.string.face_swap_pick_from_camera),
						activity.getResources().getDrawable(
								R.drawable.face_swap_menu_camera));
				BubbleMenuItem fileItem = new BubbleMenuItem(
						2,
						getResources().getString(
								R.string.face_swap_pick_from_file), activity
								.getResources().getDrawable(
										R.drawable.face_swap_menu_file));
				BubbleMenuItem laterItem = new BubbleMenuItem(
						3,
						getResources()
								.getString(R.string.face_swap_pickafter),
						activity.getResources().getDrawable(
								R.drawable.face_swap_pick_later));
				BubbleMenu bubbleMenu = new BubbleMenu(activity, LinearLayout.VERTICAL);
				bubbleMenu.addItem(cameraItem);
				bubbleMenu.addItem(fileItem);
				bubbleMenu.addItem(laterItem);

				bubbleMenu
						.setOnMenuItemClickListener(new BubbleMenu.OnMenuItemClickListener() {
							@Override
							public void onMenuItemClick(BubbleMenu menu,
									int index, int id) {
								// Menu ids map to request codes crosswise: id 1 (camera) uses code
								// 2 and id 2 (file) uses code 1, matching the cases in
								// onActivityResult.
								switch (id) {

								case 1: {
									launchCamera(2);
								}
									break;
								case 2: {
									pickFromGallery(1);
								}
									break;
								case 3: {
									// Choosing later opens the editor with only the frame type and
									// no image data.
									Intent inn = new Intent(activity,
											FaceSwapCreativeActivity.class);
									inn.putExtra(AppUtils.EXTRA_INTENT_TYPE,
											frames.get(selectedIndex)
													.getFrameType().name());
									startActivity(inn);
								}
									break;
								default:
									break;
								}
							}
						});
				bubbleMenu.show(view);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
