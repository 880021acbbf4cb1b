// Small working replacement for the Yalantis context menu's click listener: reports the clicked row's position.
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
