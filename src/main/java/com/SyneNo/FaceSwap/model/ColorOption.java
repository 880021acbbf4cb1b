/*
 * Pairs a display label with a value that resolveColor reads as a BackgroundType and getIntValue
 * reads as an Integer, so which getter works depends on what was stored.
 */
package com.SyneNo.FaceSwap.model;

import android.content.Context;
import android.graphics.Color;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.adapter.FaceSwapCustomizeSpinnersAdapter.BackgroundType;

public class ColorOption {
  private String label;
  private Object value;

  public ColorOption(String label, Object value) {
    this.label = label;
    this.value = value;
  }

  /**
   * Maps BLACK and INSET to their colour resources; every other BackgroundType returns white. A
   * value that is not a BackgroundType throws ClassCastException.
   */
  public int resolveColor(Context context) {
    if (!(value instanceof BackgroundType)) {
      throw new ClassCastException("Wrong type of value, the value must be "
          + "FaceSwapCustomizeSpinnersAdapter.OptionTypes");
    }
    int color = Color.WHITE;
    BackgroundType type = (BackgroundType) value;
    switch (type) {
      case BLACK:
        color = context.getResources().getColor(R.color.black);
        break;
      case INSET:
        color = context.getResources().getColor(R.color.inset);
        break;
    }
    return color;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Unboxes the stored value. This succeeds only when it holds an Integer; any other type throws
   * ClassCastException, and null throws NullPointerException.
   */
  public int getIntValue() {
    return (int) value;
  }

}
