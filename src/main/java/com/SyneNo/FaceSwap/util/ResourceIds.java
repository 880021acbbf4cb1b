/*
 * Holds fixed tables of drawable ids that the editor's lists index by position, in parallel with
 * label arrays and spec entries. An icon and its label share an index, so adding, removing or
 * reordering an entry here must be mirrored there, or labels and icons drift apart.
 */
package com.SyneNo.FaceSwap.util;

import com.SyneNo.FaceSwap.R;

/**
 * Icons of the editor's lists, in the order of their label arrays (R.array.groups,
 * tools_fnc_groups_*, frame_group_*) and of AppUtils.ImageSpec / OptionSpec.
 */
public class ResourceIds {
    /**
     * Eight entries; the label array paired with it must have eight items too, or index lookups
     * run past one end.
     */
    public static final int[] GROUP_ICONS = {R.drawable.ic_group_tools, R.drawable.ic_group_collage,
            R.drawable.ic_group_frames, R.drawable.ic_group_styles, R.drawable.ic_group_background,
            R.drawable.ic_group_sticker, R.drawable.ic_group_funny, R.drawable.ic_group_other};
    /**
     * Seven entries; reordering them changes which icon each tool position shows.
     */
    public static final int[] TOOL_ICONS = {R.drawable.face_swap_menu_file, R.drawable.ic_tool_text,
            R.drawable.ic_tool_caption, R.drawable.icon_border_01, R.drawable.face_swap_paint,
            R.drawable.ic_tool_margin, R.drawable.ic_tool_blur};
    /**
     * Four entries, matched by index to their labels.
     */
    public static final int[] STYLE_ICONS = {R.drawable.ic_style_effects, R.drawable.ic_style_trace,
            R.drawable.ic_style_love_text, R.drawable.ic_style_troll_face};
    /**
     * Twenty-one entries, the longest table; a label array paired with it needs the same count.
     */
    public static final int[] STICKER_ICONS = {R.drawable.ic_sticker_hat, R.drawable.ic_sticker_hair,
            R.drawable.ic_sticker_glasses, R.drawable.ic_sticker_beard, R.drawable.ic_sticker_valentine,
            R.drawable.ic_sticker_love, R.drawable.ic_sticker_flower, R.drawable.ic_sticker_smileys,
            R.drawable.ic_sticker_smileys_big, R.drawable.ic_sticker_smileys_circle,
            R.drawable.ic_sticker_smileys_cute, R.drawable.ic_sticker_snowman, R.drawable.ic_sticker_xmas_ball,
            R.drawable.ic_sticker_xmas_tree, R.drawable.ic_sticker_santa, R.drawable.ic_sticker_animal,
            R.drawable.ic_sticker_panda, R.drawable.ic_sticker_vehicle, R.drawable.ic_sticker_monster,
            R.drawable.ic_sticker_tree, R.drawable.ic_sticker_chibi};
    /**
     * Three entries, matched by index to their labels.
     */
    public static final int[] OTHER_ICONS = {R.drawable.ic_other_halloween, R.drawable.face_swap_icon_rate_menu,
            R.drawable.face_swap_menu_more};
    /**
     * Nine collage previews, matched by position to their list rows.
     */
    public static final int[] COLLAGE_ICONS = {R.drawable.collage_1_a, R.drawable.collage_2_a,
            R.drawable.collage_3_a, R.drawable.collage_4_a, R.drawable.collage_5_a, R.drawable.collage_6_a,
            R.drawable.collage_7_a, R.drawable.collage_8_a, R.drawable.collage_9_a};
    /**
     * Five entries, matched by index to their labels.
     */
    public static final int[] FUNNY_ICONS = {R.drawable.ic_funny_cat, R.drawable.face_swap_ear_icon,
            R.drawable.ic_funny_hand, R.drawable.ic_funny_lip, R.drawable.ic_funny_other};
    /**
     * Four entries, matched by index to their labels.
     */
    public static final int[] FACECHANGE_ICONS = {R.drawable.ic_facechange_men, R.drawable.ic_facechange_women,
            R.drawable.ic_facechange_baby, R.drawable.ic_facechange_other};
    /**
     * Three entries, matched by index to their labels.
     */
    public static final int[] BABY_ICONS = {R.drawable.ic_baby_display, R.drawable.ic_baby_school,
            R.drawable.ic_baby_other};
    /**
     * Eight entries, matched by index to their labels.
     */
    public static final int[] FLOWER_ICONS = {R.drawable.ic_flower_blue, R.drawable.ic_flower_green,
            R.drawable.ic_flower_orange, R.drawable.ic_flower_pink, R.drawable.ic_flower_purple,
            R.drawable.ic_flower_red, R.drawable.ic_flower_white, R.drawable.ic_flower_other};
}
