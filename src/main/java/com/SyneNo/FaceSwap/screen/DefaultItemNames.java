/*
 * Holds two fixed pairs of default image URLs on the item server.
 */
package com.SyneNo.FaceSwap.screen;

import com.SyneNo.FaceSwap.util.AppUtils;

/**
 * Images the wallpaper lists always end with, served from the item server's "default" folder.
 */
public class DefaultItemNames {
    /**
     * Built once, when the class is first used, from DEFAULT_PREFIX at that moment; a later change
     * to the prefix does not reach these strings.
     */
    public static final String[] FIRST_LIST_ITEMS = {
            AppUtils.DEFAULT_PREFIX + "files/default/Original/default_1.png",
            AppUtils.DEFAULT_PREFIX + "files/default/Original/default_2.png"};
    public static final String[] SECOND_LIST_ITEMS = {
            AppUtils.DEFAULT_PREFIX + "files/default/Original/default_3.png",
            AppUtils.DEFAULT_PREFIX + "files/default/Original/default_4.png"};
}
