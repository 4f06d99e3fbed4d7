// Stand-in for Tencent X5 / TBS WebView (com.tencent.smtt). It is served (com.tencent.tbs:tbssdk) but
// downloads and loads its own browser core at run time, which cannot happen here. This stand-in hands everything on to the
// platform android.webkit classes.
// WebSettings forwards to the platform settings of the inner WebView; the X5-only switches that the
// platform no longer has (plugins, app cache) are accepted and ignored.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NORMAL = android.webkit.WebSettings.LOAD_NORMAL;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings delegate;
    private PluginState pluginState = PluginState.OFF;

    public WebSettings(android.webkit.WebSettings delegate) {
        this.delegate = delegate;
    }

    public static String getDefaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public android.webkit.WebSettings getPlatformSettings() { return delegate; }

    public void setJavaScriptEnabled(boolean v) { delegate.setJavaScriptEnabled(v); }
    public boolean getJavaScriptEnabled() { return delegate.getJavaScriptEnabled(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { delegate.setJavaScriptCanOpenWindowsAutomatically(v); }
    public void setMixedContentMode(int mode) { delegate.setMixedContentMode(mode); }
    public void setUserAgent(String ua) { delegate.setUserAgentString(ua); }
    public void setUserAgentString(String ua) { delegate.setUserAgentString(ua); }
    public String getUserAgentString() { return delegate.getUserAgentString(); }
    public void setAllowFileAccess(boolean v) { delegate.setAllowFileAccess(v); }
    public void setAllowContentAccess(boolean v) { delegate.setAllowContentAccess(v); }
    public void setAllowUniversalAccessFromFileURLs(boolean v) { delegate.setAllowUniversalAccessFromFileURLs(v); }
    public void setAllowFileAccessFromFileURLs(boolean v) { delegate.setAllowFileAccessFromFileURLs(v); }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        if (l != null) delegate.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setSupportZoom(boolean v) { delegate.setSupportZoom(v); }
    public void setBuiltInZoomControls(boolean v) { delegate.setBuiltInZoomControls(v); }
    public void setDisplayZoomControls(boolean v) { delegate.setDisplayZoomControls(v); }
    public boolean getDisplayZoomControls() { return delegate.getDisplayZoomControls(); }
    public void setUseWideViewPort(boolean v) { delegate.setUseWideViewPort(v); }
    public boolean getUseWideViewPort() { return delegate.getUseWideViewPort(); }
    public void setSupportMultipleWindows(boolean v) { delegate.setSupportMultipleWindows(v); }
    public void setLoadWithOverviewMode(boolean v) { delegate.setLoadWithOverviewMode(v); }
    public boolean getLoadWithOverviewMode() { return delegate.getLoadWithOverviewMode(); }
    public void setDatabaseEnabled(boolean v) { delegate.setDatabaseEnabled(v); }
    public void setDomStorageEnabled(boolean v) { delegate.setDomStorageEnabled(v); }
    public boolean getDomStorageEnabled() { return delegate.getDomStorageEnabled(); }
    public void setGeolocationEnabled(boolean v) { delegate.setGeolocationEnabled(v); }
    public void setCacheMode(int mode) { delegate.setCacheMode(mode); }
    public int getCacheMode() { return delegate.getCacheMode(); }
    public void setTextZoom(int zoom) { delegate.setTextZoom(zoom); }
    public int getTextZoom() { return delegate.getTextZoom(); }

    /** Plugins no longer exist on the platform; the value is only kept. */
    public void setPluginState(PluginState state) { pluginState = state; }
    public PluginState getPluginState() { return pluginState; }

    /** The platform no longer has an application cache; ignored. */
    public void setAppCacheEnabled(boolean v) { }

    /** The platform no longer has an application cache; ignored. */
    public void setAppCacheMaxSize(long size) { }
}
