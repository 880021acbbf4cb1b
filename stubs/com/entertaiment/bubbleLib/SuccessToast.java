// Small working replacement for bubbleLib's SuccessToast: shows the message as a short Android Toast.
package com.entertaiment.bubbleLib;

import android.content.Context;
import android.widget.Toast;

public class SuccessToast {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
