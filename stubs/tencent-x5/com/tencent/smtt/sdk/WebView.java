// Stand-in for Tencent X5 / TBS WebView (com.tencent.smtt). It is served (com.tencent.tbs:tbssdk) but
// downloads and loads its own browser core at run time, which cannot happen here. This stand-in hands everything on to the
// platform android.webkit classes.
// WebView is a FrameLayout holding a platform android.webkit.WebView (as the X5 view holds its
// core's view); page calls go to that view, and the X5-style clients the app sets are called from
// platform clients installed on it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

/**
 * Wraps a platform android.webkit.WebView, created in the constructor and filling this
 * FrameLayout, and sends the page calls straight to it. The constructor installs PlatformClient
 * and PlatformChromeClient on the inner view once. Each callback reads the webViewClient or
 * webChromeClient field at call time, so a client set later, or the null that destroy leaves,
 * takes effect at once. Platform requests, JS results, SSL errors and file-chooser params are
 * passed to the app's clients behind the X5 interfaces. When no client is set, an SSL error is
 * cancelled, an intercept returns null and a URL load is not overridden. The two extension objects
 * are only stored, and getX5WebViewExtension always gives null.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private final WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private ProxyWebViewClientExtension webViewClientExtension;
    private ProxyWebChromeClientExtension webChromeClientExtension;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new android.webkit.WebView(context);
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
        webView.setWebViewClient(new PlatformClient());
        webView.setWebChromeClient(new PlatformChromeClient());
    }

    /** The platform view that shows the page. */
    public android.webkit.WebView getPlatformWebView() {
        return webView;
    }

    /** The view that shows the page (the platform WebView). */
    public View getView() {
        return webView;
    }

    /** X5-only extension; there is none without the X5 core. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() { return settings; }

    public void setWebViewClient(WebViewClient client) { webViewClient = client; }
    public WebViewClient getWebViewClient() { return webViewClient; }
    public void setWebChromeClient(WebChromeClient client) { webChromeClient = client; }
    public WebChromeClient getWebChromeClient() { return webChromeClient; }

    public void setWebViewClientExtension(ProxyWebViewClientExtension ext) { webViewClientExtension = ext; }
    public ProxyWebViewClientExtension getWebViewClientExtension() { return webViewClientExtension; }
    public void setWebChromeClientExtension(ProxyWebChromeClientExtension ext) { webChromeClientExtension = ext; }
    public ProxyWebChromeClientExtension getWebChromeClientExtension() { return webChromeClientExtension; }

    public void setDownloadListener(final DownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void loadUrl(String url) { webView.loadUrl(url); }
    public void loadUrl(String url, Map<String, String> headers) { webView.loadUrl(url, headers); }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void addJavascriptInterface(Object object, String name) { webView.addJavascriptInterface(object, name); }
    public void removeJavascriptInterface(String name) { webView.removeJavascriptInterface(name); }
    public String getUrl() { return webView.getUrl(); }
    public String getOriginalUrl() { return webView.getOriginalUrl(); }
    public String getTitle() { return webView.getTitle(); }
    public int getProgress() { return webView.getProgress(); }
    public boolean canGoBack() { return webView.canGoBack(); }
    public void goBack() { webView.goBack(); }
    public boolean canGoForward() { return webView.canGoForward(); }
    public void goForward() { webView.goForward(); }
    public void reload() { webView.reload(); }
    public void stopLoading() { webView.stopLoading(); }
    public void clearHistory() { webView.clearHistory(); }
    public void clearCache(boolean includeDiskFiles) { webView.clearCache(includeDiskFiles); }

    @SuppressWarnings("deprecation")
    public void clearView() { webView.clearView(); }

    public WebBackForwardList copyBackForwardList() { return webView.copyBackForwardList(); }
    public void onPause() { webView.onPause(); }
    public void onResume() { webView.onResume(); }
    public void pauseTimers() { webView.pauseTimers(); }
    public void resumeTimers() { webView.resumeTimers(); }

    public void destroy() {
        webViewClient = null;
        webChromeClient = null;
        removeView(webView);
        webView.destroy();
    }

    private final class PlatformClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            WebViewClient c = webViewClient;
            return c != null && c.shouldOverrideUrlLoading(WebView.this, new Request(request));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            WebViewClient c = webViewClient;
            if (c != null) c.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            WebViewClient c = webViewClient;
            if (c != null) c.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            WebViewClient c = webViewClient;
            if (c != null) c.onLoadResource(WebView.this, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    android.webkit.WebResourceError error) {
            WebViewClient c = webViewClient;
            if (c != null && request.isForMainFrame()) {
                c.onReceivedError(WebView.this, error.getErrorCode(),
                        String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                       final android.net.http.SslError error) {
            WebViewClient c = webViewClient;
            SslErrorHandler h = new SslErrorHandler() {
                @Override
                public void proceed() { handler.proceed(); }

                @Override
                public void cancel() { handler.cancel(); }
            };
            if (c == null) {
                h.cancel();
                return;
            }
            c.onReceivedSslError(WebView.this, h, new SslError() {
                @Override
                public int getPrimaryError() { return error.getPrimaryError(); }

                @Override
                public String getUrl() { return error.getUrl(); }

                @Override
                public SslCertificate getCertificate() { return error.getCertificate(); }

                @Override
                public boolean hasError(int e) { return error.hasError(e); }
            });
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                        android.webkit.WebResourceRequest request) {
            WebViewClient c = webViewClient;
            if (c == null) return null;
            WebResourceResponse r = c.shouldInterceptRequest(WebView.this, new Request(request));
            return r == null ? null : r.toPlatform();
        }
    }

    private final class PlatformChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            WebChromeClient c = webChromeClient;
            if (c != null) c.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            WebChromeClient c = webChromeClient;
            if (c != null) c.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            WebChromeClient c = webChromeClient;
            return c != null && c.onConsoleMessage(new ConsoleMessage(consoleMessage));
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            WebChromeClient c = webChromeClient;
            return c != null && c.onJsAlert(WebView.this, url, message, wrap(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            WebChromeClient c = webChromeClient;
            return c != null && c.onJsConfirm(WebView.this, url, message, wrap(result));
        }

        @Override
        public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
            WebChromeClient c = webChromeClient;
            if (c != null) {
                c.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() { callback.onCustomViewHidden(); }
                });
            }
        }

        @Override
        public void onHideCustomView() {
            WebChromeClient c = webChromeClient;
            if (c != null) c.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                         final android.webkit.WebChromeClient.FileChooserParams params) {
            WebChromeClient c = webChromeClient;
            if (c == null) return false;
            WebChromeClient.FileChooserParams p = params == null ? null : new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() { return params.getMode(); }

                @Override
                public String[] getAcceptTypes() { return params.getAcceptTypes(); }

                @Override
                public boolean isCaptureEnabled() { return params.isCaptureEnabled(); }

                @Override
                public CharSequence getTitle() { return params.getTitle(); }

                @Override
                public String getFilenameHint() { return params.getFilenameHint(); }

                @Override
                public android.content.Intent createIntent() { return params.createIntent(); }
            };
            return c.onShowFileChooser(WebView.this, callback == null ? null : callback::onReceiveValue, p);
        }

        private JsResult wrap(final android.webkit.JsResult result) {
            return new JsResult() {
                @Override
                public void confirm() { result.confirm(); }

                @Override
                public void cancel() { result.cancel(); }
            };
        }
    }

    private static final class Request implements WebResourceRequest {
        private final android.webkit.WebResourceRequest r;

        Request(android.webkit.WebResourceRequest r) {
            this.r = r;
        }

        @Override public Uri getUrl() { return r.getUrl(); }
        @Override public boolean isForMainFrame() { return r.isForMainFrame(); }
        @Override public boolean isRedirect() { return r.isRedirect(); }
        @Override public boolean hasGesture() { return r.hasGesture(); }
        @Override public String getMethod() { return r.getMethod(); }
        @Override public Map<String, String> getRequestHeaders() { return r.getRequestHeaders(); }
    }
}
