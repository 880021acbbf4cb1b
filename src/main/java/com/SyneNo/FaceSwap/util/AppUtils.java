/*
 * Holds constants and helpers used across the app: server paths and parameter names, intent extras
 * and setting keys, resource name prefixes, item-server folder names and the editor's enums. Its
 * helpers check connectivity, share images, open the editor, map web URLs to the image loader's
 * disk copy, and build the storage folders and save names. DEFAULT_PREFIX is the one mutable
 * field, so code that reads it must run after FaceSwapApplication.onCreate has set it.
 */
package com.SyneNo.FaceSwap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.SyneNo.FaceSwap.FaceSwapApplication;
import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Constants, folders and small actions shared by the screens.
 */
public class AppUtils {

    /**
     * Item server base URL; FaceSwapApplication sets it from the server_url setting.
     */
    public static String DEFAULT_PREFIX = "";
    public static final String FILE_PREFIX = "file://";

    /**
     * Both paths are relative, so RequestSender puts DEFAULT_PREFIX in front of them; "items" is
     * requested as DEFAULT_PREFIX + "items".
     */
    public static final String URL_ITEMS = "items";
    public static final String IMAGE_LIST_URL = "wallpapers";
    /**
     * Parameter names, followed by two fixed literal values.
     */
    public static final String PARAM_TEXT = "text";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_API_ID = "api_id";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String API_ID = "faceswap";
    public static final String DEVICE_ID = "device";

    /**
     * Keys for Intent extras; a value is found only when the sender and the receiver use the same
     * string.
     */
    public static final String EXTRA_INTENT_TYPE = "intent_type";
    public static final String EXTRA_COLLAGE_PATHS = "collage_paths";
    public static final String EXTRA_IS_ONLINE = "is_online";
    public static final String EXTRA_DONE_FLAG = "done_flag";
    public static final String EXTRA_FROM_HOME = "from_home";

    /**
     * KEY_LANGUAGE is the key that FaceSwapApplication passes to LocaleUtil.setLocale.
     */
    public static final String KEY_FULLSCREEN = "fullscreen";
    public static final String KEY_LANGUAGE = "language";
    public static final String PREF_FREE_MODE = "free_mode";
    public static final String PREF_SHOW_TIP = "show_tip";
    public static final String TEXT_CONTENT = "text_content";
    public static final String TEXT_COLOR = "text_color";
    public static final String TEXT_FONT_PATH = "text_font_path";
    public static final String TEXT_FONT_SIZE = "text_font_size";
    public static final String CAPTION_TEXT = "caption_text";
    public static final String CAPTION_COLOR = "caption_color";
    public static final String CAPTION_FONT_PATH = "caption_font_path";
    public static final String CAPTION_FONT_SIZE = "caption_font_size";

    /**
     * "id" and "layout" are the standard Android resource type names.
     */
    public static final String RES_TYPE_ID = "id";
    public static final String RES_TYPE_LAYOUT = "layout";
    public static final String PREFIX_BORDER = "border_";
    public static final String PREFIX_BORDER_ICON = "icon_border_";
    public static final String PREFIX_COLLAGE = "collage_";
    public static final String PREFIX_COLLAGE_LAYOUT = "face_swap_collage_";
    public static final String PREFIX_SLOT_BUTTON = "slot_button";
    public static final String PREFIX_SLOT_IMAGE = "slot_image";
    public static final String PREFIX_SLOT_VIEW = "slot_view";
    public static final String PREFIX_SLOT_TEXT = "slot_text";
    /**
     * Nine in both cases, matching the nine options COLLAGE1 to COLLAGE9.
     */
    public static final int MAX_SLOTS = 9;
    public static final int MAX_COLLAGE_IMAGES = 9;
    /**
     * A file name only; a folder must be joined to it.
     */
    public static final String CAMERA_FILE_NAME = "camera.jpg";

