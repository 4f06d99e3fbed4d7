/*
 * Exposes methods that page script in an X5WebView can call, each forwarding its argument to a
 * matching BaseWebViewActivity method. Every call goes through runOnActivity, which hands the work
 * to runOnContainer and runs it only while an activity is available. JSON strings are passed on
 * unparsed, except in QZDAPP_closePopGesture, which reads one key itself.
 */
package com.rallato.clientapp.container.webold

import android.webkit.JavascriptInterface

import androidx.fragment.app.FragmentActivity

import app.msgqueue.ActivityContextWrapper

import com.rallato.client.webview.OptimizeBaseJavascriptInterfaceObj
import com.rallato.client.webview.X5WebView

class WebViewJsInterface(context: ActivityContextWrapper<BaseWebViewActivity>, webView: X5WebView) :
    OptimizeBaseJavascriptInterfaceObj<BaseWebViewActivity, X5WebView>(context, webView, true) {

    /**
     * Drops the action silently when getActivity returns null; the cast assumes the container
     * activity is a BaseWebViewActivity and throws otherwise.
     */
    private fun runOnActivity(dealWithActivityMethod: BaseWebViewActivity.() -> Unit) {
        runOnContainer {
            val activity: FragmentActivity? = getActivity()
            if (activity != null) {
                dealWithActivityMethod(activity as BaseWebViewActivity)
            }
        }
    }
    @JavascriptInterface
    fun QZDAPP_backAction() {
        runOnActivity {
            goBackOrFinish()
        }
    }
    @JavascriptInterface
    fun QZDAPP_getTopRightBtnView(isEnable: Boolean) {
        runOnActivity {
            setMoreTextEnable(isEnable)
        }
    }
    @JavascriptInterface
    fun QZDAPP_setTopRightBtnView(json: String) {
        runOnActivity {
            setMoreTextButton(json)
        }
    }
    @JavascriptInterface
    fun QZDAPP_closePopGesture(jsonStr: String) {
        runOnActivity {
            // Back is enabled only when isClose reads exactly "0"; any other result disables it.
            setBackEnabled(this@WebViewJsInterface.getJsonString(jsonStr, "isClose") == "0")
        }
    }
    @JavascriptInterface
    fun QZDAPP_setContractApprove(json: String) {
        runOnActivity {
            saveLocalData(json)
        }
    }
    @JavascriptInterface
    fun QZDAPP_openContractCamera(json: String?) {
        // The contract camera shares the plain camera path unchanged.
        QZDAPP_openCamera(json)
    }
    @JavascriptInterface
    fun QZDAPP_openCamera(json: String?) {
        runOnActivity {
            takePhoto(json)
        }
    }
    @JavascriptInterface
    fun QZDAPP_openContractAlbum(json: String?) {
        runOnActivity {
            pickImages(json)
        }
    }
    @JavascriptInterface
    fun QZDAPP_getContractApproveValue(key: String) {
        runOnActivity {
            sendLocalData(key)
        }
    }
}
