/*
 * Static helpers shared by the editor tests: they build the editor directly or through the home
 * screen, reach its lists and layer adapter by view id, click rows by label or position, send
 * touches, and poll until async work ends. The row helpers take an HListView's first child as the
 * ViewGroup that holds the item rows, so they only reach rows already laid out. Everything runs on
 * the test thread under Robolectric's paused main looper, which is why waits advance that looper
 * by hand.
 */
package com.SyneNo.FaceSwap.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.SyneNo.FaceSwap.R;
import com.SyneNo.FaceSwap.TestSupport;
import com.SyneNo.FaceSwap.adapter.LayerListAdapter;
import com.SyneNo.FaceSwap.model.ImageItem;
import com.SyneNo.FaceSwap.model.ImageSlot;
import com.SyneNo.FaceSwap.ui.FaceSwapCreativeActivity;
import com.SyneNo.FaceSwap.ui.FaceSwapSplashActivity;
import com.mobeta.android.dslv.DragSortListView;

import it.sephiroth.android.library.widget.HListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driving the editor's screen: its lists, its layers and the waits for async work. */
class EditorSupport {
    /**
     * Up to 200 rounds: each sleeps 50 ms of real time so background threads can work, then
     * advances the looper 100 ms so posted callbacks run. A condition still false after the last
     * round fails with "timed out".
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // done is called before each round, so an already true condition returns at once without
        // sleeping.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    /** Takes this area's items (named ed_*) off the shared item server again. */
    static void removeItems() throws Exception {
        // Each child of the server folder is a type folder; listFiles on a plain file gives null,
        // which the inner loop allows for.
        for (File type : TestSupport.serverFolder().listFiles()) {
            File[] files = type.listFiles((dir, name) -> name.startsWith("ed_"));
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    static FaceSwapCreativeActivity editor(Intent intent) {
        // setup() carries the activity through create, start and resume and makes it visible, so
        // its views exist on return.
        return Robolectric.buildActivity(FaceSwapCreativeActivity.class, intent).setup().get();
    }

    /** Home button buttonId, the picker answered with data; returns the editor the home screen starts. */
    static FaceSwapCreativeActivity fromHome(int buttonId, Intent data) {
        FaceSwapSplashActivity home = Robolectric.buildActivity(FaceSwapSplashActivity.class).setup().get();
        // The click must start a chooser for result; it is then answered with data and RESULT_OK,
        // as a picker would be.
        home.findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, data);
        // The home screen starts the editor from the picked data; Robolectric does not launch it,
        // so the editor is built from that intent here.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(FaceSwapCreativeActivity.class.getName(), started.getComponent().getClassName());
        return editor(started);
    }

    static LayerListAdapter layers(Activity a) {
        // getInputAdapter gives the LayerListAdapter the editor set, rather than the wrapper the
        // list puts around it.
        return (LayerListAdapter) ((DragSortListView) a.findViewById(R.id.list_layer_img)).getInputAdapter();
    }

    static ImageSlot layer(Activity a, int i) {
        return layers(a).getLayer(i);
    }

    static int count(Activity a) {
        return layers(a).getCount();
    }

    /** The width of the bitmap a layer view shows (-1 for none). */
    static int width(View view) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) view).getDrawable();
        // Anything but a BitmapDrawable, null included, gives -1, so a wait on a width simply
        // keeps polling.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** Clicks the row of an HListView (groups, level 1) whose label is text. */
    static void clickLabel(Activity a, int listId, String text) {
        // The list's first child is taken as the row container; its children are the item views.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Every row is expected to hold a tv_item_f1 label.
            TextView label = row.getChildAt(i).findViewById(R.id.tv_item_f1);
            if (label.getText().toString().equals(text)) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The level 2 position of the server item whose url ends with name, or -1. */
    static int itemAt(Activity a, String name) {
        ListAdapter adapter = ((HListView) a.findViewById(R.id.hlist_level2)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String url = ((ImageItem) adapter.getItem(i)).getUrl();
            // Items without a url, such as resource-backed ones, are skipped; matching "/" + name
            // keeps "x_ed_fx4.png" from matching "ed_fx4.png".
            if (url != null && url.endsWith("/" + name)) return i;
        }
        return -1;
    }

    /** Waits for the server item name in the level 2 list and clicks its row. */
    static void clickItem(final Activity a, final String name) throws Exception {
        waitUntil(() -> itemAt(a, name) >= 0);
        // The position is looked up again after the wait, since only then is the item sure to be
        // in the list.
        clickRow(a, R.id.hlist_level2, itemAt(a, name));
    }

    /**
     * Child index equals adapter position only while the list sits at its first item.
     */
    static void clickRow(Activity a, int listId, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0)).getChildAt(position).performClick();
    }

    /** A finger on row from of the layer list: a long press, then a drag onto row to and a lift. */
    static void dragRow(Activity a, int from, int to) {
        View row = ((ViewGroup) a.findViewById(R.id.list_layer_img)).getChildAt(from);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // x is 8 px in from the row's left edge, y is its middle, dy spans the rows to move: from
        // 0 to 2 with 40 px rows gives dy = 80.
        int x = at[0] + 8, y = at[1] + row.getHeight() / 2, dy = (to - from) * row.getHeight();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 3; i++) {
            // Step 0 sends DOWN, steps 1 and 2 MOVE, step 3 UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // The offset dy * min(i, 2) / 2 is 0 at the down, half the way at the first move, the
            // full way at the second move and the lift; one shared down time makes all four one
            // gesture.
            a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy * Math.min(i, 2) / 2, 0));
            // time for the long press to fire, and for the drop animation to end on its first frame
            SystemClock.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean takesTouch(View view) {
        // A synthetic down at (1, 1) given straight to the view's own onTouchEvent; true means the
        // view consumes it.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static boolean hasText(View view, String text) {
        // Depth-first search for a TextView whose text equals the given text exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
