/*
 * Stand-in for the logger of the SDK's shared base library, which can't be had here: it hands
 * each line on to android.util.Log.
 */
package com.tencent.cloud.huiyansdkface.normal.tools;

import android.util.Log;

public class WLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
