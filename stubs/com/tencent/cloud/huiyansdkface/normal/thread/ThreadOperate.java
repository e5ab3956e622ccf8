/*
 * Stand-in for the thread helper of the SDK's shared base library, which can't be had here: it
 * runs work on the main thread.
 */
package com.tencent.cloud.huiyansdkface.normal.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadOperate {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
