// Stand-in for Tencent X5 / TBS WebView (com.tencent.smtt). It is served (com.tencent.tbs:tbssdk) but
// downloads and loads its own browser core at run time, which cannot happen here. This stand-in hands everything on to the
// platform android.webkit classes.
package com.tencent.smtt.export.external.interfaces;

/** A console line from the page, read from the platform ConsoleMessage. */
public class ConsoleMessage {
    private final android.webkit.ConsoleMessage delegate;

    public ConsoleMessage(android.webkit.ConsoleMessage delegate) {
        this.delegate = delegate;
    }

    public String message() { return delegate.message(); }
    public String sourceId() { return delegate.sourceId(); }
    public int lineNumber() { return delegate.lineNumber(); }
    public android.webkit.ConsoleMessage.MessageLevel messageLevel() { return delegate.messageLevel(); }
}
