// Small working replacement for the Yalantis context menu: a dialog of icon+title rows at the top right; a click reports its position.
package com.yalantis.contextmenu.lib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

public class ContextMenuDialogFragment extends DialogFragment {
    /** The tag the menu is shown under. */
    public static final String TAG = "ContextMenuDialogFragment";

    private MenuParams params;
    private OnMenuItemClickListener listener;

    public static ContextMenuDialogFragment newInstance(MenuParams params) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.params = params;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        // All rows are built and shown at once with no animation, unlike the Yalantis context
        // menu, which animates its rows in when it opens.
        for (int i = 0; i < params.menuObjects.size(); i++) {
            final int position = i;
            MenuObject object = params.menuObjects.get(i);
            LinearLayout row = new LinearLayout(getActivity());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            row.setPadding(pad, pad, pad, pad);
            if (object.title != null) {
                TextView title = new TextView(getActivity());
                title.setText(object.title);
                title.setTextColor(Color.WHITE);
                title.setPadding(0, 0, pad, 0);
                row.addView(title);
            }
            ImageView icon = new ImageView(getActivity());
            icon.setImageResource(object.iconRes);
            row.addView(icon, new LinearLayout.LayoutParams(pad * 6, pad * 6));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) listener.onMenuItemClick(v, position);
                }
            });
            menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        menu.setBackgroundColor(0xDD222222);
        return menu;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP | Gravity.END);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.y = params.actionBarSize;
        window.setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(params.closableOutside);
    }
}
