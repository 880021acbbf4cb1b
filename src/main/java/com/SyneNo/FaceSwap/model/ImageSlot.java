/*
 * Binds an ImageItem to the custom view that displays it, together with an int type and an enabled
 * flag. The four-argument constructor sets the type explicitly; the three-argument one keeps the
 * field's default.
 */
package com.SyneNo.FaceSwap.model;

import com.SyneNo.FaceSwap.widget.FaceSwapImageViewCustom;

public class ImageSlot {
  private ImageItem item;
  private FaceSwapImageViewCustom view;
  private boolean enabled;


  /**
   * Default kept by the three-argument constructor, which does not set the type.
   */
  private int type = 4;

  public ImageSlot(ImageItem item, FaceSwapImageViewCustom view, int type, boolean enabled) {
    this.view = view;
    this.type = type;
    this.enabled = enabled;
    this.item = item;
  }

  public ImageSlot(ImageItem item, FaceSwapImageViewCustom view, boolean enabled) {
    this.item = item;
    this.view = view;
    this.enabled = enabled;
  }


  public ImageItem getItem() {
    return item;
  }

  public FaceSwapImageViewCustom getView() {
    return view;
  }

  public int getType() {
    return type;
  }

}
