// Stand-in for the qicklymmo ad library's logger: writes to logcat.
package com.qicklymmo.entertaiment.util;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
