/*
 * Tencent X5 web view that configures its settings, shows a shimmer placeholder while pages load,
 * and runs JavaScript calls from native code. Every constructor runs initSettings, which installs
 * pageClient, applies configureSettings and inflates the shimmer overlay as child 0. loadUrl and
 * reload show the shimmer. Page finish, load errors and, when openProgress is set, progress above
 * 95 each call scheduleHideShimmer, which hides the shimmer through HideShimmerHandler 500 ms
 * after the last such call. execJs posts script evaluation to the UI thread and skips it once
 * destroy has been called.
 */
package com.rallato.client.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rallato.clientapp.bs.R;
import com.rallato.clientapp.widget.shimmer.ShimmerFrameLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

import app.debug.UrlConfig;
import app.msgqueue.CustomWebViewClient;
import app.util4.StringHelper;

import net.jalvovia.HttpManager;

public class X5WebView extends com.tencent.smtt.sdk.WebView implements JsExecutor {
    private static final int HIDE_SHIMMER_MSG = 0;

    private View shimmerOverlay;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * When false, showShimmer and scheduleHideShimmer do nothing, so an overlay that is already
     * showing stays up until this is set true again and a hide is scheduled.
     */
    private boolean openProgress = true;

    private Handler refreshHandler = new HideShimmerHandler(this);

