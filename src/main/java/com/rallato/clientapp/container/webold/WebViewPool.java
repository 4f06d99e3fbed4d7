/*
 * Keeps a single process-wide pool of X5WebView instances so a page can start loading before the
 * screen that shows it opens. preload finds a pooled view for a URL or claims one, tags it with
 * that URL and starts loading. openWebView later takes the view tagged with the same URL out of
 * the pool. If no view matches, or the match already has a parent, it builds a fresh one instead.
 * It then binds the view to the real activity, fragment and container through its
 * ActivityContextWrapper. Views are created against the application context, and this wrapper is
 * what lets them be attached to a host later.
 */
package com.rallato.clientapp.container.webold;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rallato.client.webview.WebViewActions;
import com.rallato.client.webview.X5WebView;
import com.rallato.clientapp.bs.R;
import com.rallato.library.BaseApplication;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;
import java.util.List;

import app.msgqueue.ActivityContextWrapper;
import app.msgqueue.InterceptingWebViewClient;

public class WebViewPool {

    /**
     * Capacity of the pool. Once it is full, preload re-targets the last pooled view to the new
     * URL instead of creating another one.
     */
    private static int poolSize = 1;
    private final List<X5WebView> webViews;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE only when this class is first
     * loaded on the first getInstance call, and class loading makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static WebViewPool INSTANCE = new WebViewPool();

        static WebViewPool getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    private WebViewPool() {
        webViews = new ArrayList<>(poolSize);
    }

    /**
     * Builds the view on a wrapper around the application context so it can exist before any
     * activity does. The JS interface is also stored as a view tag so it can be retrieved from the
     * view later.
     */
    private X5WebView createWebView() {
        final ActivityContextWrapper wrapper = new ActivityContextWrapper<>(BaseApplication.instance);
        final X5WebView webView = new X5WebView(wrapper);
        webView.setWebViewClient(new InterceptingWebViewClient());
        webView.setOpenProgress(false);
        WebViewJsInterface anInterface = new WebViewJsInterface(wrapper, webView);
        webView.addJavascriptInterface(anInterface, "qzdApp");
        webView.setTag(R.id.webview_jsprict, anInterface);
        return webView;
    }

    @SuppressLint("LongLogTag")
    public void preload(String url) {
        final X5WebView webView = obtainWebView(url);
        webView.setTag(R.id.webview_pre_loadUrl, true);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    private X5WebView findByUrl(String url) {
        if (webViews.isEmpty()) {
            return null;
        }
        for (X5WebView webView : webViews) {
            // The URL tag is set in obtainWebView and records which URL each pooled view was
            // claimed for. TextUtils.equals treats two nulls as equal.
            String preUrl = (String) webView.getTag(R.id.webview_pre_url);
            if (TextUtils.equals(preUrl, url)) {
                return webView;
            }
        }
        return null;
    }

    public static WebViewPool getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Removes the match from the pool, so the pool only gains a view again on a later preload.
     */
    private X5WebView takeByUrl(String url) {
        X5WebView webViewActions = findByUrl(url);
        if (webViewActions != null) {
            webViews.remove(webViewActions);
        }
        return webViewActions;
    }

    private X5WebView obtainWebView(String url) {
        X5WebView webViewActions = findByUrl(url);
        if (webViewActions == null) {
            // With poolSize 1: preload(A) creates a view tagged A. A following preload(B) finds no
            // match, so it takes that same view, re-tags it B and loads B in it, replacing A.
            if (webViews.size() >= poolSize) {
                webViewActions = webViews.get(webViews.size() - 1);
            } else {
                webViewActions = createWebView();
                webViews.add(webViewActions);
            }
            // Only a newly claimed view gets its URL tag; a view found by URL keeps the tag it
            // already has.
            webViewActions.setTag(R.id.webview_pre_url, url);
        }
        return webViewActions;
    }

    public <CONTAINER extends WebViewActions> X5WebView openWebView(String url,
                                                                    FragmentActivity activity,
                                                                    Fragment fragment,
                                                                    CONTAINER container) {
        X5WebView webViewActions = takeByUrl(url);
        // A view that is already inside a parent cannot be added to another container, so it is
        // discarded and a new one is created below.
        if (webViewActions != null && webViewActions.getParent() != null) {
            webViewActions = null;
        }
        if (webViewActions == null) {
            webViewActions = createWebView();
        }
        // The cast holds because every view here comes from createWebView, which builds it on an
        // ActivityContextWrapper.
        final ActivityContextWrapper context =
                (ActivityContextWrapper) webViewActions.getContext();
        context.attachBase(activity, fragment, container);
        return webViewActions;
    }
}
