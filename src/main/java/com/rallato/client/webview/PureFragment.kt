/*
 * Embeds a web page in another screen by building its views in code: a DispatchTouchX5WebView
 * inside an H5SmartRefreshLayout, with a bridge object registered on the page. The address comes
 * from the fragment arguments that newInstance writes. The fragment passes its lifecycle on to
 * both the web view and the bridge, and drops all three view fields when its view is destroyed.
 * Bridge requests to go back, open a link or run a page function act on the web view. Progress
 * dialogs go to the host activity.
 */
package com.rallato.client.webview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.msgqueue.ActivityContextWrapper
import app.msgqueue.CustomChromeClient
import app.msgqueue.InterceptingWebViewClient
import app.msgqueue.destroyWebView
import com.google.gson.JsonElement
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.rallato.clientapp.common.NativeCallback
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.rallato.clientapp.widget.webview.bean.RightNavButtonItems
import com.rallato.clientapp.widget.webview.bean.TitleSearchState
import org.json.JSONObject

/**
 * A web page without a title bar, embedded in another screen (qzd://app/bs/get, getPureFragment).
 * The page talks to the app through the same qzdApp bridge as the in-app browser; title-bar
 * requests have nothing to act on here.
 */
class PureFragment : Fragment(), WebViewActions, NativeCallback {

    /**
     * newInstance stores the address under "url", and onCreateView reads it back under the same
     * key, so the two must stay in step.
     */
    companion object factory {
        fun newInstance(url: String): PureFragment = PureFragment().apply {
            arguments = bundleOf("url" to url)
        }
    }

    /**
     * The web view, the refresh layout and the bridge are set in onCreateView and cleared in
     * onDestroyView, so each later use goes through ?. and does nothing once the view is gone.
     */
    private var webView: DispatchTouchX5WebView? = null
    private var refreshLayout: H5SmartRefreshLayout? = null
    private var jsBridge: OptimizeBaseJavascriptInterfaceObj<PureFragment, DispatchTouchX5WebView>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        // The wrapper is built on the application context and then attached to the activity, with
        // this fragment passed in both of the last two places.
        val wrapper = ActivityContextWrapper<PureFragment>(activity.applicationContext)
            .also { it.attachBase(activity, this, this) }
        // The web view is built on the wrapper, not directly on the activity.
        val view = DispatchTouchX5WebView(wrapper)
        val layout = H5SmartRefreshLayout(activity)
        layout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Pull-to-refresh reloads the page and ends the refresh animation at once, without waiting
        // for the page to finish loading.
        layout.setOnRefreshListener {
            view.reload()
            it.finishRefresh()
        }
        view.setRefreshLayout(layout)
        val bridge = OptimizeBaseJavascriptInterfaceObj<PureFragment, DispatchTouchX5WebView>(wrapper, view, false)
        // The bridge is exposed to the page's JavaScript as the global object qzdApp.
        view.addJavascriptInterface(bridge, "qzdApp")
        view.webViewClient = InterceptingWebViewClient()
        view.webChromeClient = CustomChromeClient(activity)
        webView = view
        refreshLayout = layout
        jsBridge = bridge
        // With no "url" argument an empty address is loaded.
        view.loadUrl(arguments?.getString("url").orEmpty())
        return layout
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        jsBridge?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        jsBridge?.onPause()
    }

    override fun onDestroyView() {
        // The bridge is told before the web view is destroyed, while the page still exists.
        jsBridge?.onDestroyView()
        webView?.destroyWebView()
        webView = null
        refreshLayout = null
        jsBridge = null
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are handed to the bridge after the framework has handled them.
        jsBridge?.onActivityResult(requestCode, resultCode, data)
    }

    /** Calls the page function [methodName] with [params]. */
    override fun invokeMethod(methodName: String, params: String?) {
        // No result callback is passed, and after onDestroyView the call does nothing.
        webView?.execJs(methodName, params, null)
    }

    override fun handleBack(openBackType: Int) {
        val view = webView
        // For example, type 1 with page history goes back one page. Type 0, an empty history or a
        // destroyed view finishes the whole host activity, not only this fragment.
        if (openBackType != 0 && view != null && view.canGoBack()) {
            view.goBack()
        } else {
            activity?.finish()
        }
    }

    override fun handleSearch(status: Int, key: String?, channelCode: String?, logParams: JsonElement?) {}

    override fun openPage(url: String?) {
        // A null address is ignored, and the new page replaces the current one in the same web
        // view.
        url?.let { webView?.loadUrl(it) }
    }

    override fun openNativePage(page: String, content: String?) {}

    override fun showNavigator(type: String, callbackId: String, paramsJson: String) {}

    override fun showMoreRedPoint(show: Boolean) {}

    override fun showEnterpriseFilter(params: JSONObject) {}

    override fun setRightNavItems(items: RightNavButtonItems?) {}

    override fun setBottomButton(buttonItem: ButtomItem?) {}

    override fun setTitle(title: String) {}

    override fun setNavBarVisible(visible: Boolean) {}

    override fun setSearchBarVisible(visible: Boolean) {}

    override fun setTitleBarState(type: Int, status: Int) {}

    override fun setTitleSearchState(data: TitleSearchState) {}

    override fun setStatusBarStyle(statusBarColor: Int, useDarkFont: Boolean) {}

    /**
     * Shown only when the host is a BaseActivity; in any other host nothing happens.
     */
    override fun showProgressDialog() {
        (activity as? BaseActivity)?.showProgressDialog()
    }

    override fun closeProgressDialog() {
        (activity as? BaseActivity)?.closeProgressDialog()
    }
}
