/*
 * Describes an image either by an Android resource id with a resource flag, or by a url and
 * thumbnail string. Only the resource constructor sets the flag, so it stays false for url items.
 */
package com.SyneNo.FaceSwap.model;

import com.SyneNo.FaceSwap.util.AppUtils;

public class ImageItem {
  private String thumbnail;
  private String url;
  private int resId;
  private boolean resource = false;
  private String name;

  public ImageItem(int resId, boolean resource) {
    this.resId = resId;
    this.resource = resource;
  }

  /**
   * Adds DEFAULT_PREFIX to url and to thumbnail unless they already start with FILE_PREFIX. For
   * example, a bare "a.png" is stored as DEFAULT_PREFIX + "a.png". Both arguments must be
   * non-null.
   */
  public ImageItem(String url, String thumbnail) {
    if (!url.startsWith(com.SyneNo.FaceSwap.util.AppUtils.FILE_PREFIX)) {
      url = AppUtils.DEFAULT_PREFIX + url;
    }
    this.url = url;
    if (!thumbnail.startsWith(com.SyneNo.FaceSwap.util.AppUtils.FILE_PREFIX)) {
      thumbnail = AppUtils.DEFAULT_PREFIX + thumbnail;
    }
    this.thumbnail = thumbnail;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Stores the value as given; unlike the constructor, it adds no prefix.
   */
  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public int getResId() {
    return resId;
  }

  public boolean isResource() {
    return resource;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