    private WebViewClient pageClient = new CustomWebViewClient() {

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            // A finish on a blank URL or about:blank steps back in history instead of running the
            // base handling; the shimmer hide is scheduled in both cases.
            if ("about:blank".equals(url) || StringHelper.isBlank(url)) {
                view.goBack();
            } else {
                super.onPageFinished(view, url);
            }

            if (view instanceof X5WebView) {
                ((X5WebView) view).scheduleHideShimmer();
            }
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (view instanceof X5WebView) {
                ((X5WebView) view).scheduleHideShimmer();
            }
        }
    };

    public X5WebView(Context context) {
        super(context);
        this.setBackgroundColor(85621);
        initSettings();
    }

    /**
     * Set by destroy and checked in evaluateJs only when the posted script runs, so scripts queued
     * before destroy are dropped.
     */
    private boolean destroyed = false;

    @Override
    public void destroy() {
        this.destroyed = true;
        super.destroy();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initSettings();
    }

    public void addContentView(View view, FrameLayout.LayoutParams params) {
        // Inserts the view just before the child that precedes llShimmer: with children [A, B,
        // llShimmer], pos is 2 and the view goes to index 1, giving [A, view, B, llShimmer]. When
        // llShimmer is at index 0 or absent (-1), the view is appended last.
        int pos = this.indexOfChild(this.findViewById(R.id.llShimmer));
        if(pos > 0) {
            --pos;
            this.addView(view, pos, params);
        } else {
            this.addView(view, params);
        }
    }

    public void configureSettings() {
        WebSettings ws = this.getSettings();
        ws.setJavaScriptEnabled(true);
        // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, which lets HTTPS pages load HTTP resources.
        ws.setMixedContentMode(0);
        ws.setUserAgent(HttpManager.getUserAgentWithCanary());
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setAllowContentAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 0x800000 is 8388608 bytes, or 8 MB.
        ws.setAppCacheMaxSize(0x800000);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(-1);
        ws.setAllowUniversalAccessFromFileURLs(false);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        ws.setTextZoom(100);
    }

    @Override
    public void execJs(String function, String paramString, ValueCallback<String> valueCallback) {
        // Swaps the arguments into evaluateJs's order: paramString becomes the quoted argument and
        // function becomes the callee.
        this.post(() -> evaluateJs(paramString, function, valueCallback));
    }

    @Override
    public void execJsAsync(String propName, String callback, ValueCallback<String> valueCallback) {
        // Builds an anonymous function as the callee and passes callback as its argument. With
        // propName foo and callback cb, the script is javascript:(function(c){...})('cb'), which
        // calls window.cb(1) if window has foo and window.cb(0) if not. A null callback runs the
        // function with no argument, so valueCallback gets just 1 or 0.
        this.execJs("(function(c){var v = window.hasOwnProperty(\'" + escapeJsString(propName) + "\')?1:0; return c ? window[c](v) : v;})", callback, valueCallback);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // javascript: URLs only run script, so they leave the shimmer alone; blank URLs still show
        // it.
        if(!StringHelper.isBlank(url) && url.startsWith("javascript:")) {
            return;
        }

        showShimmer();
    }

    @Override
    public void reload() {
        super.reload();
        showShimmer();
    }

    static void hideShimmer(X5WebView view) {
        view.hideShimmerViews();
    }

    private void hideShimmerViews() {
        this.shimmerLayout.stopShimmer();
        this.shimmerOverlay.setVisibility(8);
    }

    private void initSettings() {
        this.setScrollBarStyle(33554432); // SCROLLBARS_OUTSIDE_OVERLAY
        // The thumb drawable setters exist from API 29 onward, so older versions skip them.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            this.setHorizontalScrollbarThumbDrawable(null);
            this.setVerticalScrollbarThumbDrawable(null);
        }
        if (this.getX5WebViewExtension()!= null) {
            this.getX5WebViewExtension().setScrollBarFadingEnabled(false);// 滚动条隐藏
            this.getX5WebViewExtension().setVerticalScrollBarDrawable(null);// 滚动条隐藏
            this.getX5WebViewExtension().setHorizontalScrollBarDrawable(null);// 滚动条隐藏
        }

        this.setOverScrollMode(2);
        this.getView().setClickable(true);
        this.setWebViewClient(pageClient);
        this.configureSettings();
        this.initShimmer();
        if (UrlConfig.isTrackingDisabled()) {
            QbSdk.isX5Core();
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void initShimmer() {
        this.shimmerOverlay = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_shimmer_content_img, this, false);
        this.shimmerLayout = this.shimmerOverlay.findViewById(R.id.slView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        this.addView(this.shimmerOverlay, 0, params);
    }

    private void evaluateJs(String arg, String function, ValueCallback<String> valueCallback) {
        // A null arg calls function() with no argument; otherwise arg is escaped and
        // single-quoted, so function cb with arg it's gives javascript:cb('it\'s').
        String script = arg == null ? String.format("javascript:%s()", function) : String.format("javascript:%s('%s')", function, escapeJsString(arg));
        if (!destroyed) {
            this.evaluateJavascript(script, valueCallback);
        }
    }

    /**
     * Escapes backslash, both quote types, CR, LF and the two Unicode line separators so the value
     * stays inside one JS string literal; null passes through as null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void onLoadProgress(int progress) {
        if (this.openProgress && progress > 95) {
            this.scheduleHideShimmer();
        }
    }

    private void showShimmer() {
        if(this.openProgress) {
            this.shimmerOverlay.setVisibility(View.VISIBLE);
            this.shimmerLayout.startShimmer();
        }
    }

    public void scheduleHideShimmer() {
        if(this.openProgress) {
            // Removing any pending message first debounces the hide: three calls 200 ms apart hide
            // the shimmer 500 ms after the third.
            this.refreshHandler.removeMessages(HIDE_SHIMMER_MSG);
            this.refreshHandler.sendEmptyMessageDelayed(HIDE_SHIMMER_MSG, 500L);
        }
    }

    public void setOpenProgress(boolean openProgress) {
        this.openProgress = openProgress;
    }

    /**
     * Holds the view weakly, so a pending hide message does not keep a detached view reachable; if
     * the view is gone, the message is ignored.
     */
    class HideShimmerHandler extends Handler {
        WeakReference<X5WebView> webView;

        public HideShimmerHandler(X5WebView webView) {
            this.webView = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            X5WebView webView = this.webView.get();
            if(webView != null) {
                X5WebView.hideShimmer(webView);
            }
        }
    }
}