    // Item types: folder names on the item server. Names holding "Frame", "Overlay" or
    // "TextBound" get "Thumb" thumbnails (see FaceSwapCreativeActivity.isFrameName).
    public static final String TYPE_TEXT = "TextBound";
    /**
     * Background, Horizontal, Square and Vertical hold none of the three words, so they get no
     * Thumb thumbnails; EffectOverlay gets them through "Overlay".
     */
    public static final String TYPE_BACKGROUND = "Background";
    public static final String TYPE_EFFECTS = "EffectOverlay";
    public static final String TYPE_HORIZONTAL = "Horizontal";
    public static final String TYPE_SQUARE = "Square";
    public static final String TYPE_VERTICAL = "Vertical";
    public static final String TYPE_AUTUMN_FRAMES = "AutumnFrame";
    public static final String TYPE_BEACH_FRAMES = "BeachFrame";
    public static final String TYPE_BILLBOARD_FRAMES = "BillboardFrame";
    public static final String TYPE_BIRTHDAY_FRAMES = "BirthdayFrame";
    public static final String TYPE_COUPLE_FRAMES = "CoupleFrame";
    public static final String TYPE_HALLOWEEN_FRAMES = "HalloweenFrame";
    public static final String TYPE_LOVE_FRAMES = "LoveFrame";
    public static final String TYPE_NATURE_FRAMES = "NatureFrame";
    public static final String TYPE_NOEN_FRAMES = "NoenFrame";
    public static final String TYPE_VALENTINE_FRAMES = "ValentineFrame";
    public static final String TYPE_WEDDING_FRAMES = "WeddingFrame";
    public static final String TYPE_WINTER_FRAMES = "WinterFrame";
    public static final String TYPE_BABY_DISPLAY = "BabyDisplayFrame";
    public static final String TYPE_BABY_SCHOOLS = "BabySchoolFrame";
    public static final String TYPE_BABY_OTHER = "BabyOtherFrame";
    public static final String TYPE_FACECHANGE_MEN = "FaceChangeMenFrame";
    public static final String TYPE_FACECHANGE_WOMEN = "FaceChangeWomenFrame";
    public static final String TYPE_FACECHANGE_BABY = "FaceChangeBabyFrame";
    public static final String TYPE_FACECHANGE_OTHER = "FaceChangeOtherFrame";
    public static final String TYPE_FLOWER_BLUE = "FlowerBlueFrame";
    public static final String TYPE_FLOWER_GREEN = "FlowerGreenFrame";
    public static final String TYPE_FLOWER_ORANGES = "FlowerOrangeFrame";
    public static final String TYPE_FLOWER_PINK = "FlowerPinkFrame";
    public static final String TYPE_FLOWER_PURPLE = "FlowerPurpleFrame";
    public static final String TYPE_FLOWER_RED = "FlowerRedFrame";
    public static final String TYPE_FLOWER_WHITE = "FlowerWhiteFrame";
    public static final String TYPE_FLOWER_OTHER = "FlowerOtherFrame";
    public static final String TYPE_HAT = "Hat";
    public static final String TYPE_HAIR = "Hair";
    public static final String TYPE_GLASSES = "Glasses";
    public static final String TYPE_BEARD = "Beard";
    public static final String TYPE_VALENTINE = "Valentine";
    public static final String TYPE_LOVE = "Love";
    public static final String TYPE_LOVE_TEXT = "LoveText";
    public static final String TYPE_FLOWER = "Flower";
    public static final String TYPE_TROLL_FACE = "TrollFace";
    public static final String TYPE_SMILEYS_O = "SmileysO";
    public static final String TYPE_SMILEYS_B = "SmileysB";
    public static final String TYPE_SMILEYS_C_O = "SmileysCO";
    public static final String TYPE_SMILEYS_C_W = "SmileysCW";
    public static final String TYPE_SNOWMAN = "Snowman";
    public static final String TYPE_XMAS_BALL = "XmasBall";
    public static final String TYPE_XMAS_TREE = "XmasTree";
    public static final String TYPE_XMAS_MAN = "XmasMan";
    public static final String TYPE_ANIMAL = "Animal";
    public static final String TYPE_PANDA = "Panda";
    public static final String TYPE_VEHICLE = "Vehicle";
    public static final String TYPE_MONSTER = "Monster";
    public static final String TYPE_TREE = "Tree";
    public static final String TYPE_CHIBI = "Chibi";
    public static final String TYPE_HALLOWEEN = "Halloween";
    public static final String TYPE_TRACE = "Trace";
    public static final String TYPE_FUNNY_CAT = "FunnyCat";
    public static final String TYPE_FUNNY_EAR = "FunnyEar";
    public static final String TYPE_FUNNY_HAND = "FunnyHand";
    public static final String TYPE_FUNNY_LIP = "FunnyLip";
    public static final String TYPE_FUNNY_OTHER = "FunnyOther";

