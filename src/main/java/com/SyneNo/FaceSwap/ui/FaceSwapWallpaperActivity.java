/*
 * Hosts a list fragment and an optional customize fragment in one container, and forwards each
 * customize callback to the list fragment whenever it is attached. onCreate does its setup only
 * when AdConfig.isVerified passes: it reads the online extra into wallpaperMode to pick the action
 * bar title and adds the list fragment on first creation. Menu actions toggle the customize panel,
 * reset the list, open the info screen or flip the open-activities flag. Fragments are found by
 * their FragmentTarget tag, so every lookup depends on showFragment adding them under
 * target.toString().
 */
package com.SyneNo.FaceSwap.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.fragments.FaceSwapCustomizeFragment;
import com.SyneNo.FaceSwap.fragments.FaceSwapListBuddiesFragment;
import com.SyneNo.FaceSwap.screen.FragmentTarget;
import com.SyneNo.FaceSwap.util.AppUtils;
import com.SyneNo.FaceSwap.util.PreferenceStore;
import com.qicklymmo.entertaiment.util.AdConfig;

public class FaceSwapWallpaperActivity extends ActionBarActivity implements FaceSwapCustomizeFragment.CustomizeCallbacks {
    String className = this.getClass().getName();

    /**
     * Starts true; it is passed to the list fragment when that fragment is created and is mirrored
     * by the open-activities menu checkbox.
     */
    private boolean openActivitiesEnabled = true;

    /**
     * Replaced in onCreate from the online extra; true selects the wallpaper title and subtitle,
     * false the gallery title with the photo directory path as subtitle.
     */
    private boolean wallpaperMode = true;

    /**
     * Returns null when no fragment with that target's tag is attached.
     */
    private Fragment findFragment(FragmentTarget target) {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(target.toString());
    }

    /**
     * Works as a toggle per target: when none is attached it adds the given fragment, optionally
     * on the back stack; when one is hidden it shows that one and the passed fragment goes unused;
     * when one is visible it hides it and pops the back stack. Tapping customize once adds the
     * panel, and tapping it again hides it.
     */
    private void showFragment(Fragment fragment, FragmentTarget target, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragmentToHide = findFragment(target);

        if (fragmentToHide == null || (fragmentToHide != null && fragmentToHide.isHidden())) {
            if (fragmentToHide != null) {
                transaction.show(fragmentToHide);
            } else {
                transaction.add(R.id.container, fragment, target.toString());
                if (addToBackStack)
                    transaction.addToBackStack(null);
            }
        } else {
            transaction.hide(fragmentToHide);
            fm.popBackStack();
        }
        transaction.commit();
    }

    private void openActivity(Class openClass) {
        Intent intent = new Intent(this, openClass);
        startActivity(intent);
    }

    /**
     * Does nothing unless the list fragment exists; then it re-lays out the list, calls
     * PreferenceStore.release, and reloads the customize fragment if that is attached too.
     */
    private void resetBuddies() {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.configureLayout();
            refreshWallpaper();

            FaceSwapCustomizeFragment customizeFragment = (FaceSwapCustomizeFragment) findFragment(FragmentTarget.CUSTOMIZE);
            if (customizeFragment != null) {
                customizeFragment.reload();
            }
        }
    }

    private void refreshWallpaper() {
        PreferenceStore.release();
    }

    private FaceSwapListBuddiesFragment getListFragment() {
        return (FaceSwapListBuddiesFragment) findFragment(FragmentTarget.LIST_BUDDIES);
    }

    /**
     * Like the other CustomizeCallbacks methods below, this does nothing when the list fragment is
     * not attached.
     */
    @Override
    public void setFillGapColor(int color) {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setFillGapColor(color);
        }
    }

    @Override
    public void setDividerDrawable(Drawable drawable) {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setDividerDrawable(drawable);
        }
    }

    public void setWallpaperMode(boolean wallpaperMode) {
        this.wallpaperMode = wallpaperMode;
    }

    public boolean isWallpaperMode() {
        return this.wallpaperMode;
    }

    /**
     * OnClick listener for open activities option
     *
     * @param item the clicked menu item
     */
    public boolean toggleOpenActivities(final MenuItem item) {
        // The new state is the inverse of the item's current check, so each call flips it, and the
        // field, the checkbox and the list fragment are all updated to match.
        openActivitiesEnabled = !item.isChecked();
        item.setChecked(openActivitiesEnabled);

        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setOpenActivities(Boolean.valueOf(openActivitiesEnabled));
        }
        return false;
    }

    @Override
    public void setDividerHeight(int progress) {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setDividerHeight(progress);
        }
    }

    @Override
    public void setAutoScrollMode(int scrollmode) {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setAutoScrollMode(scrollmode);
        }
    }

    @Override
    public void setManualScrollMode(int scrollmode) {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setManualScrollMode(scrollmode);
        }
    }

    @Override
    public void setScrollSpeed(int progress) {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setScrollSpeed(progress);
        }
    }

    @Override
    public void setGap(int progress) {
        FaceSwapListBuddiesFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.setGap(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swap_activity_wallpaper);

        // When verification fails, only the layout is set: no extras are read and no fragment is
        // added, so the container stays empty.
        if (AdConfig.isVerified(this)) {
            // The intent must carry extras here, and when the key is missing getBoolean yields
            // false, which selects the gallery title.
            setWallpaperMode(getIntent().getExtras().getBoolean(AppUtils.EXTRA_IS_ONLINE));
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);

                // The title and subtitle are set only on Honeycomb or later; on older versions the
                // action bar keeps its defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (isWallpaperMode()) {
                        actionBar.setTitle(getResources().getString(R.string.face_swap_activity_wallpaper));
                        actionBar.setSubtitle(getResources().getString(R.string.face_swap_subtitle_wallpaper));
                    } else {
                        actionBar.setTitle(getResources().getString(R.string.face_swap_activity_detail_gallery));
                        actionBar.setSubtitle(AppUtils.getPhotoDir().getPath());
                    }
                }
            }

            // After recreation the fragment manager restores the list fragment itself, so adding
            // it only without saved state avoids a second fragment under the same tag.
            if (savedInstanceState == null) {
                showFragment(FaceSwapListBuddiesFragment.newInstance(openActivitiesEnabled), FragmentTarget.LIST_BUDDIES, false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_main_wall, menu);
        // Syncs the checkbox with the field so a rebuilt menu shows the result of earlier toggles.
        menu.findItem(R.id.action_open_activities).setChecked(openActivitiesEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // PreferenceStore.release is called after the superclass teardown, the same call a reset
        // makes.
        refreshWallpaper();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_customize:
                // Passing the customize target lets repeated taps open and close the panel through
                // showFragment's toggle.
                showFragment(FaceSwapCustomizeFragment.newInstance(), FragmentTarget.CUSTOMIZE, true);
                break;

            case R.id.action_reset:
                resetBuddies();
                break;

            case R.id.action_about:
                openActivity(FaceSwapInfoActivity.class);
            // falls through
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_open_activities:
                toggleOpenActivities(item);
                break;
        }

        // The superclass handler runs for every item, including the ones handled above, and its
        // result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when this activity is left.
        overridePendingTransition(0, 0);
    }
}
