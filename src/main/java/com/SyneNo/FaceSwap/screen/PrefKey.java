/*
 * Seven setting keys: three named for progress values and four for positions.
 */
package com.SyneNo.FaceSwap.screen;

/**
 * Stored settings of the wallpaper lists (read and written through PreferenceStore).
 */
public enum PrefKey {
    GAP_PROGRESS, SPEED_PROGRESS, DIV_HEIGHT_PROGRESS,
    FILL_GAP_POSITION, MANUAL_SCROLL_POSITION, AUTO_SCROLL_POSITION, DIVIDERS_POSITION
}
