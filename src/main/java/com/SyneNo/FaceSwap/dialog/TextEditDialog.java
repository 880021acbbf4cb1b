/*
 * Edits styled text in one of two modes. In TEXT mode the result is turned into a bitmap layer; in
 * CAPTION mode it is passed on as a caption style. onCreate loads the mode's stored size, text,
 * color and font path from PreferenceStore, falling back to the field defaults, applies them to
 * the EditText, wires every control to onClick, and loads the font list and typeface. onClick
 * changes the shared state: fontSize, textColor, typeface and currentItem. Back and Next walk the
 * items list to swap the background. Font size and font choice are saved at once. Apply captures
 * the result, saves text and color, marks the host activity unsaved and dismisses the dialog.
 */
package com.SyneNo.FaceSwap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.SyneNo.FaceSwap.widget.ColorPickerDialog;
import com.entertaiment.bubbleLib.menu.BubbleMenu;
import com.entertaiment.bubbleLib.menu.BubbleMenuItem;
import com.qicklymmo.entertaiment.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditDialog extends Dialog implements View.OnClickListener {
    String logTag = "SweetEditTextDialog";
    /**
     * The constructor replaces this with an integer resource, and onCreate may replace that with a
     * stored size.
     */
    private int fontSize = 25;
    private String text = "";
    private int textColor = Color.BLACK;
    /**
     * Asset path used when no font path is stored for the mode.
     */
    private String fontPath = "fonts/victoria.ttf";
    private Activity activity;
    private Button nextButton;
    private Button backButton;
    private Button boldButton;
    private Button italicButton;
    private Button boldItalicButton;
    private Button normalButton;
    private Button cancelButton;
    private Button applyButton;
    private Button fontButton;
    private ImageView leftGravityView;
    private ImageView centerGravityView;
    private ImageView colorButton;
    private ImageView decreaseView;
    private ImageView increaseView;
    private EditText editText;
    private TextView fontSizeView;
    /**
     * Its URL's last path segment picks the EditText background drawable in TEXT mode.
     */
    private ImageItem currentItem;
    private List<ImageItem> items;
    /**
     * Selects the CAPTION_* or TEXT_* preference keys throughout, as well as the Apply behaviour.
     */
    private AppUtils.OptionSpec mode;
    /**
     * Null until onCreate loads fontPath or a font is picked; setTypeface(null, style) falls back
     * to the default family in that style.
     */
    Typeface typeface;
    /**
     * Filled in onCreate; menu item IDs index into this list.
     */
    List<String> fontNames;


    public TextEditDialog(Activity activity, AppUtils.OptionSpec mode, ImageItem currentItem, List<ImageItem> items) {
        super(activity, R.style.PauseDialogTheme);
        this.activity = activity;
        this.currentItem = currentItem;
        this.items = items;
        this.mode = mode;
        fontSize = this.activity.getResources().getInteger(R.integer.message_box_text_default_size);
    }


    public static void dimDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dimAmount runs from 0 to 1, so 0.9 darkens the content behind the dialog heavily.
        lp.dimAmount = 0.9f;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Lists file names in the assets "fonts" folder; a listing error propagates to the caller's
     * catch.
     */
    private List<String> loadFontNames() throws Exception {
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(activity.getAssets().list("fonts")));
        return list;
    }

    private void updateBackground() {
        try {

            if (currentItem != null && currentItem.getUrl() != null) {

                Uri uri = Uri.parse(currentItem.getUrl());
                // For a last segment "Star.PNG": lowercased to "star.png", ".png" removed to give
                // "star", then the drawable "face_swap_star" is looked up. replace removes every
                // ".png" occurrence, not only a suffix.
                String fileName = uri.getLastPathSegment().toLowerCase().replace(".png", "");
                int drawableID = activity.getResources().getIdentifier("face_swap_" + fileName, "drawable", activity.getPackageName());

                // getIdentifier returns 0 when no such drawable exists
                if (drawableID != 0) {
                    editText.setBackgroundResource(drawableID);
                } else {
                    editText.setBackgroundResource(R.drawable.face_swap_transparent_pattern);
                }
            } else if (currentItem == null) {
                editText.setBackgroundResource(R.drawable.face_swap_transparent_pattern);
            }
        } catch (Exception ex) {
            // Any error, such as a URL with no path segment, is printed and leaves the background
            // as it was.
            ex.printStackTrace();
        }
    }


    void showColorPicker() {
        // Opens with the current color. The chosen color is shown at once but saved only on Apply,
        // through getCurrentTextColor.
        new ColorPickerDialog(this.activity, textColor, false, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onCancel(ColorPickerDialog cpDialog) {
            }

            @Override
            public void onOk(ColorPickerDialog dialog, int color) {
                textColor = color;
                editText.setTextColor(textColor);
            }
        }).show();
    }

    public void showFontPicker(View v) {
        try {
            // One menu item per font, all with the same label and icon. Each item ID is the font's
            // index in fontNames, which is how the click handler finds the file.
            BubbleMenu bubbleMenu = new BubbleMenu(this.activity, LinearLayout.VERTICAL);

            if (fontNames != null && !fontNames.isEmpty()) {
                int index = 0;
                for (String fn : fontNames) {
                    LogUtils.log(logTag, "aplist" + fn);
                    bubbleMenu.addItem(new BubbleMenuItem(index,
                            activity.getString(R.string.face_swap_app_name),
                            activity.getResources().getDrawable(R.drawable.face_swap_btn_add)), "fonts/" + fn);
                    index++;
                }

                bubbleMenu.setOnMenuItemClickListener(new BubbleMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(BubbleMenu bubbleMenu, int index, int itemId) {


                        // The chosen font is saved right away under the mode's key, before Apply;
                        // Cancel does not undo it.
                        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontNames.get(itemId));
                        editText.setTypeface(typeface);
                        if (mode == AppUtils.OptionSpec.CAPTION) {
                            PreferenceStore.setString(AppUtils.CAPTION_FONT_PATH, "fonts/" + fontNames.get(itemId));
                        } else {
                            PreferenceStore.setString(AppUtils.TEXT_FONT_PATH, "fonts/" + fontNames.get(itemId));
                        }
                    }
                });

                // Nothing is shown when the font list is null or empty.
                bubbleMenu.show(v);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Steps to the previous item, stopping at the first: index 3 becomes 2, and index
                // 0 stays 0.
                int i = items.indexOf(currentItem);

                if (i > 0)
                    i--;

                currentItem = items.get(i);
                updateBackground();
                break;

            case R.id.btn_cancel:
                // Cancel resets the field's style and gravity but leaves stored preferences
                // untouched.
                editText.setTypeface(null, Typeface.NORMAL);
                editText.setGravity(Gravity.LEFT);
                this.dismiss();
                break;
            case R.id.btn_next:
                i = items.indexOf(currentItem);

                LogUtils.log("btn_next", items.size() + ("btn_next: " +  + i + (currentItem != null)));
                // Advances only while i is below size - 1; for example, with 5 items index 4 stays
                // at 4.
                if (i < items.size() - 1)
                    i++;
                currentItem = items.get(i);
                updateBackground();
                break;
            case R.id.btn_type_bold:
                this.editText.setTypeface(typeface, Typeface.BOLD);
                break;
            case R.id.btn_type_italic:
                this.editText.setTypeface(typeface, Typeface.ITALIC);
                break;
            case R.id.btn_type_bi:
                this.editText.setTypeface(typeface, Typeface.BOLD_ITALIC);
                break;
            case R.id.btn_type_n:
                this.editText.setTypeface(typeface, Typeface.NORMAL);
                break;
            case R.id.btn_gravity_left:
                // CENTER_VERTICAL sets no horizontal gravity, so the text keeps its default start
                // alignment while centred vertically.
                editText.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case R.id.btn_gravity_center:
                editText.setGravity(Gravity.CENTER);
                break;
            case R.id.btn_font_selector:
                // The font menu is anchored to the Apply button, not the font button.
                this.showFontPicker(this.applyButton);
                break;
            case R.id.btn_color_selector:
                this.showColorPicker();
                break;
            case R.id.btn_sub:
                // Size changes are persisted immediately under the mode's key, before Apply. The
                // size stays at 1 or above.
                if (fontSize > 1)
                    fontSize--;
                if (mode == AppUtils.OptionSpec.CAPTION) {
                    PreferenceStore.setInt(AppUtils.CAPTION_FONT_SIZE, fontSize);
                } else {
                    PreferenceStore.setInt(AppUtils.TEXT_FONT_SIZE, fontSize);
                }
                fontSizeView.setText(activity.getString(R.string.face_swap_fontsize) + ": " + fontSize);
                this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                break;
            case R.id.btn_add:
                // There is no upper limit on the size; each step is saved at once.
                fontSize++;
                if (mode == AppUtils.OptionSpec.CAPTION) {
                    PreferenceStore.setInt(AppUtils.CAPTION_FONT_SIZE, fontSize);
                } else {
                    PreferenceStore.setInt(AppUtils.TEXT_FONT_SIZE, fontSize);
                }
                fontSizeView.setText(activity.getString(R.string.face_swap_fontsize) + ": " + fontSize);
                this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                break;
            case R.id.btn_apply:
                this.editText.clearComposingText();
                // The field stops taking focus and input once Apply is pressed.
                this.editText.setFocusable(false);
                this.editText.setFocusableInTouchMode(false);

                if (mode == AppUtils.OptionSpec.TEXT) {
                    editText.setDrawingCacheEnabled(true);
                    // The drawing cache is copied so that the layer bitmap does not depend on the
                    // cache destroyed below.
                    Bitmap b = Bitmap.createBitmap(editText.getDrawingCache());
                    editText.setDrawingCacheEnabled(false);
                    if (activity instanceof FaceSwapCreativeActivity) {
                        ((FaceSwapCreativeActivity)activity).addBitmapLayer(b, false);
                    }
                    editText.destroyDrawingCache();
                    PreferenceStore.setString(AppUtils.TEXT_CONTENT, editText.getText().toString());
                    PreferenceStore.setInt(AppUtils.TEXT_COLOR, editText.getCurrentTextColor());
                } else {
                    // In CAPTION mode, the caption text and color are saved only when the host is
                    // a FaceSwapCreativeActivity.
                    if (activity instanceof FaceSwapCreativeActivity) {
                        ((FaceSwapCreativeActivity)activity).setCaptionStyle(
                                editText.getText().toString(),
                                fontSize,
                                editText.getCurrentTextColor(),
                                editText.getTypeface(),
                                editText.getGravity());

                        PreferenceStore.setString(AppUtils.CAPTION_TEXT, editText.getText().toString());
                        PreferenceStore.setInt(AppUtils.CAPTION_COLOR, editText.getCurrentTextColor());
                    }
                }

                // Any Apply marks the creative screen as having unsaved changes.
                if (activity instanceof FaceSwapCreativeActivity) {
                    ((FaceSwapCreativeActivity) activity).setSaved(false);
                }
                this.dismiss();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features must precede
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swap_message_box);
        // Dimming is set after the window has its content.
        dimDialog(this);

        editText = (EditText) findViewById(R.id.ed_content);
        nextButton = (Button) findViewById(R.id.btn_next);
        boldButton = (Button) findViewById(R.id.btn_type_bold);
        backButton = (Button) findViewById(R.id.btn_back);
        boldItalicButton = (Button) findViewById(R.id.btn_type_bi);
        italicButton = (Button) findViewById(R.id.btn_type_italic);
        normalButton = (Button) findViewById(R.id.btn_type_n);
        leftGravityView = (ImageView) findViewById(R.id.btn_gravity_left);
        centerGravityView = (ImageView) findViewById(R.id.btn_gravity_center);
        colorButton = (ImageView) findViewById(R.id.btn_color_selector);
        fontButton = (Button) findViewById(R.id.btn_font_selector);
        decreaseView = (ImageView) findViewById(R.id.btn_sub);
        increaseView = (ImageView) findViewById(R.id.btn_add);
        applyButton = (Button) findViewById(R.id.btn_apply);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        fontSizeView = (TextView) findViewById(R.id.tv_font_size);
        this.editText.clearComposingText();


        if (mode == AppUtils.OptionSpec.CAPTION) {
            if (activity instanceof FaceSwapCreativeActivity) {
                // The white pattern is multiplied by the host's overlay color, so the caption
                // preview takes that tint.
                int backgroundColor = ((FaceSwapCreativeActivity)activity).getOverlayColor();
                LogUtils.log(logTag, "color: " + backgroundColor);
                editText.setBackgroundResource(R.drawable.face_swap_white_pattern);
                editText.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
            }
            // Captions have no item navigation, so Back and Next are hidden.
            backButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            // Stored values override the defaults; caption and text settings are kept under
            // separate keys.
            fontSize = PreferenceStore.getInt(AppUtils.CAPTION_FONT_SIZE, fontSize);
            text = PreferenceStore.getString(AppUtils.CAPTION_TEXT, text);
            textColor = PreferenceStore.getInt(AppUtils.CAPTION_COLOR, textColor);
            fontPath = PreferenceStore.getString(AppUtils.CAPTION_FONT_PATH, fontPath);
        } else {
            // TEXT mode takes its background from currentItem.
            updateBackground();
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            fontSize = PreferenceStore.getInt(AppUtils.TEXT_FONT_SIZE, fontSize);
            text = PreferenceStore.getString(AppUtils.TEXT_CONTENT, text);
            textColor = PreferenceStore.getInt(AppUtils.TEXT_COLOR, textColor);
            fontPath = PreferenceStore.getString(AppUtils.TEXT_FONT_PATH, fontPath);
        }

        // The loaded settings go onto the field before the listeners and font are set up.
        editText.setTextColor(textColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        editText.setText(text);

        fontSizeView.setText(activity.getString(R.string.face_swap_fontsize) + ": " + fontSize);
        nextButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        boldItalicButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        leftGravityView.setOnClickListener(this);
        centerGravityView.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        decreaseView.setOnClickListener(this);
        increaseView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        try {
            // Font listing and typeface loading share one try block. If listing fails, the
            // typeface is not loaded and stays null, and the font picker shows nothing.
            fontNames = loadFontNames();

            typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
            this.editText.setTypeface(typeface);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
