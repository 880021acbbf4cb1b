// Small working replacement for the Yalantis context menu's row: an optional title and an icon.
package com.yalantis.contextmenu.lib;

public class MenuObject {
    final String title;
    int iconRes;

    public MenuObject() {
        this(null);
    }

    public MenuObject(String title) {
        this.title = title;
    }

    /** Sets the row's icon from a drawable resource. */
    public void setResource(int iconRes) {
        this.iconRes = iconRes;
    }
}
