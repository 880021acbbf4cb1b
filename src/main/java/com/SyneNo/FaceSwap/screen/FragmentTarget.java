/*
 * Two constants whose names serve as fragment tags.
 */
package com.SyneNo.FaceSwap.screen;

/**
 * Tags of the wallpaper screen's fragments.
 */
public enum FragmentTarget {
    LIST_BUDDIES, CUSTOMIZE
}
