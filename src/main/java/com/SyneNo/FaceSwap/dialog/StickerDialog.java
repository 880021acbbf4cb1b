/*
 * Shows a full-screen grid of stickers and reports the one the user taps to the listener given by
 * the caller. The same list goes to StickerAdapter and is used to look up the tapped position, so
 * grid cells and list indices match. A tap calls the listener and then closes the dialog. The
 * close button dismisses without any callback.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.adapter.StickerAdapter;
import com.SyneNo.FaceSwap.model.ImageItem;

import java.util.List;

public class StickerDialog extends Dialog {
  Activity ownerActivity;
  Button closeButton;
  private GridView stickerGrid;
  private List<ImageItem> stickers;
  private StickerAdapter adapter;
  private OnStickerSelectedListener listener;

  public StickerDialog(Activity activity, List<ImageItem> stickers, OnStickerSelectedListener listener) {
    super(activity, R.style.DialogTheme);
    this.ownerActivity = activity;
    this.stickers = stickers;
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.face_swap_more_sticker_dialog);

    // Applied after setContentView so the window fills the whole screen, whatever size the dialog
    // theme would give it.
    this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    stickerGrid = (GridView) findViewById(R.id.grid_sticker);
    adapter = new StickerAdapter(ownerActivity, stickers);
    stickerGrid.setAdapter(adapter);

    stickerGrid.setOnItemClickListener(new OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v,
                              int position, long id) {
        // position indexes the same list the adapter displays. The listener runs before the
        // dismiss.
        listener.onStickerSelected(stickers.get(position));

        StickerDialog.this.dismiss();
      }
    });

    closeButton = (Button) findViewById(R.id.btn_close);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StickerDialog.this.dismiss();
      }
    });

  }

  public interface OnStickerSelectedListener {
    void onStickerSelected(ImageItem stickerItem);
  }
}
