/* Stand-in for OkGo 2.x (not served): utils.OkLogger, the library's log helper, writing to android.util.Log. */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static final String TAG = "OkGo";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        if (t != null) Log.e(TAG, t.getMessage(), t);
    }
}
