/*
 * Renders an assistant message bubble by loading its HTML content into a WebView that is created
 * once per holder and placed in msgLayout. Binding wraps the message HTML in a fixed page head and
 * script tail. It loads the page only when the hash kept in the view tag differs, and
 * onPageFinished marks drawing finished for the matching message. Taps are handled through the
 * WebView hit test (dial, toast or external browser), while long presses away from links post a
 * menu request to ImViewModel. Page script reaches the app through the qzdApp bridge, whose jump
 * call may require login, records a tracking event and hands the URL to the router.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.AsstMsgBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setViewVisible
import com.rallato.clientapp.vendor.utils.setWebViewVisible
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import app.event.ViewMessage
import com.rallato.clientapp.im.chat.bean.MenuBean
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import app.util4.JsonUtils
import app.util4.TextHelper
import app.util4.StringHelper
import app.util4.ToastUtils
import app.util4.dialPhone
import app.config.LoginProvider
import net.jalvovia.HttpManager

/**
 * 小助手消息
 */
class AsstMsgHolder(parent: ViewGroup, @LayoutRes layoutId: Int) : CvsMsgBaseHolder<AsstMsgBean>(parent, layoutId) {
    /**
     * Assigned in initView only when msgLayout is empty; initListener and binding read it
     * directly.
     */
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(rootView: View) {
        super.initView(rootView)
        val msgLayout = rootView.findViewById<RelativeLayout>(R.id.msgLayout)
        // The WebView is built only into an empty layout, so a layout that already has a child is
        // left as it is.
        if (msgLayout.childCount == 0) {
            // Uses the application context, so the WebView keeps no reference to the hosting
            // Activity.
            webView = WebView(mContext.applicationContext)
            webView.isHorizontalScrollBarEnabled = false
            webView.isVerticalScrollBarEnabled = false
            webView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Registered under the name that the page script's utils.callApp looks up on window,
            // so a page call such as qzdApp.QZDAPP_jumpPage(url) reaches JsBridge.
            webView.addJavascriptInterface(JsBridge(), "qzdApp")

            val webSettings = webView.settings
            webSettings.userAgentString = HttpManager.getUserAgent()
            webSettings.loadWithOverviewMode = false

            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true

            webSettings.allowFileAccess = false // 禁用文件访问
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

            // 设置可以支持缩放
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = false
            webSettings.displayZoomControls = false
            webSettings.useWideViewPort = false
            webSettings.setSupportMultipleWindows(false)
            webSettings.domStorageEnabled = true
            webSettings.setGeolocationEnabled(true)
            webSettings.pluginState = WebSettings.PluginState.OFF
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.mixedContentMode = 0

            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    mData?.run {
                        // The tag holds the hash of the HTML last loaded. Comparing it with the
                        // bound data's HTML makes a finished load count only for the message now
                        // shown, not for a stale one from before the holder was recycled.
                        if (view.tag == asstContent().html.hashCode()) {
                            finishDraw(true)
                        }
                    }
                }

                // Returning true means the WebView never navigates itself; the tapped element is
                // resolved from the hit test instead.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    handleHitTest()
                    return true
                }
            }

            msgLayout.addView(webView)
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        webView.setOnLongClickListener {
            handleLongClick()
        }
    }

    /**
     * hit test
     */
    private fun handleHitTest(): Boolean {
        // Returns true when the element under the last touch was handled: a phone number is
        // dialed, an email shows an offline toast, and an anchor whose URL starts with http opens
        // through an ACTION_VIEW intent. Any other type, or an anchor with a null or non-http URL,
        // returns false.
        val hitTestResult = webView.hitTestResult ?: return false
        when (hitTestResult.type) {
            WebView.HitTestResult.PHONE_TYPE ->
                mContext.dialPhone(hitTestResult.extra)
            WebView.HitTestResult.EMAIL_TYPE ->
                ToastUtils.showLongToast(webView.context, "功能已下线")
            WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                val uri = hitTestResult.extra ?: return false
                if (uri.startsWith("http") || uri.startsWith("https")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(hitTestResult.extra)
                    mContext.startActivity(intent)
                } else {
                    return false
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * 长按
     */
    private fun handleLongClick(): Boolean {
        // A long press on a phone, email or http link acts like a tap; only elsewhere is the
        // message menu requested.
        if (!handleHitTest()) {
            val menuList = ArrayList<MenuBean>()
            collectMenuList(menuList)
            // collectMenuList fills the empty list, which is then posted with the WebView and the
            // self-sent flag, or null when no data is bound.
            holderViewModel(ImViewModel::class.java).menuListLiveData.value = ViewMessage(menuList, webView, mData?.isSelfSend())
        }
        // Always consumes the long press, whether or not a link was handled.
        return true
    }

    override fun updateAvatar(data: AsstMsgBean) {
        val avatarUrl = data.asstContent().icon
        val fullName = data.asstContent().name
        // With a blank icon URL the avatar falls back to a text badge holding the last two
        // characters of the assistant name.
        if (StringHelper.isBlank(avatarUrl)) {
            faceText.setViewVisible(true)
            faceImage.setViewVisible(false)
            faceText.text = TextHelper.getLastTwoChars(fullName)
        } else {
            faceText.setViewVisible(false)
            faceImage.setViewVisible(true)
            ImageLoader.loadImageWithDefaultPlaceholder(mContext, avatarUrl, faceImage)
        }
    }

    override fun updateSender(data: AsstMsgBean) {
        senderText.text = data.asstContent().name
    }

    override fun updateWithPayloads(data: AsstMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        val asstContent = data.asstContent()
        // Empty HTML means no page load and so no onPageFinished call, so drawing is marked
        // finished right away.
        if (TextUtils.isEmpty(asstContent.html)) {
            webView.setWebViewVisible(false)
            data.finishDraw(true)
        } else {
            webView.setWebViewVisible(true)

            // Reloads only when the HTML hash differs from the one already shown and this data is
            // still the bound item; rebinding the same content keeps the loaded page.
            if (webView.tag != asstContent.html.hashCode() && mData === data) {
                // The head supplies charset, viewport and styles, and the tail adds the callApp
                // script and closes the body.
                val htmlText = htmlHead + asstContent.html + htmlTail
                JSHookAop.loadDataWithBaseURL(webView, null, htmlText, "text/html", "utf-8", null)
                webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null)
                // Set in the same pass that starts the load, so onPageFinished for this load finds
                // the matching hash.
                webView.tag = asstContent.html.hashCode()
            }
        }
    }

    /**
     * Turns off telephone format detection and sets the root font size in vw, so rem-based padding
     * and fonts scale with the screen width.
     */
    private val htmlHead = """<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<meta name="viewport" content="width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0">
<meta name="format-detection" content="telephone=no"/>
<title></title>
<style>
html,body{margin:0;padding:0;font-size:19.23076923076923vw;background-color:#ededed;font-family:'Quicksand','Source Sans Pro',-apple-system,BlinkMacSystemFont,'Segoe UI',Roboto,'Helvetica Neue',Arial,sans-serif;}
ul,ul li{margin:0;padding:0;list-style:none;}
.ellipsis{overflow:hidden;white-space:nowrap;text-overflow:ellipsis;}
.bff-push-msg-box{padding:.2rem;background-color:#fff;color:#0a0a17;border:1px solid #e6e6e6;border-radius:.08rem;}
.bff-push-msg-box .more{display:block;height:.7rem;line-height:.7rem;margin-top:.3rem;font-size:.28rem;color:#999;text-decoration:none;border-top:1px solid #e6e6e6;background:url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABwAAAAwCAYAAAACYxrZAAAAAXNSR0IArs4c6QAABGRJREFUWAm9mFtoVEcYx92LaxpNiZcIGwJNpRFqkFAMQkkeupeg0NamD70ppSoIItjivTQPNVCtFqqgIiI0xIcWTGn0wUBjsl3NjVDyEjQ+GPGlJZGlSEQSkzbZ9PcdcpbZszNnr+3AYWb+3+U/3/fNmT2zy5b9z80jfGNjYy9OTEy0ejyeXYs0oKvV1dUnampq5oq9Houwp6fnWxx/6XDe7ff7m4PB4KwDL2jqFWuJTONl6/z8/M2RkZJSjSxvyCJ0sQ5PTU11jY6OrnDRyUlkEVK2dpMVsrfi8fivAwMDZSadXHCLsLKy8muMulwMG2dnZ7uHh4dfdtHJSmRtGtGUnTo5OdlBRO+ZLKn17z6fbysbacqkkwlP1rC2tvbv8vLyD3D6i8mIxWxZWFjoHRoaWm3SyYQnCUWxvr7+HyL4GNJrJkNIN09PT0djsdhak44bnkypqoRTXzQavUq/U8Ud47ulpaWRhoaGuAN3nWoJxQIyL6Rt9J+ZPJCJ+2QkTE0fm3SceEpKVSHOEuFweA/9DyqujlnMRmp6m1emUsXdxsYIbSOcenp7ey8x32djmv4hxyCBBv/UyFIgY4S2FhEuRiKR/cwv2pimf41I71CCVzSyFCgjoWgLaVNT0wGv13suxVqZkIn1PHdorypw2jBjSp0WpPc7HB914sr8D9IbIr0PFSw5zJlQLCE9CelXSS/pgwmyEqQUD5yirFLqNMJRC1irE1fmsmslva8rmDXMK0LbCZukJZFIfGPPNX2c9Mp7es+WFUQoTkjvMdJ7xnbo7EntX2y2SCgUGhVZwYTiBNJDkH4vY0N7AvGbUtO8auh0iqOzYJ87cWW+mgVdkHlRCMUR76k4PCljXZMIBS8aIWndgL89OrIl7JH0RSGEbD2+ojwBcappCTbOccELJlw6P3+jRlUaIutYBN8bCoW6CybkV78KIiEzHtrUbj/1bbMXk3eEfX19AT6UhUzSqW2QfcFv6mVVmBfh4ODgurm5OalZjepMHVOzo7wu51VMxjm/+GyQNUQVw3aT05k9J7IWyE7Zc7XPKcL+/v5VGPfwGMmQtZrIhDhrQvnqJo3dRPeGGBraaTbICYPMgrNKKbtxJZ8QtyCzTgudQ9J4lsgO62QqljFCua5B1uVGhsOL2ZAJsWuEfNK/NDMzdwqyELqKdUxkV9j6++gXVdw0NkY4Pj6+nE/66xnI2nMhk0VoIySNL3AR7YTsHdNKwX8ijZ8SWcJFJ02URsgG8VMzuba9n6a9BEDyM5F9Qr9g0jHhKSmFxMdx9WMGshvcJ3bkQyaL8NsrgUQuL+3MP7QxTd8VCAQ+4i45r5FlBVkphUzuD3Jp2e1idYv/brYX+t+NFSGRHXQjI30x7oLNhZJJMHZKjR9AkPVXVFS8W1dX99wl+qxF9qZZabAYLikpeRuyaYM8Z9gipIadGssRsG2NjY3PNLK8IYuwrKzsCB46eOQllqeDT3QO/qanjP+7Jgd1Mf/m0q30X3gKnSWX8oSBAAAAAElFTkSuQmCC) no-repeat right center / auto 0.2rem;}
.has-link{padding-bottom:0;}
</style>
</head>
<body>
"""

    /**
     * On Android the script calls window.qzdApp[fnName] and passes data only when it is defined,
     * which reaches JsBridge; trimIndent strips the common indentation.
     */
    private val htmlTail = """
<script>
window.utils = window.utils || {}
// 判断iOS设备
utils.isIOS = function() {
  var reg = /iphone|ipad|ipod/i
  var u = window.navigator.userAgent
  if (reg.test(u)) {
    return true
  } else {
    return false
  }
}
// 判断Android设备
utils.isAndroid = function() {
  var reg = /android/i
  var u = window.navigator.userAgent
  if (reg.test(u)) {
    return true
  } else {
    return false
  }
}
// 与客户端交互
utils.callApp = function(fnName, data) {
  if (utils.isIOS()) {
    if (window.webkit && window.webkit.messageHandlers) window.webkit.messageHandlers[fnName].postMessage(data)
  } else if (utils.isAndroid) {
    if (window.qzdApp) data !== undefined ? window.qzdApp[fnName](data) : window.qzdApp[fnName]()
  }
}
</script>
</body>
</html>""".trimIndent()

    /**
     * 推送消息上报
     */
    private fun reportMessagePush() {
        // summary stays empty when plainContent is null or has no summary string; parse exceptions
        // are only printed.
        var summary = ""
        try {
            val plainContent = mData?.qMsgInfo?.plainContent
            summary = JsonUtils.fromJson(plainContent ?: "", JsonObject::class.java)?.get("summary")?.asString ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The page name comes from the context's class name, the session name becomes the module
        // name and the parsed summary goes into otherMsg.
        val sc_event_00079 = SC_EVENT_00079()
        sc_event_00079.buttonName = "消息推送"
        sc_event_00079.moduleName = mData?.qSessionInfo?.sessionName
        sc_event_00079.otherMsg = summary
        sc_event_00079.pageTitle = "APP消息推送列表页"
        sc_event_00079.pageName = mContext.javaClass.name
        sc_event_00079.requirement_id = "271"
        sc_event_00079.track_sign = "ageneral.b1076.click.SC_EVENT_00079"
        SensorsTracker.report(sc_event_00079)
    }

    inner class JsBridge {
        @JavascriptInterface
        fun QZDAPP_jumpPage(url: String) {
            // JavascriptInterface methods run off the main thread. With a FragmentActivity the
            // call moves to the UI thread and routes only once LoginProvider.requireLogin invokes
            // its callback.
            val activity = mContext as? FragmentActivity
            if (activity != null) {
                activity.runOnUiThread {
                    LoginProvider.requireLogin(mContext) {
                        routeUrl(url)
                    }
                }
            } else {
                // Without a FragmentActivity the URL is routed at once on the calling thread, with
                // no login step.
                routeUrl(url)
            }
        }

        /**
         * Trims surrounding whitespace, records the push-click event, then passes the URL to the
         * router, adding an OperatingExt only when the helper provides a qzdContext.
         */
        private fun routeUrl(urlString: String) {
            val trimmedUrl = urlString.trim()
            this@AsstMsgHolder.reportMessagePush()
            QZDRouterSchemeParser.match2(
                mContext,
                trimmedUrl,
                mViewHolderHelper?.qzdContext?.let { QZDRouterSchemeParser.OperatingExt(it) }
            )
        }
    }
}
