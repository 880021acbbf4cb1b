// Small working replacement for the Yalantis context menu's settings: action bar height, rows, closing on outside touch.
package com.yalantis.contextmenu.lib;

import java.util.List;

public class MenuParams {
    int actionBarSize;
    List<MenuObject> menuObjects;
    boolean closableOutside;

    /** The menu opens this many pixels below the top, under the action bar. */
    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    /** Whether a touch outside the rows closes the menu. */
    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
