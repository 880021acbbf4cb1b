/*
 * Feeds a Spinner from a list of ColorOption objects that it holds by reference, so changes to
 * that list show after notifyDataSetChanged. The closed view and each dropdown row are platform
 * TextView layouts whose text is rebuilt on every bind, so recycled views keep nothing from their
 * last option.
 */
package com.SyneNo.FaceSwap.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SyneNo.FaceSwap.model.ColorOption;

import java.util.List;

/**
 * Spinner of the wallpaper customization: the closed spinner shows its title and the chosen
 * option, the open list each option's label.
 */
public class FaceSwapCustomizeSpinnersAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ColorOption> options;
    private String title;

    public FaceSwapCustomizeSpinnersAdapter(Activity activity, List<ColorOption> options, String title) {
        this.inflater = LayoutInflater.from(activity);
        this.options = options;
        this.title = title;
    }

    public enum BackgroundType {
        BLACK, INSET, EMPTY
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform spinner item layout's root is a TextView, which is why the view is cast
            // directly below; with title "Speed" and label "Fast" it reads "Speed: Fast".
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ((TextView) convertView).setText(title + ": " + options.get(position).getLabel());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The dropdown row shows the label alone, without the title prefix used by the closed
            // view.
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(options.get(position).getLabel());
        return convertView;
    }
}
