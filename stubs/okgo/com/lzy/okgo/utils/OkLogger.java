// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
package com.lzy.okgo.utils;

import android.util.Log;

/** Logging switch; messages go to android.util.Log under the tag "OkGo". */
public final class OkLogger {
    private static volatile boolean isLogEnable = true;
    private static final String TAG = "OkGo";

    private OkLogger() {
    }

    public static void debug(boolean enable) {
        isLogEnable = enable;
    }

    public static void v(String msg) { if (isLogEnable) Log.v(TAG, msg); }
    public static void d(String msg) { if (isLogEnable) Log.d(TAG, msg); }
    public static void i(String msg) { if (isLogEnable) Log.i(TAG, msg); }
    public static void w(String msg) { if (isLogEnable) Log.w(TAG, msg); }
    public static void e(String msg) { if (isLogEnable) Log.e(TAG, msg); }

    public static void printStackTrace(Throwable t) {
        if (isLogEnable && t != null) Log.w(TAG, "exception", t);
    }
}
