/*
 * Decides how the WebView treats each URL. http and https load normally; tel, sms and mailto go to
 * system apps. An intent: URL for this app's rallato scheme is matched against app routes, with
 * browser_fallback_url loaded when no route matches. Other intent: URLs and custom schemes start
 * an external activity when one resolves. Shimmer is hidden on finish or error, and SSL errors
 * cancel the load.
 */
package app.msgqueue

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.ui4.QzdContext
import app.util4.LogUtils
import com.rallato.client.webview.X5WebView
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

open class CustomWebViewClient : WebViewClient() {

    /**
     * Loads the fallback only when the route matcher reported no match.
     */
    private fun loadFallbackUrl(intent: Intent, view: WebView, isSuccess: Boolean) {
        if (!isSuccess) {
            view.loadUrl(intent.getStringExtra("browser_fallback_url"))
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        (view as? X5WebView)?.scheduleHideShimmer()
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        (view as? X5WebView)?.scheduleHideShimmer()
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler,
        error: SslError?
    ) {
        // Cancelling stops a page with a certificate error from loading.
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(
        view: WebView, url: String?
    ): Boolean {
        LogUtils.error("CustomWebViewClient", "url: %s", url)
        if (url == null) return super.shouldOverrideUrlLoading(view, url as String?)

        // 电话
        if (url.startsWith("tel:") || url.startsWith("sms:")) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                view.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
            return true
        }

        // 邮箱
        if (url.startsWith("mailto:")) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                view.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
            return true
        }

        val uri = Uri.parse(url)

        if (uri.scheme == "http" || uri.scheme == "https") {
            return super.shouldOverrideUrlLoading(view, url)
        } else if (uri.scheme == "intent") {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    if (intent.scheme == "rallato" && intent.`package` == view.context.packageName) {
                        // 本应用的路由交给 QZDRouterSchemeParser 处理，匹配失败时加载备用地址
                        val intentUri = intent.data
                        val host = intentUri?.host

                        // Without a host nothing is launched, but true is still returned.
                        if (host != null) {
                            val parser = QZDRouterSchemeParser
                            val context = view.context

                            val qzdContext = QzdContext.createBuilder().setTarget(view.context).build()
                            parser.match2(context, host, QZDRouterSchemeParser.OperatingExt(qzdContext), false
                            ) { isMatcher ->
                                loadFallbackUrl(intent, view, isMatcher)
                            }
                        }
                    } else {
                        // Adding BROWSABLE and clearing component and selector limits the match to
                        // activities that accept browsable links.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        val packageManager = view.context.packageManager
                        val info = packageManager.resolveActivity(
                            intent, PackageManager.MATCH_DEFAULT_ONLY
                        )

                        if (info != null) {
                            view.context.startActivity(intent)
                        } else {
                            // With no app to open it, the page's browser_fallback_url is loaded
                            // instead when it is a web address.
                            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                            val fallbackScheme = fallbackUrl?.let { Uri.parse(it).scheme }
                            // A missing fallback gives a null scheme; equals on null returns
                            // false, so nothing loads.
                            if (fallbackScheme.equals("http", true) || fallbackScheme.equals("https", true)) {
                                view.loadUrl(fallbackUrl)
                            }
                        }
                    }

                    return true
                }
            } catch (e: Exception) {
            }

            return super.shouldOverrideUrlLoading(view, url)
        } else {
            try {
                // 自定义 scheme
                val schemeIntent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME)
                if (schemeIntent != null) {
                    schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    schemeIntent.component = null
                    schemeIntent.selector = null
                    val packageManager = view.context.packageManager
                    val info = packageManager.resolveActivity(
                        schemeIntent, PackageManager.MATCH_DEFAULT_ONLY
                    )
                    if (info != null) {
                        view.context.startActivity(schemeIntent)
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached when nothing resolves or parsing throws.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
