/*
 * Lets the user tune list settings through three seek bars (gap, scroll speed, divider height) and
 * four spinners (fill-gap color, divider color, manual and auto scroll speed), and passes each
 * change straight to the host activity through CustomizeCallbacks. The lifecycle order matters:
 * onAttach captures the activity as callbacks, onCreate loads the scrollFaster int array, and
 * onCreateView binds the views and then runs setUpViews. setUpViews restores the stored progress
 * values and spinner positions from PreferenceStore. The listeners record every change in the
 * progress and position fields, and onDestroy writes those fields back under the same keys that
 * setUpViews reads.
 */
package com.SyneNo.FaceSwap.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.adapter.FaceSwapCustomizeSpinnersAdapter;
import com.SyneNo.FaceSwap.model.ColorOption;
import com.SyneNo.FaceSwap.screen.PrefKey;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions;

import java.util.ArrayList;
import java.util.List;

public class FaceSwapCustomizeFragment extends Fragment {

    private static final String TAG = FaceSwapCustomizeFragment.class.getSimpleName();

    /**
     * Host activity, cast in onAttach. Every listener event is forwarded to it, so no listener may
     * fire before onAttach has run.
     */
    private CustomizeCallbacks callbacks;

    public static Fragment newInstance() {
        return new FaceSwapCustomizeFragment();
    }

    /**
     * Change the gap between lists
     */
    SeekBar gapSeekBar;
    TextView gapValueText;

    /**
     * Velocity scroll
     */
    SeekBar speedSeekBar;
    TextView speedValueText;

    /**
     * Height dividers
     */
    SeekBar divHeightSeekBar;
    TextView divHeightValueText;

    /**
     * Fill gap, scroll modes and dividers
     */
    Spinner fillGapSpinner;
    Spinner scrollSpinner;
    Spinner autoScrollSpinner;
    Spinner dividerSpinner;
    /**
     * Holds only the adapter of the spinner set up most recently; each spinner keeps the adapter
     * it was given in setUpSpinner.
     */
    private FaceSwapCustomizeSpinnersAdapter spinnerAdapter;
    /**
     * Rebuilt with the same three entries by both setUpFillGapSpinner and setUpDividerSpinner, so
     * a position picks the same option in either spinner.
     */
    private List<ColorOption> colorOptions;
    /**
     * Rebuilt with the same two entries by both scroll spinner setups, so a position means the
     * same speed in the manual and auto spinners.
     */
    private List<ColorOption> scrollOptions;

    /**
     * Loaded from the scrollFaster resource in onCreate and indexed by ScrollConfigOptions config
     * values in createScrollOptions, so it must be set before setUpViews runs.
     */
    private int[] scrollSpeeds;
    /**
     * Last selected spinner positions. Only spinnerListener updates them, and onDestroy persists
     * them; each stays 0 until a selection event arrives for its spinner.
     */
    private int fillGapPosition;
    private int autoScrollPosition;
    private int manualScrollPosition;
    private int dividerPosition;

    /**
     * Current seek bar values. loadProgress fills them, seekBarListener updates them, and
     * onDestroy persists them.
     */
    private int gapProgress;
    private int speedProgress;
    private int divHeightProgress;

    /**
     * One listener serves all three seek bars and dispatches on the view id. For example, moving
     * the gap bar to 12 stores gapProgress = 12, shows "12" and calls callbacks.setGap(12). Events
     * from any other id are ignored.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    switch (seekBar.getId()) {
                        case R.id.seekBarGap:
                            gapProgress = progress;
                            gapValueText.setText(String.valueOf(progress));
                            callbacks.setGap(progress);
                            break;
                        case R.id.seekBarSpeed:
                            speedProgress = progress;
                            speedValueText.setText(String.valueOf(progress));
                            callbacks.setScrollSpeed(progress);
                            break;
                        case R.id.seekBarDivHeight:
                            divHeightProgress = progress;
                            divHeightValueText.setText(String.valueOf(progress));
                            callbacks.setDividerHeight(progress);
                            break;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };

    /**
     * One listener serves all four spinners. The position picks an entry from colorOptions or
     * scrollOptions, so it must lie within the three color entries or the two scroll entries those
     * lists hold.
     */
    private AdapterView.OnItemSelectedListener spinnerListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int color;
                    Drawable drawable;

