/*
 * Pairs an icon id and a name with what the entry opens: a level 1 option or a whole group. The id
 * is also the drawable that ItemListAdapter draws as the row icon, and setItem can replace the
 * group at any time.
 */
package com.SyneNo.FaceSwap.model;

import com.SyneNo.FaceSwap.util.AppUtils.ImageSpec;
import com.SyneNo.FaceSwap.util.AppUtils.OptionSpec;

/**
 * Built with either an OptionSpec or an ImageSpec; the other stays null unless setItem fills the
 * item later.
 */
public class GroupItem {
  private OptionSpec option;
  private ImageSpec item;

  private int id;
  private String name;

  public GroupItem(int id, String name, OptionSpec option) {
    this.name = name;
    this.id = id;
    this.option = option;
  }

  public GroupItem(int id, String name, ImageSpec item) {
    this.name = name;
    this.id = id;
    setItem(item);
  }


  public int getId() {
    return id;
  }

  public void setItem(ImageSpec item) {
    this.item = item;
  }

  public String getName() {
    return name;
  }

  public OptionSpec getOption() {
    return option;
  }

  public ImageSpec getItem() {
    return item;
  }

}
