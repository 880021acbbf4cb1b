/*
 * Single-value enum whose one constant serves as an argument key.
 */
package com.SyneNo.FaceSwap.screen;

/**
 * Argument keys of the wallpaper list fragment.
 */
public enum ActivityAction {
    OPEN_ACTIVITES
}
