/*
 * Shows a web page whose title and URL arrive as the "title" and "url" Intent extras, inside a
 * WebView built in code. onCreate sets the title bar, where any tap finishes the screen, then
 * creates and configures the WebView, adds it to the layout_content container and loads the URL
 * through both JSHookAop and the WebView. The WebChromeClient drives the progress bar. onDestroy
 * blanks the page, detaches the view, destroys it and drops the reference.
 */
package com.rallato.clientapp.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.rallato.clientapp.container.R
import com.rallato.clientapp.vendor.TemplateTitleView2
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.screenshot.ScreenShotIgnored
import statusbar.StatusBarUtils

class PrivacyWebActivity : AppCompatActivity(), ScreenShotIgnored {
    /**
     * Nullable so onDestroy can clear it after destroy.
     */
    private var webView: WebView? = null
    /**
     * Assigned in onCreate; a missing extra becomes an empty string through orEmpty.
     */
    private lateinit var title: String
    private lateinit var url: String
    private lateinit var templateTitleView2: TemplateTitleView2
    private lateinit var progress: ProgressBar
    private lateinit var webContent: ViewGroup

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(): WebView {
        return WebView(this).apply {
            // MATCH_PARENT on both axes makes the WebView fill the content container it is added
            // to.
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutParams = lp
            settings.apply {
                javaScriptEnabled = true//是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW//允许 https 页面加载 http 资源
                setJavaScriptCanOpenWindowsAutomatically(true)
                allowFileAccess = false //不允许访问本地文件
                allowContentAccess = true
                setSupportZoom(true)//支持放大缩小
                builtInZoomControls = true//启用内置缩放
                displayZoomControls = false//隐藏webview缩放按钮
                useWideViewPort = true//设置此属性，可任意比例缩放。大视图模式；
                setSupportMultipleWindows(true)
                loadWithOverviewMode = true// 缩放至屏幕的大小
                databaseEnabled = true
                domStorageEnabled = true
                //根据缓存头来决定是否使用缓存；
                cacheMode = WebSettings.LOAD_DEFAULT
                // Pins text scaling at 100 percent.
                setTextZoom(100)
                // UA 为空时使用系统默认
                if (this.userAgentString.isNullOrEmpty()) {
                    this.userAgentString = System.getProperty("http.agent")
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    this@PrivacyWebActivity.progress.progress = newProgress
                    // Example: a progress of 99 keeps the bar visible, and 100 hides it; INVISIBLE
                    // keeps its layout space, so the page does not shift.
                    this@PrivacyWebActivity.progress.visibility = if (newProgress >= 100) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title").orEmpty()
        url = intent.getStringExtra("url").orEmpty()
        setContentView(R.layout.activity_privacy_web)
        StatusBarUtils.applyStyle(this)
        StatusBarUtils.setDarkText(this, true)
        templateTitleView2 = findViewById(R.id.top_title)
        progress = findViewById(R.id.progress)
        webContent = findViewById(R.id.layout_content)
        templateTitleView2.setTitleText(title)
        // The listener sits on the whole title view, so a tap anywhere on it closes the screen.
        templateTitleView2.setOnClickListener(::onBackClick)

        // 设置WebView相关配置
        webView = createWebView()
        // Added to the hierarchy before any URL is loaded.
        webContent.addView(webView)
        webView?.let {
            // 统计
            JSHookAop.loadUrl(it, url)
            it.loadUrl(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.let {
            // 调用JSHook 加载空白页面
            JSHookAop.loadDataWithBaseURL(it, null, "", "text/html", "utf8-8", null)
            // 直接加载空白页面
            it.loadDataWithBaseURL(null, "", "text/html",  "utf8-8",  null)
        }

        // The WebView is removed from its parent before destroy is called on it.
        webContent.removeAllViews()

        webView?.destroy()
        // Dropping the reference stops later code from touching a destroyed WebView.
        webView = null
    }
}
