/*
 * Shows a dialog that previews a chosen image inside a solid border and lets the user change the
 * border's width and colour before handing the result to the creative activity. A size change (in
 * onClick) or a colour change (in pickColor's onOk) updates borderSize or borderColor, then calls
 * loadImage again, whose load callback rebuilds borderedBitmap with addBorder and shows it in the
 * preview. Apply adds borderedBitmap as a layer when one exists, otherwise the plain uri as a
 * photo layer; cancel adds the unbordered photo. onCreate has to run before loadImage, because the
 * loader writes into previewImage, which is bound there.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.tool.ImageTool;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.widget.ColorPickerDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qicklymmo.entertaiment.util.LogUtils;

import java.io.File;

public class BorderDialog extends Dialog implements
    android.view.View.OnClickListener {
  String logTag = "FaceSwapDialogSetBorder";
  private Activity activity;
  private Uri imageUri;
  private ImageView previewImage;
  private ImageView sizeAddButton;
  private ImageView sizeSubButton;
  private ImageView colorButton;
  private TextView borderSizeLabel;
  private Button applyButton;
  private Button cancelButton;
  private Bitmap borderedBitmap;
  /**
   * Border width in pixels on each side of the image, starting at 15. The minus button keeps it at
   * zero or above; the plus button has no upper limit.
   */
  private int borderSize = 15;
  private int borderColor = Color.WHITE;

  public BorderDialog(Activity activity, Uri imageUri) {
    super(activity, R.style.PauseDialogTheme);
    this.activity = activity;
    this.imageUri = imageUri;
  }

  /**
   * Makes a new bitmap larger than the source by twice the border in each dimension, fills it with
   * the border colour, then draws the source at offset (borderSize, borderSize). For example, a
   * 100x80 image with a border of 15 gives 130x110, with 15 pixels of colour on all four sides. A
   * border of 0 gives a same-size copy.
   */
  private Bitmap addBorder(Bitmap originalBitmap, int borderSize, int borderColor) {
    Bitmap output = Bitmap.createBitmap(
        originalBitmap.getWidth() + 2 * borderSize,
        originalBitmap.getHeight() + 2 * borderSize,
        originalBitmap.getConfig());

    Canvas canvas = new Canvas(output);
    canvas.drawColor(borderColor);
    canvas.drawBitmap(originalBitmap, borderSize, borderSize, null);

    return output;
  }

  // Resolves the file behind the uri and shows it in the preview with the current border.
  private void loadImage(Uri imageUri) {
    String path = "";
    Cursor cursor = null;
    try {
      String[] projection = {MediaStore.Images.Media.DATA};
      // Asks the resolver for the DATA column to turn a content uri into a file path. When the
      // resolver returns no cursor, the uri's own path is used instead. Exceptions are only
      // logged, and the file check below decides whether to go on.
      cursor = activity.getContentResolver().query(imageUri, projection, null, null, null);

      if (cursor != null) {
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
        path = cursor.getString(columnIndex);
      } else {
        path = imageUri.getPath();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // Closing in finally releases the cursor even when getColumnIndexOrThrow or getString
      // throws.
      if (cursor != null) {
        cursor.close();
      }
    }
    // When no path was resolved (a null DATA column) or no file exists there, a message is shown
    // and the preview is left as it was.
    if (path == null || !new File(path).exists()) {
      com.entertaiment.bubbleLib.Toaster.show(activity, R.string.face_swap_can_not_add_image);
      return;
    }
    // The file prefix makes the loader read a local file. Each size or colour change goes back
    // through the loader, so the image is decoded again from disk every time.
    FaceSwapApplication.getImageLoader().displayImage(com.SyneNo.FaceSwap.util.AppUtils.FILE_PREFIX + path, previewImage,
        FaceSwapApplication
            .getDisplayImageOptions(), new SimpleImageLoadingListener() {
          @Override
          public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
          }

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            LogUtils.log(logTag, imageUri);
            if (loadedImage != null) {
              // rotateFromExif takes a plain file path, so the file prefix is stripped from the uri
              // string first.
              loadedImage = ImageTool.rotateFromExif(loadedImage,
                  imageUri.replace(com.SyneNo.FaceSwap.util.AppUtils.FILE_PREFIX, ""));
            }
            // The border is always built from the freshly loaded image, never from the previous
            // borderedBitmap, so borders do not pile up over repeated clicks.
            borderedBitmap = addBorder(loadedImage, borderSize, borderColor);
            previewImage.setImageBitmap(borderedBitmap);
          }

          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // On failure borderedBitmap keeps whatever the last successful load produced, or stays
            // null if no load has succeeded.
            com.entertaiment.bubbleLib.Toaster.show(activity, R.string.face_swap_can_not_add_image);
            super.onLoadingFailed(imageUri, view, failReason);
          }

          @Override
          public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
          }
        }, new ImageLoadingProgressListener() {
          @Override
          public void onProgressUpdate(String imageUri, View view, int current, int total) {
          }
        });
  }

  /**
   * Opens a colour picker seeded with the current border colour. Cancel leaves the colour as it
   * is. OK stores the new colour and reloads, so the preview is redrawn with it.
   */
  void pickColor() {
    ColorPickerDialog colorPicker = new ColorPickerDialog(activity, borderColor, false,
        new ColorPickerDialog.ColorPickerListener() {
          @Override
          public void onCancel(ColorPickerDialog colorPickerDialog) {
          }

          @Override
          public void onOk(ColorPickerDialog colorPickerDialog, int color) {
            borderColor = color;
            loadImage(imageUri);
          }
        });
    colorPicker.show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_border_size_add:
        // Each press relabels the size and then reloads the image to redraw the border at the new
        // width.
        borderSize++;
        borderSizeLabel.setText(activity.getString(R.string.face_swap_border_size_text)
            + ": " + borderSize);
        loadImage(imageUri);
        break;
      case R.id.btn_border_size_sub:
        // At zero the guard stops the value going negative, but the label is still refreshed and
        // the image reloaded.
        if (borderSize > 0) borderSize--;
        borderSizeLabel.setText(activity.getString(R.string.face_swap_border_size_text)
            + ": " + borderSize);
        loadImage(imageUri);
        break;
      case R.id.btn_border_color:
        pickColor();
        break;
      case R.id.btn_apply_border:
        // For any other activity type nothing is added, but the dialog is still dismissed.
        if (activity instanceof FaceSwapCreativeActivity) {
          // borderedBitmap is still null when no load has completed, for example when the file
          // could not be found. The original uri is then added without a border.
          if (borderedBitmap != null) {
            ((FaceSwapCreativeActivity) activity).addBitmapLayer(borderedBitmap, true);
          } else {
            ((FaceSwapCreativeActivity) activity).addPhotoLayer(imageUri);
          }
        }
        BorderDialog.this.dismiss();
        break;
      case R.id.btn_cancel_border:
        ((FaceSwapCreativeActivity) activity).addPhotoLayer(imageUri);
        BorderDialog.this.dismiss();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature has to be requested before any content is set, so this comes ahead of
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.face_swap_dialog_border);
    previewImage = (ImageView) findViewById(R.id.img_preview_border);
    sizeAddButton = (ImageView) findViewById(R.id.btn_border_size_add);
    sizeSubButton = (ImageView) findViewById(R.id.btn_border_size_sub);
    colorButton = (ImageView) findViewById(R.id.btn_border_color);
    borderSizeLabel = (TextView) findViewById(R.id.tv_border_size);
    applyButton = (Button) findViewById(R.id.btn_apply_border);
    cancelButton = (Button) findViewById(R.id.btn_cancel_border);

    applyButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    sizeAddButton.setOnClickListener(this);
    sizeSubButton.setOnClickListener(this);
    colorButton.setOnClickListener(this);

    borderSizeLabel.setText(activity.getString(R.string.face_swap_border_size_text)
        + ": " + borderSize);
    // The first preview is loaded only after previewImage has been bound above.
    loadImage(imageUri);
  }

}