                    switch (parent.getId()) {
                        case R.id.fillGapSpinner:
                            fillGapPosition = position;
                            // Example: position 1 picks the INSET option, whose color is resolved
                            // against the activity before it is passed on.
                            color = colorOptions.get(position).resolveColor(getActivity());
                            callbacks.setFillGapColor(color);
                            break;
                        case R.id.dividerSpinner:
                            dividerPosition = position;
                            color = colorOptions.get(position).resolveColor(getActivity());
                            // A resolved white divider is sent as the transparent system color
                            // instead, so the drawable built below draws nothing visible.
                            if(color == Color.WHITE){
                                color = getResources().getColor(android.R.color.transparent);
                            }
                            drawable = new ColorDrawable(color);
                            callbacks.setDividerDrawable(drawable);
                            break;
                        case R.id.autoScrollSpinner:
                            autoScrollPosition = position;
                            // The int value is the scrollFaster entry stored with the option in
                            // createScrollOptions; for example, position 0 sends the entry at
                            // RIGHT's config value.
                            int scrollSpeed = scrollOptions.get(position).getIntValue();
                            callbacks.setAutoScrollMode(scrollSpeed);
                            break;
                        case R.id.scrollSpinner:
                            manualScrollPosition = position;
                            int manualScrollSpeed = scrollOptions.get(position).getIntValue();
                            callbacks.setManualScrollMode(manualScrollSpeed);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    /**
     * Gives the spinner a new adapter carrying the title, and attaches the shared listener before
     * returning it. The caller's setSelection therefore runs with the listener already in place.
     */
    private Spinner setUpSpinner(Spinner spinner, List<ColorOption> colorOptions, String title) {
        spinnerAdapter = new FaceSwapCustomizeSpinnersAdapter(getActivity(), colorOptions, title);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
        return spinner;
    }

    /**
     * Runs from onCreateView and from reload, after the views are bound. Any exception is printed,
     * and the remaining steps are skipped, leaving the later controls unset.
     */
    private void setUpViews() {
        try {
            //Load stored progress values
            loadProgress();
            //Set values to be displayed
            updateValueTexts();
            applyProgress();

            //Setup spinners for listbuddies
            setUpSpinners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On first setup each bar gets its value before its listener is attached, so restoring a value
     * triggers no callbacks. On reload the listener is already attached, so a changed value passes
     * through seekBarListener and reaches the host.
     */
    private void applyProgress() {
        gapSeekBar.setProgress(gapProgress);
        gapSeekBar.setOnSeekBarChangeListener(seekBarListener);

        speedSeekBar.setProgress(speedProgress);
        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);

        divHeightSeekBar.setProgress(divHeightProgress);
        divHeightSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void updateValueTexts() {
        gapValueText.setText(String.valueOf(gapProgress));
        speedValueText.setText(String.valueOf(speedProgress));
        divHeightValueText.setText(String.valueOf(divHeightProgress));
    }

    /**
     * Reads the three stored values through PreferenceStore, using the same keys that onDestroy
     * writes.
     */
    private void loadProgress() {
        gapProgress = PreferenceStore.getIntValue(PrefKey.GAP_PROGRESS);
        speedProgress = PreferenceStore.getIntValue(PrefKey.SPEED_PROGRESS);
        divHeightProgress = PreferenceStore.getIntValue(PrefKey.DIV_HEIGHT_PROGRESS);
    }

    /**
     * Each step builds its option list before setting up its spinner, so both scroll spinners need
     * scrollSpeeds to be loaded already.
     */
    private void setUpSpinners() {

        setUpFillGapSpinner();
        setUpManualScrollSpinner();
        setUpAutoScrollSpinner();
        setUpDividerSpinner();
    }

    private void setUpFillGapSpinner() {
        colorOptions = createColorOptions();
        // Restores the stored position, which indexes the three entries from createColorOptions.
        setUpSpinner(fillGapSpinner, colorOptions, getString(R.string.face_swap_fillgap)).setSelection(PreferenceStore.getIntValue(PrefKey.FILL_GAP_POSITION));
    }

    private void setUpManualScrollSpinner() {
        scrollOptions = createScrollOptions();
        setUpSpinner(scrollSpinner, scrollOptions, getString(R.string.face_swap_manual_fast_scroll)).setSelection(PreferenceStore.getIntValue(PrefKey.MANUAL_SCROLL_POSITION));
    }

    private void setUpAutoScrollSpinner() {
        scrollOptions = createScrollOptions();
        setUpSpinner(autoScrollSpinner, scrollOptions, getString(R.string.face_swap_auto_fast_scroll)).setSelection(PreferenceStore.getIntValue(PrefKey.AUTO_SCROLL_POSITION));
    }

    private void setUpDividerSpinner() {
        colorOptions = createColorOptions();
        setUpSpinner(dividerSpinner, colorOptions, getString(R.string.face_swap_dividers)).setSelection(PreferenceStore.getIntValue(PrefKey.DIVIDERS_POSITION));
    }

    /**
     * Builds two options in fixed order, right then left, each carrying the scrollFaster entry at
     * that direction's config value. Spinner position 0 therefore means RIGHT and position 1 means
     * LEFT.
     */
    private List<ColorOption> createScrollOptions() {
        return new ArrayList<ColorOption>() {{
            add(new ColorOption(getString(R.string.face_swap_right), Integer.valueOf(scrollSpeeds[ScrollConfigOptions.RIGHT.getConfigValue()])));
            add(new ColorOption(getString(R.string.face_swap_left), Integer.valueOf(scrollSpeeds[ScrollConfigOptions.LEFT.getConfigValue()])));
        }};
    }

    /**
     * Builds three options in fixed order (black, inset, empty), so stored positions 0, 1 and 2
     * refer to them in that order.
     */
    private List<ColorOption> createColorOptions() {
        return new ArrayList<ColorOption>() {{
            add(new ColorOption(getString(R.string.face_swap_black), FaceSwapCustomizeSpinnersAdapter.BackgroundType.BLACK));
            add(new ColorOption(getString(R.string.face_swap_transparency), FaceSwapCustomizeSpinnersAdapter.BackgroundType.INSET));
            add(new ColorOption(getString(R.string.face_swap_empty), FaceSwapCustomizeSpinnersAdapter.BackgroundType.EMPTY));
        }};
    }

    /**
     * Contract the host activity must implement; onAttach rejects any activity that does not. The
     * methods receive raw seek bar progress, a resolved color or drawable, or a scrollFaster
     * value.
     */
    public interface CustomizeCallbacks {
        void setScrollSpeed(int progress);

        void setDividerDrawable(Drawable drawable);

        void setGap(int progress);

        void setFillGapColor(int color);

        void setDividerHeight(int progress);

        void setAutoScrollMode(int scrollmode);

        void setManualScrollMode(int scrollmode);
    }

    /**
     * Fails at once with a ClassCastException naming the activity when the activity does not
     * implement CustomizeCallbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (CustomizeCallbacks) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + CustomizeCallbacks.class.getSimpleName());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be loaded before onCreateView, because createScrollOptions indexes this array
        // during setup.
        scrollSpeeds = getActivity().getResources().getIntArray(R.array.scrollFaster);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.face_swap_fragment_customize, container, false);

        gapSeekBar = (SeekBar) v.findViewById(R.id.seekBarGap);
        gapValueText = (TextView) v.findViewById(R.id.seekBarGapValue);

        speedSeekBar = (SeekBar) v.findViewById(R.id.seekBarSpeed);
        speedValueText = (TextView) v.findViewById(R.id.seekBarSpeedValue);

        divHeightSeekBar = (SeekBar) v.findViewById(R.id.seekBarDivHeight);
        divHeightValueText = (TextView) v.findViewById(R.id.seekBarDivHeightValue);

        fillGapSpinner = (Spinner) v.findViewById(R.id.fillGapSpinner);
        scrollSpinner = (Spinner) v.findViewById(R.id.scrollSpinner);
        autoScrollSpinner = (Spinner) v.findViewById(R.id.autoScrollSpinner);
        dividerSpinner = (Spinner) v.findViewById(R.id.dividerSpinner);

        // Runs only after every view has been found, since each setup step writes to them.
        setUpViews();

        return v;
    }

    /**
     * Persists the progress and position fields so the next setUpViews restores them. The values
     * reflect the last listener event, or what loadProgress read if nothing changed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //Store preferences
        PreferenceStore.setIntValue(PrefKey.GAP_PROGRESS, gapProgress);
        PreferenceStore.setIntValue(PrefKey.SPEED_PROGRESS, speedProgress);
        PreferenceStore.setIntValue(PrefKey.DIV_HEIGHT_PROGRESS, divHeightProgress);

        //Store positions
        PreferenceStore.setIntValue(PrefKey.FILL_GAP_POSITION, fillGapPosition);
        PreferenceStore.setIntValue(PrefKey.MANUAL_SCROLL_POSITION, manualScrollPosition);
        PreferenceStore.setIntValue(PrefKey.AUTO_SCROLL_POSITION, autoScrollPosition);
        PreferenceStore.setIntValue(PrefKey.DIVIDERS_POSITION, dividerPosition);
    }

    /**
     * Re-reads the stored values and rebuilds the spinners. The views must already exist, which
     * means onCreateView must have run.
     */
    public void reload() {
        setUpViews();
    }
}
