// Small working replacement for ResideMenu: a side menu behind the activity's content; opening shrinks the content to uncover it.
package com.special.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final LinearLayout[] menus = new LinearLayout[2];
    private View content;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;

    public ResideMenu(Activity activity) {
        super(activity);
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            menus[direction] = new LinearLayout(activity);
            menus[direction].setOrientation(LinearLayout.VERTICAL);
            menus[direction].setVisibility(GONE);
            addView(menus[direction], new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | (direction == DIRECTION_LEFT ? Gravity.START : Gravity.END)));
        }
        setVisibility(GONE);
    }

    /** Puts the menu behind the activity's content, in its decor view. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    /** This menu opens only through openMenu, never by a swipe, so there is nothing to disable. */
    public void setSwipeDirectionDisable(int direction) {
    }

    /**
     * Unlike the ResideMenu library, which closes an open menu when the shrunken content is
     * tapped, this stub lets taps on the content reach the content, so only closeMenu shuts the
     * menu.
     */
    public void openMenu(int direction) {
        opened = true;
        setVisibility(VISIBLE);
        menus[direction].setVisibility(VISIBLE);
        menus[1 - direction].setVisibility(GONE);
        // The content shrinks towards the side away from the menu.
        content.setPivotX(direction == DIRECTION_RIGHT ? 0 : content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.animate().scaleX(scaleValue).scaleY(scaleValue);
        if (menuListener != null) menuListener.openMenu();
    }

    public void closeMenu() {
        opened = false;
        content.animate().scaleX(1f).scaleY(1f).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!opened) setVisibility(GONE);
            }
        });
        if (menuListener != null) menuListener.closeMenu();
    }

    public boolean isOpened() {
        return opened;
    }
}