    /**
     * Editor modes, passed by name in EXTRA_INTENT_TYPE.
     */
    public enum FrameType {
        /**
         * The mode is read back by name, so renaming a constant changes the string carried in
         * EXTRA_INTENT_TYPE.
         */
        INTENT_NORMAL, INTENT_COLLAGE, INTENT_CAT_FACE, INTENT_FRAME_FLOWER, INTENT_FRAME_MENSUIT,
        INTENT_FRAME_AUTUMN, INTENT_FRAME_LOVE, INTENT_FRAME_WEDDING, INTENT_FRAME_BEACH,
        INTENT_FRAME_HALLOWEEN, INTENT_FRAME_NOEN, INTENT_FRAME_BABY, INTENT_FRAME_FUNNY,
        INTENT_FRAME_BILLBOARD, INTENT_NATURE_AB, INTENT_COUPLE_AB, INTENT_BIRTHDAY_AB,
        INTENT_WINTER_AB, INTENT_VALENTINE_AB, INTENT_FRAME_FACECHANGE
    }

    /**
     * Editor groups, in the order of R.array.groups and ResourceIds.GROUP_ICONS.
     */
    public enum ImageSpec {
        /**
         * Ordinals follow that order: TOOLS is 0, BACKGROUND 4 and OTHER 7, so this order must
         * match both lists.
         */
        TOOLS, COLLAGE, FRAMES, STYLES, BACKGROUND, STICKER, FUNNY, OTHER
    }

    /**
     * Editor options. The level 1 lists index values(): tools from 0, styles from 7, stickers
     * from 11, others from 32, collage tools from 35, funny from 44 (labels in R.array.tools_fnc_groups_*).
     */
    public enum OptionSpec {
        /**
         * The order of values() matters: ADD_PHOTO to BLUR are 0 to 6, EFFECTS is 7, HAT 11,
         * HALLOWEN 32, COLLAGE1 35 and FUNNY_FACE_CAT 44. A constant added or moved before one of
         * these shifts every later index, and the level 1 lists would then open the wrong option.
         */
        ADD_PHOTO, TEXT, CAPTION, BORDER, PAINT_TOOL, MARGIN, BLUR,
        EFFECTS, TRACE, LOVE_TEXT, TROLL_FACE,
        HAT, HAIR, GLASSESS, BEARD, VALENTINE, LOVE, FLOWER, SMILEYS_O, SMILEYS_B, SMILEYS_C_O,
        SMILEYS_C_W, SNOWMAN, SMAXS_BALL, XMAS_TREE, XMAS_MAN, ANIMAL, PANDA, VEHICLE, MONSTER, TREE, CHIBI,
        HALLOWEN, RATING, MORE_FRAMES,
        COLLAGE1, COLLAGE2, COLLAGE3, COLLAGE4, COLLAGE5, COLLAGE6, COLLAGE7, COLLAGE8, COLLAGE9,
        FUNNY_FACE_CAT, FUNNY_FACE_EAR, FUNNY_FACE_HAND, FUNNY_FACE_LIP, FUNNY_FACE_OTHER,
        /**
         * From BACKGROUND (49) on, the constants lie after the indexed ranges, so adding new ones
         * at the end leaves those ranges intact.
         */
        BACKGROUND, AUTUMN_AB, BEACH_AB, BILLBOARD_AB, BIRTHDAY_AB, COUPLE_AB, HALLOWEEN_AB, LOVE_AB,
        MEN_AB, NATURE_AB, NOEN_AB, VALENTINE_AB, WEDDING_AB, WINTER_AB,
        BABY_DISPLAY, BABY_SCHOOLS, BABY_OTHER,
        FACECHANGE_MEN, FACECHANGE_WOMEN, FACECHANGE_BABY, FACECHANGE_OTHER,
        FLOWER_FRAME_BLUE, FLOWER_FRAME_GREEN, FLOWER_FRAME_ORANGES, FLOWER_FRAME_PINK,
        FLOWER_FRAME_PURPLE, FLOWER_FRAME_RED, FLOWER_FRAME_WHITE, FLOWER_FRAME_OTHER,
        FUNNY_ALL, FUNNY_ANIMAL, FUNNY_CARTOON, FUNNY_FAMOUS, FUNNY_GIRL, FUNNY_OTHER, FUNNY_PHONE
    }

