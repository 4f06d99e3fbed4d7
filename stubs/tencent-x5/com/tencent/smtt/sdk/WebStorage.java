// Stand-in for Tencent X5 / TBS WebView (com.tencent.smtt). It is served (com.tencent.tbs:tbssdk) but
// downloads and loads its own browser core at run time, which cannot happen here. This stand-in hands everything on to the
// platform android.webkit classes.
// WebStorage forwards to the platform WebStorage.
package com.tencent.smtt.sdk;

public final class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    private WebStorage() {
    }

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }

    public void deleteOrigin(String origin) {
        android.webkit.WebStorage.getInstance().deleteOrigin(origin);
    }
}
