/*
 * WebView subclass that shows a shimmer placeholder while pages load and lets callers run
 * JavaScript on the page. A loadUrl that is not javascript:, and every reload, shows the shimmer.
 * The client's finish and error callbacks call scheduleHide, which debounces for 500 ms and then
 * sends a handler message that hides it. execJs and execJsAsync post to the view's thread and end
 * in callJsFunction.
 */
package com.rallato.clientapp.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.rallato.client.webview.JsExecutor;
import com.rallato.clientapp.bs.R;
import com.rallato.clientapp.widget.shimmer.ShimmerFrameLayout;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

import app.msgqueue.CustomWebViewClient;
import app.util4.StringHelper;
import net.jalvovia.HttpManager;

class X5WebView2 extends WebView implements JsExecutor {

    /**
     * Checked by showShimmer and scheduleHide; when false, the shimmer is neither shown nor
     * scheduled to hide.
     */
    private boolean loadingEnabled = true;

    private ShimmerFrameLayout shimmerLayout;
    private Handler hideHandler = new ViewRefHandler(this);
    private View contentView;


    /**
     * Holds the view only weakly, so a delayed hide message does not keep a discarded view alive;
     * a cleared reference just drops the message.
     */
    class ViewRefHandler extends Handler {
        WeakReference<X5WebView2> viewRef;

        public ViewRefHandler(X5WebView2 view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            X5WebView2 view = viewRef.get();
            if (view != null) {
                hideShimmerOf(view);
            }
        }
    }

    static void hideShimmerOf(X5WebView2 view) {
        view.hideShimmer();
    }

    public X5WebView2(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public X5WebView2(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView();
    }

    private void initView() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getView().setClickable(true);
        setWebViewClient(webClient);

        configureSettings();
        // Building the shimmer in the constructor ensures contentView and shimmerLayout exist
        // before loadUrl or reload touch them.
        createShimmerView();
    }

    private void createShimmerView() {
        //添加一个shimmer view 用作加载占位图
        LayoutInflater li = LayoutInflater.from(getContext());
        //shimmer层加在最底层
        contentView = li.inflate(R.layout.layout_shimmer_content_img, this, false);
        shimmerLayout = contentView.findViewById(R.id.slView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, 0, layoutParams);
    }

    private WebViewClient webClient = new CustomWebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // A blank or about:blank page is stepped back from rather than shown; the hide below
            // is scheduled in both cases.
            if("about:blank".equals(url)|| StringHelper.isBlank(url))
                webView.goBack();
            else
                super.onPageFinished(webView, url);

            if (webView instanceof X5WebView2)
                ((X5WebView2) webView).scheduleHide();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (webView instanceof X5WebView2)
                ((X5WebView2) webView).scheduleHide();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String s) {
            // Each navigation is passed to JSHookAop and then loaded through loadUrl, which on
            // this view also shows the shimmer; returning true stops the default handling.
            JSHookAop.loadUrl(webview,s);
            webview.loadUrl(s);
            return true;
        }
    };


    /**
     * 调用javascript方法
     *
     * @param param 参数
     * @param fun   方法名
     * @param cb    回调
     */
    private void callJsFunction(String param, String fun, ValueCallback cb) {
        // With fun "f" and param "abc" this builds javascript:f('abc'), and a null param gives
        // javascript:f(). The param is inserted unescaped, so it must not contain a single quote.
        String url = null;
        if (param == null) {
            url = String.format("javascript:%s()", fun);
        } else {
            url = String.format("javascript:%s('%s')", fun, param);
        }
        evaluateJavascript(url, cb);
    }

    private void showShimmer() {
        if (!loadingEnabled)
            return;

        contentView.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    @Override
    public void execJs(String method, String param, ValueCallback<String> cb) {
        X5WebView2 v = this;
        // Posting runs the call on the view's UI thread, whichever thread execJs is called from.
        post(() -> v.callJsFunction(param, method, cb));
    }

    @Override
    public void execJsAsync(@NonNull String method, String param, ValueCallback<String> cb) {
        // Tests whether window has a property named method, giving 1 or 0. For method "foo" and
        // param "done" this becomes javascript:(function(c){...})('done'), which calls
        // window.done(1) if foo exists. With a null param, c is undefined and the 1 or 0 itself
        // reaches cb.
        execJs("(function(c){var v = window.hasOwnProperty('" + method + "')?1:0; return c ? window[c](v) : v;})", param, cb);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // javascript: URLs only run script in the current page, so they skip the shimmer.
        if(!StringHelper.isBlank(url)&&url.startsWith("javascript:"))
            return;

        showShimmer();
    }

    public void scheduleHide() {
        if(!loadingEnabled)
            return;

        // Removing the pending message first means repeated calls hide only 500 ms after the last
        // one.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0,500);
    }

    public void configureSettings() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setMixedContentMode(0);
        s.setUserAgent(HttpManager.getUserAgentWithCanary());
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);//不显示缩放按钮
        s.setUseWideViewPort(true);
        s.setSupportMultipleWindows(true);
        s.setLoadWithOverviewMode(true);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setGeolocationEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);// 设置插件
        //最大缓存
        s.setAppCacheMaxSize(8 * 1024 * 1024);
        s.setAppCacheEnabled(true);
        //cache
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void hideShimmer() {
        shimmerLayout.stopShimmer();
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        super.reload();
        showShimmer();
    }
}
