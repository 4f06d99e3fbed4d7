/*
 * Shows the screen for a verification code from the server. launch() turns some codes into a web
 * page or a toast and starts this activity for all other codes, passing code, url and msg as
 * extras. The activity reads them in onBeforeCreate. createViewByLayoutId and initView then show
 * either a login or quota dialog or the captcha WebView, and initData loads the Geetest page for
 * the WebView codes. The page reports back through JsBridge.gt4Notify. A result is posted with the
 * code and url to the captcha validation endpoint, and the activity finishes on success or on
 * error.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.verify

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import android.widget.TextView

import com.google.gson.Gson
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.widget.shimmer.ShimmerFrameLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import app.config.LoginProvider
import app.util4.ToastUtils
import network2.parseJsonAsync
import network2.requestBuilder
import unnamed.Router
import app.msgqueue.destroyWebView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import kotlin.properties.Delegates

/**
 * 统一处理验证机的页面
 */
class VerifyMachineActivity : BaseActivity() {
    companion object {

        /**
         * Codes 300101 and 1000003 never open this activity: the first goes to the
         * double-intercept page, and the second only shows msg or the default toast. Every other
         * code starts this activity, whether known or not; an unknown code such as 42 is finished
         * again in initView.
         */
        fun launch(context: Context, code: Int, url: String, msg: String?) {
            when (code) {
                300101 -> {
                    context.launchDoubleIntercept()
                }
                1000003 -> {
                    ToastUtils.showShortToastIfNotEmpty(
                        context,
                        msg ?: "操作太频繁，请稍后再试！"
                    )
                }
                else -> {
                    val intent = Intent()
                    intent.setClass(context, VerifyMachineActivity::class.java)
                    // An Application context has no activity task, so startActivity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context is Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtra("code", code)
                    intent.putExtra("url", url)
                    intent.putExtra("msg", msg)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Registered as JSInterface on the captcha WebView. The page calls gt4Notify with a JSON
     * string whose type field selects the action.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun gt4Notify(response: String) {
            // An empty message is ignored. A missing type gives an empty string from optString,
            // which matches no branch. Malformed JSON, or a result without a data object, throws
            // inside the try and is only printed by the catch below.
            if (TextUtils.isEmpty(response)) {
                return
            }
            try {
                val jsonObject = JSONObject(response)
                val operate = jsonObject.optString("type") ?: return
                when (operate) {
                    "ready" -> {
                        // 极验前端就绪，显示验证框
                        notifyReady()
                    }
                    "fail" -> {
                        // 验证失败，不做处理
                    }
                    "result" -> {
                        // 极验验证返回结果
                        handleResult(jsonObject)
                    }
                    "close" -> {
                        // 用户关闭验证
                        this@VerifyMachineActivity.runOnUiThread {
                            // Bridge calls may arrive off the main thread, so finishing here and
                            // showBox in notifyReady are posted to the UI thread.
                            finishActivity(this@VerifyMachineActivity)
                        }
                    }
                    "error" -> {
                        // 出错，不做处理
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        private fun finishActivity(activity: VerifyMachineActivity) {
            activity.finish()
        }

        private fun notifyReady() {
            this@VerifyMachineActivity.runOnUiThread {
                showBox(this@VerifyMachineActivity)
            }
        }

        /**
         * Calls the page's jsBridge.callback('showBox') so the page displays the captcha box; the
         * returned value is ignored.
         */
        private fun showBox(activity: VerifyMachineActivity) {
            // 回调showBox, 展示验证框
            activity.webView?.evaluateJavascript("javascript:jsBridge.callback('showBox')") {

            }
        }

        /**
         * Builds the validation request from the page's data object. Its snake_case fields are
         * renamed to camelCase, and isGtCaptcha is always true. validCode and url are this
         * activity's current fields, read at call time.
         */
        private fun handleResult(data: JSONObject) {
            val responseData = data.optJSONObject("data")

            val parameters = ArrayMap<String, Any>(3).apply {
                put("isGtCaptcha", true)
                put("captchaId", responseData.optString("captcha_id"))
                put("lotNumber", responseData.optString("lot_number"))
                put("captchaOutput", responseData.optString("captcha_output"))
                put("passToken", responseData.optString("pass_token"))
                put("genTime", responseData.optString("gen_time"))
                put("validCode", code)
                put("url", url)
            }

            // doOnNext runs on the main thread because subscribeOn(mainThread) decides where
            // just() emits. The content is hidden and the progress bar shown before observeOn
            // moves the Gson encoding and the POST to the io scheduler.
            Observable
                .just(parameters)
                .doOnNext {
                    contentLayout?.visibility = View.GONE
                    progressBar?.visibility = View.VISIBLE
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap {
                    val json = Gson().toJson(it)

                    val body = RequestBody.create(
                        MediaType.parse("application/json;charset=utf-8"),
                        json
                    )
                    requestBuilder().post("qzd-bff-app/qzd/captcha/validCaptcha", body)
                }
                .parseJsonAsync(StringBean::class.java)
                .subscribe({
                    // Both success and failure finish the activity; on failure the error message
                    // is first shown as a long toast.
                    finish()
                }, {
                    ToastUtils.showLongToast(this@VerifyMachineActivity, it.message)
                    finish()
                }).addDisposable(compositeDisposable)
        }
    }

    private val logTag = "VerifyMachine"

    private val accountManager = LoginProvider.provider

    /**
     * Delegates.notNull throws IllegalStateException if this is read before onBeforeCreate or
     * onNewIntent assigns it. A missing extra gives -1.
     */
    private var code: Int by Delegates.notNull()

    /**
     * The WebView-related fields stay null unless initWebView ran, and every use goes through ?.,
     * so dialog layouts skip them.
     */
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var webSettings: WebSettings? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var contentLayout: ViewGroup? = null
    private var url: String? = null
    private var msg: String? = null


    /**
     * Layouts by code: 122 uses layout 2 for VIP users and the plain layout otherwise. 1000001 and
     * 1000004 use layout 3, and 1000002 and 1000006 use the plain layout. Any other code returns
     * 0.
     */
    override fun createViewByLayoutId(): Int {
        return when (code) {
            122 -> {
                if (accountManager.isVipUser()) {
                    R.layout.activity_verify_machine_2
                } else {
                    R.layout.activity_verify_machine
                }
            }
            1000004 -> R.layout.activity_verify_machine_3
            1000001 -> {
                R.layout.activity_verify_machine_3
            }
            1000002 -> {
                R.layout.activity_verify_machine
            }
            1000006 -> {
                R.layout.activity_verify_machine
            }
            else -> 0
        }
    }

    override fun initData() {
        super.initData()
        // && binds tighter than ||, so this reads as (122 and not VIP) or 1000002 or 1000006.
        // These are the same codes for which initView builds the WebView. If the two drift apart,
        // webView is null and the page is never loaded.
        if (code == 122 && !accountManager.isVipUser() || code == 1000002 || code == 1000006) {
            // 显示加载动画
            shimmerLayout?.visibility = View.VISIBLE
            shimmerLayout?.startShimmer()

            // 获取极验 captchaId 后加载验证页面
            CommonNetData.fetchUserSetting()
                .map {
                    // If the setting has no Android captcha id, JSONObject.put with null leaves
                    // the captchaId key out instead of writing null.
                    val gt4Id = it?.gtCaptchaAndroidId
                    JSONObject().apply {
                        put("captchaId", gt4Id)
                        put("clientType", "web")
                        put("ts", System.currentTimeMillis())
                        put("language", "zho")
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The whole JSON object goes into one URL-encoded data parameter, giving a URL
                    // such as gt4-index.html?data=%7B%22captchaId%22%3A...
                    val url =
                        "https://static.geetest.com/v4/gt4-index.html"
                    val uri = Uri.parse(url)
                        .buildUpon()
                        .appendQueryParameter("data", it.toString())
                        .toString()
                    webView?.let {
                        // The analytics hook receives the WebView and the URL before the WebView
                        // itself loads the page.
                        JSHookAop.loadUrl(it, uri)
                        it.loadUrl(uri)
                    }
                    shimmerLayout?.stopShimmer()
                    shimmerLayout?.visibility = View.GONE
                }, {
                    ToastUtils.showShortToastIfNotEmpty(this@VerifyMachineActivity, it.message)
                    finish()
                })
                .addDisposable(compositeDisposable)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Each branch expects the views of the layout that createViewByLayoutId chose for the same
        // code. For example, 1000004 needs content_tv and both dialog buttons from layout 3.
        // Unknown codes finish at once.
        when (code) {
            122 -> {
                if (accountManager.isVipUser()) {
                    showLoginDialog(rootView, msg)
                } else {
                    initWebView(rootView)
                }
            }
            1000004 -> showNoQuotaDialog(rootView, msg)
            1000001 -> {
                showLoginDialog(rootView, msg)
            }
            1000002 -> {
                initWebView(rootView)
            }
            1000006 -> {
                initWebView(rootView)
            }
            else -> finish()
        }
    }

    /**
     * The left button closes the activity, and the right button opens the associated-company route
     * and then finishes. A null or empty msg falls back to the default text.
     */
    private fun showNoQuotaDialog(rootView: View, msg: String?) {
        val realMsg = if (msg.isNullOrEmpty()) "您当日额度已用完，立即认证企业可提升额度" else msg
        rootView.findViewById<View>(R.id.dialog_left_btn).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rootView.findViewById<TextView>(R.id.content_tv).text = realMsg
        rootView.findViewById<TextView>(R.id.dialog_right_btn).apply {
            text = "去认证"
            setOnClickListener {
                Router.open(Uri.parse("qzd://app/login/associatedCompany"), this@VerifyMachineActivity, "login")
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * Same dialog with a login button. Unlike the quota dialog, the right button does not call
     * finish, so this activity stays beneath the login screen.
     */
    private fun showLoginDialog(rootView: View, msg: String?) {
        val realMsg = if (msg.isNullOrEmpty()) "您当日额度已用完，立即登录可提升额度" else msg
        rootView.findViewById<View>(R.id.dialog_left_btn).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rootView.findViewById<TextView>(R.id.dialog_right_btn).apply {
            text = "去登录"
            setOnClickListener {
                ArrayMap<String, String>().apply {
                    put("businessSource", "APP综合-登录提升额度")
                }
                // The map built above is not passed anywhere; login opens with its defaults.
                context.openLogin()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        rootView.findViewById<TextView>(R.id.content_tv).text = realMsg
    }

    /**
     * Views are looked up as nullable, so a missing view leaves its field null. The progress bar
     * starts hidden and is shown only while a result is validated.
     */
    private fun initWebView(rootView: View) {
        contentLayout = rootView.findViewById<ViewGroup>(R.id.layout_content)
        contentLayout?.visibility = View.VISIBLE
        shimmerLayout = rootView.findViewById(R.id.slView)
        progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)?.also {
            it.visibility = View.GONE
        }
        shimmerLayout?.startShimmer()
        webView = rootView.findViewById<WebView>(R.id.web_view)?.apply {
            // The page reaches JsBridge as window.JSInterface, which needs JavaScript enabled
            // below. LOAD_NO_CACHE makes every load fetch the page fresh.
            addJavascriptInterface(JsBridge(), "JSInterface")
            webViewClient = VerifyMachineWebViewClient()
            webSettings = settings?.also {
                it.useWideViewPort = true
                it.loadWithOverviewMode = true
                it.cacheMode = WebSettings.LOAD_NO_CACHE
                it.javaScriptEnabled = true
            }
        }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Portrait is requested on every Android version except 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The extras are read here, before the layout is chosen. A missing code becomes -1, which
        // no branch handles, so initView finishes.
        url = intent.getStringExtra("url")
        code = intent.getIntExtra("code", -1)
        msg = intent.getStringExtra("msg")
    }

    /**
     * Releases the WebView through destroyWebView and stops the shimmer, including when loading
     * failed. Both calls are null-safe for dialog layouts.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroyWebView()
        shimmerLayout?.stopShimmer()
        contentLayout?.removeAllViews()
    }

    /**
     * Only the fields are refreshed, and the layout and dialog built for the first code remain.
     * handleResult reads code and url when a result arrives, so it sends the new values.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        url = intent.getStringExtra("url")
        code = intent.getIntExtra("code", -1)
        msg = intent.getStringExtra("msg")
    }

    /**
     * Keeps every navigation inside the same WebView: the URL is loaded in place, and returning
     * true marks the navigation as handled.
     */
    class VerifyMachineWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
