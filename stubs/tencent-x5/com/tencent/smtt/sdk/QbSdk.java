// Stand-in for Tencent X5 / TBS WebView (com.tencent.smtt). It is served (com.tencent.tbs:tbssdk) but
// downloads and loads its own browser core at run time, which cannot happen here. This stand-in hands everything on to the
// platform android.webkit classes.
// QbSdk reports that the X5 core is never present: initX5Environment answers onCoreInitFinished and
// onViewInitFinished(false) on the main thread, and the system WebView is always used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static final Map<String, Object> SETTINGS = new HashMap<>();
    private static volatile boolean downloadWithoutWifi;
    private static volatile boolean forcedSystemWebView;

    private QbSdk() {
    }

    public static boolean isX5Core() {
        return false;
    }

    public static synchronized void initTbsSettings(Map<String, Object> settings) {
        if (settings != null) SETTINGS.putAll(settings);
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }

    public static void forceSysWebView() {
        forcedSystemWebView = true;
    }

    public static boolean isForcedSysWebView() {
        return forcedSystemWebView;
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }

    /** Clears page storage (and cookies when asked) through the platform classes. */
    public static void clearAllWebViewCache(Context context, boolean clearCookies) {
        android.webkit.WebStorage.getInstance().deleteAllData();
        if (clearCookies) {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        }
    }
}