    /**
     * Returns false when no network is active or the active one is not yet connected, for example
     * while it is still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check below.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkError(Activity activity) {
        // Shows a short toast only; nothing here retries the request.
        Toast.makeText(activity, R.string.feather_store_connection_problem, Toast.LENGTH_SHORT).show();
    }

    /**
     * The stream is the disk-cached file for a web image that has already been loaded, or else the
     * parsed URL as given; the chooser title is a fixed English string.
     */
    public static void shareImage(Activity activity, String imageUrl) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, localUri(Uri.parse(imageUrl)));
        activity.startActivity(Intent.createChooser(share, "Share image using"));
    }

    /**
     * Opens the editor on the image; the home screen handles its result as request 100.
     */
    public static void openEditor(Activity activity, Uri uri) {
        // The uri is first mapped to a local copy if one exists; the caller's onActivityResult
        // must match request code 100.
        activity.startActivityForResult(new Intent(activity, FaceSwapCreativeActivity.class).setData(localUri(uri)), 100);
    }

    /**
     * A web image's local copy, the file the image loader keeps on disk for it; any other uri
     * (or a web image not loaded yet) as it is.
     */
    private static Uri localUri(Uri uri) {
        File copy = uri.toString().startsWith("http")
                ? DiskCacheUtils.findInCache(uri.toString(), ImageLoader.getInstance().getDiskCache()) : null;
        return copy != null ? Uri.fromFile(copy) : uri;
    }

    /**
     * The app's folder in its external files (the camera writes its shot here).
     */
    public static File getAppFolder() {
        File dir = FaceSwapApplication.getInstance().getExternalFilesDir(null);
        // Created if absent on every call; the folder lies in the app's external files, which the
        // system deletes when the app is uninstalled.
        dir.mkdirs();
        return dir;
    }

    /**
     * The folder the editor saves into and the gallery lists.
     */
    public static File getPhotoDir() {
        // Not created here; getSavePath creates it before use, and other callers must create it or
        // handle its absence.
        return new File(getAppFolder(), "Photos");
    }

    /**
     * A new file in the photos folder: JPEG for a resized save, PNG for the original.
     */
    public static String getSavePath(boolean resized) {
        File dir = getPhotoDir();
        // Created here so the returned path can be written to straight away.
        dir.mkdirs();
        // The extension alone marks the kind of save, ".jpg" for resized and ".png" for original,
        // after "FaceSwap_" and the time stamp.
        return new File(dir, "FaceSwap_" + getTimeStamp() + (resized ? ".jpg" : ".png")).getAbsolutePath();
    }

    /**
     * Neither wallpaper folder is created here.
     */
    public static File getWallpaperDir() {
        return new File(getAppFolder(), "Wallpaper");
    }

    public static File getSavedWallpaperDir() {
        return new File(getAppFolder(), "SavedWallpapers");
    }

    public static String getTimeStamp() {
        // Year, month and day, then hours, minutes and seconds, then milliseconds; Locale.US keeps
        // the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The credits part of the about screen's text (HTML).
     */
    public static String getAboutCredits(Context context) {
        return context.getString(R.string.util_about_credits);
    }

    public static boolean isAnimationSupported() {
        // True from API 14 (Ice Cream Sandwich) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isDelayedAnimation() {
        // True from API 16 (Jelly Bean) on, a stricter check than isAnimationSupported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
