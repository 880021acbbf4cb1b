// Small working replacement for the Yalantis context menu's click listener: reports the clicked row's position.
package com.yalantis.contextmenu.lib.a;

import android.view.View;

public interface c_2 {
    void a(View clickedView, int position);
}
