// Small working replacement for bubbleLib's ErrorToast: shows the message as a long Android Toast.
package com.entertaiment.bubbleLib;

import android.content.Context;
import android.widget.Toast;

public class ErrorToast {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
