// Small working replacement for bubbleLib's Toaster: shows the message as an Android Toast.
package com.entertaiment.bubbleLib;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
