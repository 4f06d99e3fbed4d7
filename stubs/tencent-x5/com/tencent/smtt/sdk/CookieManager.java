// Stand-in for Tencent X5 / TBS WebView (com.tencent.smtt). It is served (com.tencent.tbs:tbssdk) but
// downloads and loads its own browser core at run time, which cannot happen here. This stand-in hands everything on to the
// platform android.webkit classes.
// CookieManager forwards to the platform CookieManager.
package com.tencent.smtt.sdk;

public final class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager platform() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) { platform().setAcceptCookie(accept); }
    public boolean acceptCookie() { return platform().acceptCookie(); }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        if (webView != null) platform().setAcceptThirdPartyCookies(webView.getPlatformWebView(), accept);
    }

    public String getCookie(String url) { return platform().getCookie(url); }
    public void setCookie(String url, String value) { platform().setCookie(url, value); }

    /** The flag is X5's choice of cookie store; here there is only the platform's. */
    public void setCookie(String url, String value, boolean useX5Store) { platform().setCookie(url, value); }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        platform().setCookie(url, value, callback == null ? null : callback::onReceiveValue);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        platform().removeAllCookies(callback == null ? null : callback::onReceiveValue);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        platform().removeSessionCookies(callback == null ? null : callback::onReceiveValue);
    }

    public boolean hasCookies() { return platform().hasCookies(); }
    public void flush() { platform().flush(); }
}
