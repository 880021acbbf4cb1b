package com.SyneNo.FaceSwap.model;

import com.SyneNo.FaceSwap.widget.FaceSwapImageViewCustom;

public class ImageSlot {
  private ImageItem item;
  private FaceSwapImageViewCustom view;
  private boolean enabled;


  /**
   * Default kept by the three-argument constructor, which does not set padding.
   */
  private int padding = 4;

  public ImageSlot(ImageItem item, FaceSwapImageViewCustom view, int padding, boolean enabled) {
    this.view = view;
    this.padding = padding;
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

  public int getPadding() {
    return padding;
  }

}
