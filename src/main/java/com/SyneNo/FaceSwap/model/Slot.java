/*
 * Holds one face slot's title, image view, container and button together with a tag. At
 * construction it records whether the three views it needs were all found, and isValid reports
 * that result. Nothing re-checks it later, though setValid can overwrite it.
 */
package com.SyneNo.FaceSwap.model;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.SyneNo.FaceSwap.widget.FaceSwapImageView;

/**
 * Groups the views of one face slot; validity is decided once, at construction.
 */
public class Slot {
  private FaceSwapImageView imageView;
  private boolean valid;
  private View container;
  private Button button;
  private TextView title;
  /**
   * The empty default is always replaced by the constructor's tag.
   */
  private String tag = "";

  public Slot(TextView title, FaceSwapImageView imageView, View container, Button button, String tag) {
    this.title = title;
    this.imageView = imageView;
    this.container = container;
    this.button = button;
    this.tag = tag;
    // Valid only when container, button and image view are all non-null; title and tag are not
    // checked. The log lists, in that order, which of the three were null.
    if (getContainer() == null || getButton() == null || getImageView() == null) {

      setValid(false);
      // For example, a missing button alone logs "false-true-falseFaceSwapSlot: false ".
      Log.d(getClass().getName(), (getContainer() == null) + "-" + (getButton() == null) + "-" + (getImageView() == null) + "FaceSwapSlot: " + (false) + " ");
    } else {

      setValid(true);
    }
  }

  public FaceSwapImageView getImageView() {
    return imageView;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public View getContainer() {
    return container;
  }

  public Button getButton() {
    return button;
  }

  public boolean isValid() {
    return valid;
  }
}
