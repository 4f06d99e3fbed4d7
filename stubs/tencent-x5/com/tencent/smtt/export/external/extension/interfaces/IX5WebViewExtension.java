// Stand-in for Tencent X5 / TBS WebView (com.tencent.smtt). It is served (com.tencent.tbs:tbssdk) but
// downloads and loads its own browser core at run time, which cannot happen here. This stand-in hands everything on to the
// platform android.webkit classes.
// The X5-only extension of a WebView; WebView.getX5WebViewExtension() always gives null here.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.drawable.Drawable;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);

    void setVerticalScrollBarDrawable(Drawable drawable);

    void setHorizontalScrollBarDrawable(Drawable drawable);
}
