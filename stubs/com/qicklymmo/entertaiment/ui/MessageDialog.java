// Stand-in for the qicklymmo ad library's message box: a plain dialog with the message and OK.
package com.qicklymmo.entertaiment.ui;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog {
    public static void show(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
