/*
 * Hosts a web page in an in-app web view and connects it to native screens. Launchers in the
 * companion object put the URL and display options into intent extras. onBeforeCreate reads those
 * extras, and initView finds the views, builds the web view with its JavaScript bridge and
 * clients, then loads the page. Pages drive the title bar, navigator tabs, filter panel and
 * buttons through the WebViewActions overrides, while native results (person pickers, uploads,
 * file chooser, stored form data) go back to the page as loaded "javascript:" URLs. Back
 * navigation lets the plugin intercept first, then steps back through page history before
 * finishing.
 */
package com.rallato.clientapp.container.webold

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.config.UserAccount
import ck.FileShareBuilder
import web.template.WebCacheInterceptor
import com.ixvavik.h5.cache.TemplateCacheManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.webview.WebViewActions
import com.rallato.client.webview.WebViewFunsActivity
import com.rallato.client.webview.X5WebView
import com.rallato.client.webview.visible.JsVisibleObserver
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.bs.searchGlobal
import com.rallato.clientapp.bs.searchWeb
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.widget.SlideFloatingTipView
import com.rallato.clientapp.container.webold.select.EnterpriseFilterFragment
import com.rallato.clientapp.container.webold.select.EnterpriseFilterView
import com.rallato.clientapp.container.webold.select.EnterpriseFilterViewModel
import com.rallato.clientapp.container.webold.tabnav.WebNavigatorFragment
import com.rallato.clientapp.container.webold.tabnav.bean.NavParam
import com.rallato.clientapp.container.webold.viewmodel.JsMessageResult
import com.rallato.clientapp.container.webold.viewmodel.WebViewModel
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.statistics.base.StatisticsManager
import com.rallato.clientapp.vendor.TemplateTitleView2
import com.rallato.clientapp.vendor.utils.setVisibleState
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.rallato.clientapp.widget.webview.bean.RightNavButtonItems
import com.rallato.clientapp.widget.webview.bean.TitleSearchState
import com.rallato.clientapp.widget.webview.viewholder.ButtomItemViewHolder
import com.rallato.greendao.ContractApprove.ContractApproveLocalBean
import com.rallato.greendao.curd.ContractApproveLocalBeanDaoCRUD
import com.rallato.greendao.curd.SaveEmialAcountDaoCRUD
import com.rallato.greendao.temp_org.CommonSelectPersonBean
import com.rallato.greendao.temp_org.OtherUserBean
import com.rallato.greendao.temp_org.UserInfoModel
import com.rallato.library.bean.org.ChatContact
import com.rallato.readfile.openReadFileForDownload
import com.rallato.readfile.startReadFileActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindTo
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import app.activity.NavigationHelper
import app.ui4.QzdContext
import app.share.TitleMoreBean
import app.route.RouteBuilder
import app.util4.ClickGuard
import app.util4.JsonUtils
import app.util4.KeyboardUtils
import app.util4.LogUtils
import app.util4.NetworkUtils
import app.util4.StringUtils
import app.util4.StringHelper
import app.util4.ToastUtils
import app.util4.copyToClipboard
import app.util4.getFileExtension
import app.util4.getUriLastSegment
import app.util4.isVideo
import app.util4.shareFile
import app.util4.uriFileNameNoExt
import statusbar.StatusBarUtils
import app.listitem2.activityViewModel
import app.debug.AuthorityProvider
import app.debug.PayPageHelper
import app.meta.DownloadFacade
import app.meta.getServiceUrl
import app.model2.TitleItemBean
import view3.QzdResultView
import u6.ShareDialog
import app.msgqueue.ActivityContextWrapper
import app.msgqueue.CustomChromeClient
import app.msgqueue.CustomWebViewClient
import app.msgqueue.InterceptingWebViewClient
import app.msgqueue.WebViewActionHandler
import app.msgqueue.destroyWebView
import app.msgqueue.handleUrlOpen
import app.msgqueue.scheduleCacheFlush
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

/**
 * Open so that ImmersionWebActivity, which getActivityClass returns as a subtype, can override
 * createWebView and loadInitialUrl. The class also acts as host for the enterprise filter fragment
 * through closeHost.
 */
open class BaseWebViewActivity : WebViewFunsActivity(), QzdResultView, WebViewActions,
    EnterpriseFilterFragment.FilterHost {

    private val tag = "BaseWebViewActivity"

    protected var mTitleView: TemplateTitleView2? = null
        private set
    /**
     * Replaced on every initWebView call and null until initView runs, which is why every use goes
     * through a safe call.
     */
    protected var mWebView: X5WebView? = null

    protected var mContentLayout: FrameLayout? = null
        private set
    protected var mNoNetView: WebViewNoNetWorkView? = null
        private set
    private var mLineView: View? = null
    /**
     * Assigned only in initView, so setStatusBarStyle must not run before initView or the lateinit
     * read throws.
     */
    protected lateinit var lly: View
    /**
     * Comes from the "url" extra and is replaced by onNewIntent. Loading, copying, downloading and
     * emailing the page all read this field at call time.
     */
    private var mUrl: String? = null
    private var mOpenScale: Boolean = false
    private var mMoreMethodName: String? = null

    /**
     * Chooses the label in getShareTypeName. It is -1 when the "titleKeyType" extra is missing,
     * and -1 maps to an empty label.
     */
    private var mTitleKeyType: Int = -1
    private var mTitle: String? = null
    /**
     * When true, titles reported by the page are never shown. Otherwise a reported title is used
     * only while mTitle is still empty.
     */
    private var mIsForceIgnoreReceivedTitle: Boolean = false
    /**
     * Drawable id for the share button. Zero or a negative value falls back to the default more
     * icon in initMoreButton.
     */
    private var mActionBarRightResId: Int = 0
    /**
     * Only startWithShare sets this extra. Without it, initMoreButton adds no share button and
     * starts no download.
     */
    private var mNeedShare: Boolean = false
    /**
     * Bridge object exposed to page scripts. Lifecycle, activity-result, back, menu and
     * bottom-item events are forwarded to it from this activity.
     */
    private var mWebPlugin: WebViewActionHandler? = null
    private var mOrgFileName: String? = null
    /**
     * Only the value "1" turns on the no-network tip text and the floating tip (see isTipEnabled).
     */
    private var mLinkType: String? = null
    private var mOutTipView: SlideFloatingTipView? = null
    /**
     * Built on the first showShareDialog call and reused afterwards, so mMenuItems is filled only
     * once.
     */
    private var mPluginMenu: ShareDialog? = null
    private val mMenuItems = ArrayList<TitleItemBean>()
    private var mEnterpriseFilterView: EnterpriseFilterView? = null
    private val enterpriseFilterModel by viewModels<EnterpriseFilterViewModel>()

    /**
     * Local file used by the first and last share entries. It is set from outside through
     * setFilePath, and both entries do nothing while it is empty.
     */
    private var mFilePath: String? = null
    /**
     * When false, onBackPressed ignores the system back press entirely.
     */
    private var mBackEnabled = true
    /**
     * Set by openPage and onNewIntent. The chrome client clears page history once progress reaches
     * 100, then handleProgressComplete resets the flag.
     */
    private var clearHistoryPending = false
    private var webViewClient: CustomWebViewClient? = null
    /**
     * Chrome client that also serves page file-chooser uploads. onActivityResult hands chosen or
     * captured files to it, or null to end the pending request.
     */
    private var fileChooser: CustomChromeClient? = null
    /**
     * Grows with each 1001 picker result and is never emptied here, so every later result resends
     * the earlier entries as well.
     */
    private var mSelectPersonList = ArrayList<OtherUserBean>()
    private val mAccount by lazy {
        UserAccount.getInstance()
    }
    /**
     * Kept so initWebView can unregister the observer tied to the previous web view before
     * registering one for the new web view.
     */
    private var mJsVisibleObserver: JsVisibleObserver? = null

    protected val webViewModel by viewModels<WebViewModel>()

    companion object WebLauncher {
        fun Context.startWebActivity(url: String, title: String? = null, isForceIgnoreReceivedTitle: Boolean = false,
                                     isOpenScal: Boolean = false, linkType: String? = null, avoidTop: Int = 0) {
            // Picks the target class from the URL, so "?openView=immersion" opens
            // ImmersionWebActivity. "avoidTop" is always put, defaulting to 0.
            val blockNameIntent =
                Intent(this, getActivityClass(url)).putExtra("url", url).putExtra("title", title)
                    .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle).putExtra("isOpenScal", isOpenScal)
                    .putExtra("linkType", linkType).putExtra("avoidTop", avoidTop)
            startActivity(blockNameIntent)
        }

        fun startWithAvoidTop(context: Context, url: String, linkType: String?) {
            // Reads "avoidTop" from the URL's own query string. Missing or empty gives 0, and a
            // non-numeric value makes toInt throw before any launch.
            val topBar = Uri.parse(url).getQueryParameter("avoidTop")

            val topInt = topBar?.takeIf { it.isNotEmpty() }?.toInt() ?: 0

            val blockNameIntent = Intent(context, getActivityClass(url)).putExtra("url", url).putExtra("linkType", linkType)
                .putExtra("avoidTop", topInt)
            context.startActivity(blockNameIntent)
        }

        // Only the exact query value "immersion" selects the immersive subclass. Any other value,
        // or no "openView" parameter, gives this class.
        private fun getActivityClass(url: String): Class<out BaseWebViewActivity> {
            return if (Uri.parse(url).getQueryParameter("openView") == "immersion") {
                ImmersionWebActivity::class.java
            } else {
                BaseWebViewActivity::class.java
            }
        }

        fun Context.startWithType(
            type: Int,
            data: String? = null,
            title: String? = null,
            isForceIgnoreReceivedTitle: Boolean = false,
            isOpenScal: Boolean = false
        ) {
            // When getServiceUrl returns null, an empty URL is launched rather than skipping the
            // launch.
            startWebActivity(getServiceUrl(type, data) ?: "", title, isForceIgnoreReceivedTitle, isOpenScal)
        }

        fun Context.startWithShare(
            url: String,
            title: String,
            titleKeyType: Int,
            orgFileName: String,
            shareable: Boolean,
            actionBarRightResId: Int
        ) {
            // Always targets this class, whatever the URL says. This is the only launcher that
            // sets the share, file-name, icon and title-key extras.
            startActivity(
                Intent(this, BaseWebViewActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("orgFileName", orgFileName)
                    .putExtra("needShare", shareable)
                    .putExtra("actionBarRightResId", actionBarRightResId)
                    .putExtra("titleKeyType", titleKeyType)
            )
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.container_activity_base_cach_web_view
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Reads extras before the view is built, so initView can already use the title, scale flag
        // and link type. Missing booleans default to false, and missing ints default to -1 or 0.
        mUrl = intent.getStringExtra("url")
        mTitle = intent.getStringExtra("title")
        mIsForceIgnoreReceivedTitle = intent.getBooleanExtra("isForceIgnoreReceivedTitle", false)
        mOpenScale = intent.getBooleanExtra("isOpenScal", false)
        mTitleKeyType = intent.getIntExtra("titleKeyType", -1)
        mNeedShare = intent.getBooleanExtra("needShare", false)
        mOrgFileName = intent.getStringExtra("orgFileName")
        mActionBarRightResId = intent.getIntExtra("actionBarRightResId", 0)
        mLinkType = intent.getStringExtra("linkType")
    }

    override fun closeHost() {
        // Removes the filter fragment right away and collapses the filter view when the fragment
        // asks its host to close.
        setFragmentState(false)
        mEnterpriseFilterView?.collapse()
    }

    override fun handleBack(openBackType: Int) {
        // Type 0 always closes the activity. Any other type steps back through page history,
        // skipping a payment page, and closes only when no history remains. Unlike goBackOrFinish,
        // the plugin is not asked first.
        if (openBackType == 0) {
            finish()
        } else {
            if (mWebView?.canGoBack() == true) {
                mWebView?.goBack()
                goBackIfPayPage()
            } else {
                finish()
            }
        }
    }

    override fun handleSearch(status: Int, key: String?, channelCode: String?, logParams: JsonElement?) {
        mTitleView?.let {
            // Status 1 turns the second right icon into a search button sized from
            // R.dimen.common_44 and removes the extra back button. Any other status restores the
            // close button through updateCloseButton.
            if (status == 1) {
                it.setOneBackBtn(0, null)
                val rightBar = it.rightTwoIv
                val frameWeb = (it.rightTwoIv.layoutParams as ViewGroup.MarginLayoutParams)
                frameWeb.width = it.resources.getDimensionPixelOffset(R.dimen.common_44)
                frameWeb.height = it.resources.getDimensionPixelOffset(R.dimen.common_44)
                rightBar.layoutParams = frameWeb

                it.setRightTwoIv(R.mipmap.common_action_search)
                it.setRightTwoIvAction { twoActionImage ->
                    logParams?.let {
                        SensorsTracker.enqueue(logParams)
                    }
                    this@BaseWebViewActivity.searchGlobal(getString(R.string.hint_search_all), channelCode ?: "", null, "内容-内容详情页", key ?: "")

                    SensorsDataAutoTrackHelper.trackViewOnClick(twoActionImage)
                }
            } else {
               updateCloseButton()
            }
        }
    }

    protected open fun createWebView(url: String) {
        // The web view gets a wrapper built on the application context and attached to this
        // activity. The same wrapper is passed to the bridge object, so both share one context.
        val settingsAware = ActivityContextWrapper<BaseWebViewActivity>(applicationContext).also { it.attachBase(this, null, this) }
        val activityAware = X5WebView(settingsAware)
        mWebView = activityAware
        mWebPlugin = WebViewJsInterface(settingsAware, activityAware)
        // Page scripts reach the bridge under the global name "qzdApp". The bridge is also stored
        // as a view tag so code holding only the view can find it.
        activityAware.addJavascriptInterface(mWebPlugin, "qzdApp")
        activityAware.setTag(R.id.webview_jsprict, mWebPlugin)
        // Added at index 0 so it sits beneath any child later added to flContent, such as the
        // filter fragment, and fills the container.
        mContentLayout?.addView(activityAware, 0, FrameLayout.LayoutParams(-1, -1))
    }

    protected fun initWebView() {
        // setupWebListeners needs mWebView to exist for its download listener, so it runs after
        // createWebView. It must also run before the client assignment below reads webViewClient.
        createWebView(mUrl ?: "")
        setupWebListeners()

        mWebView?.let { webView ->
            if (mOpenScale) {
                val settings = webView.settings
                settings.useWideViewPort = true
                settings.setSupportZoom(true)
                settings.displayZoomControls = false
            }
            webView.webViewClient = webViewClient
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT

            // setTitle stores the title in mTitle, so only the first reported title sticks. For
            // example, a page titled A followed by a page titled B leaves A shown. The exception
            // is while the navigator fragment is attached, because setTitle then returns early and
            // leaves mTitle empty.
            fileChooser = object : CustomChromeClient(this@BaseWebViewActivity, { title: String? ->
                if (!mIsForceIgnoreReceivedTitle && TextUtils.isEmpty(mTitle)) {
                    setTitle(StringUtils.orDefault(title, ""))
                }
            }) {
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    return super.onConsoleMessage(consoleMessage)
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // History is cleared only after the newly opened URL has fully loaded, so back
                    // does not return to pages from before openPage or onNewIntent.
                    if (newProgress == 100 && clearHistoryPending) {
                        handleProgressComplete()
                    }
                }
            }
            webView.webChromeClient = fileChooser

            // Removing the old observer first stops a recreated web view, as in onNewIntent, from
            // leaving a stale observer on the lifecycle.
            mJsVisibleObserver?.let { lifecycle.removeObserver(it) }
            mJsVisibleObserver = JsVisibleObserver(this, webView)
            lifecycle.addObserver(mJsVisibleObserver!!)
        }
    }

    private fun handleProgressComplete() {
        // The clear is posted with a 100 ms delay and reads mWebView when it runs. The flag resets
        // immediately, so later loads do not clear history again.
        mWebView?.postDelayed({ mWebView?.clearHistory() }, 100)
        clearHistoryPending = false
    }

    protected open fun loadInitialUrl() {
        // When the cache interceptor does not take the URL, the template cache is paused.
        // onDestroy resumes it.
        if (!WebCacheInterceptor.handleUrlOpen(this, mUrl, mWebView)) {
            TemplateCacheManager.pause()
        }
        mWebView?.apply {
            // Every page load and JavaScript call in this class pairs JSHookAop.loadUrl with the
            // real loadUrl on the same view and string.
            JSHookAop.loadUrl(this, mUrl)
            loadUrl(mUrl)
        }
        LogUtils.debug(tag, "%s", mUrl)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // Reentry results are passed to the plugin under the fixed request code 913, whatever the
        // original request was.
        mWebPlugin?.onActivityResult(913, resultCode, data)
    }

    private fun openUrlWithTitle(url: String, title: String?) {
        val extension = url.getFileExtension("")
        // URLs whose extension contains "html" reopen in this activity with the share button. The
        // file name without extension becomes the title, and the caller's title becomes
        // orgFileName (blank becomes ""). All other URLs go to the file reader.
        if (extension.lowercase(Locale.getDefault()).contains("html")) {
            val fileNameNoEx = url.uriFileNameNoExt("")
            val place = if (!StringHelper.isBlank(title)) title else ""
            startWithShare(url, fileNameNoEx, mTitleKeyType, place ?: "", true, R.mipmap.common_action_bar_share)
            return
        }
        val defaultValue = url.getUriLastSegment("")
        // Uses the last path segment of the URL as the file name shown by the reader.
        startReadFileActivity(this, url, getShareTypeName(), defaultValue, title, null, true)
    }

    override fun openPage(url: String?) {
        url?.let {
            // Null URLs are ignored. Otherwise the page loads and history is flagged for clearing
            // once the new page reaches full progress.
            mWebView?.let { view ->
                JSHookAop.loadUrl(view, url)
                view.loadUrl(url)
            }
            clearHistoryPending = true
        }
    }

    override fun <T> refreshData(params: T, type: Int) {
        // Only array parameters are forwarded, as a JSON list inside the page's RXD_carbonCopyer
        // call. The type argument is not used.
        if (params is Array<*>) {
            val list = params.toList()
            mWebView?.let {
                val format = "javascript:RXD_carbonCopyer('${JsonUtils.toJson(list)}')"
                JSHookAop.loadUrl(it, format)
                it.loadUrl(format)
            }
        }
    }

    private fun showEmailErrorDialog(@StringRes errorStr: Int) {
        // The message includes the current mailTo. The right button retries shareByEmail with that
        // same address, and cancel just closes the dialog.
        DialogUtils.showTwoButtonWithContent(
            this@BaseWebViewActivity, getString(errorStr), (resources.getString(R.string.email_error_dialog_content_str, mailTo)
                    + "\n" + resources.getString(R.string.email_error_content_tip_str)).trimIndent(),
            getString(R.string.cancel), getString(R.string.email_error_dialog_btn_right_str),
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        shareByEmail()
                    }
                }
            }
        )
    }

    override fun showToastMessage(type: Int, message: String) {
    }

    override fun errorUiDoAction(type: Int, values: String) {
        // Only the progress dialog is closed; the type and values are not used.
        closeProgressDialog()
    }

    private fun onShareMenuItem(menuItem: TitleItemBean) {
        // The cases match the titles given to the menu items in showShareDialog, so renaming one
        // side without the other makes that entry do nothing.
        when (menuItem.title) {
            "企知道" -> {
                if (!TextUtils.isEmpty(mFilePath)) {
                    // The route returns its result in data. Only an Observable result is
                    // subscribed, and the emitted value is cast to String and used as the message
                    // id to forward. The subscription is bound to the lifecycle so it ends with
                    // the activity.
                    val slot = RouteBuilder("qzd://app/im/saveFile")
                        .putExtra("filePath", StringUtils.orDefault(mFilePath, ""))
                        .putExtra("realFileName", mUrl.getUriLastSegment(""))
                        .execute().data
                    @Suppress("UNCHECKED_CAST")
                    (slot as? Observable<Any>)?.subscribe({
                        forwardToChat(it as String)
                    }, {
                        ToastUtils.showShortToastIfNotEmpty(this, "转发失败")
                    })?.bindTo(lifecycle)
                }
            }

            "邮箱" -> {
                // The editor opens prefilled with the address last saved for this account.
                // Confirming stores the text in mailTo before sending, and onEmailSent saves it
                // again after success.
                val dialogHook = SaveEmialAcountDaoCRUD.getInstance(this).getEemailAcount(mAccount.identifier)
                DialogUtils.showEditorDialog(this, getString(R.string.share_send_to_email), dialogHook, "请输入邮箱帐号",
                    object : BaseDialog.ButtonClickListener {
                        override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                            if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                                mailTo = data as String?
                                shareByEmail()
                            }
                        }
                    })
            }

            "其他" -> {
                // Shares the local file with other apps, and only when mFilePath is set.
                openOtherShare()
            }
        }
    }

    private fun forwardToChat(messageId: String) {
        // Navigates to the forward screen with the message id and shows a success toast only when
        // the result data is exactly true.
        RouteBuilder("qzd://app/im/skipToForward").setContext(this).putExtra("messageId", messageId)
            .putExtra("isTemp", true)
            .navigate { result ->
                ToastUtils.showShortToastIfNotEmpty(this, if (result.data == true) "转发成功" else "转发失败")
            }
    }

    private fun setFragmentState(isAttached: Boolean) {
        // The tag "enterpriseFilter" keeps at most one filter fragment. Attaching when one exists,
        // or removing when none exists, does nothing.
        val existing = supportFragmentManager.findFragmentByTag("enterpriseFilter")
        if (isAttached) {
            if (existing == null) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.flContent, EnterpriseFilterFragment(), "enterpriseFilter")
                // A synchronous commit lets a call made right after this one already see the
                // fragment. Allowing state loss keeps it from throwing after the state has been
                // saved.
                transaction.commitNowAllowingStateLoss()
            }
        } else if (existing != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(existing)
            transaction.commitNowAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The plugin always sees the result first. The branches below then handle the picker,
        // upload and file-chooser codes.
        mWebPlugin?.onActivityResult(requestCode, resultCode, data)
        // Picker entries that are already OtherUserBean are kept as they are. Other entries are
        // converted through a route and dropped if the result is not an OtherUserBean.
        if (requestCode == 1001 && resultCode == 1001) {
            val result = ChatContact.mCommonPersonSelectedBean
            if (result != null && result.size > 0) {
                for (i in 0 until result.size) {
                    if (result[i] is OtherUserBean) {
                        mSelectPersonList.add(result[i] as OtherUserBean)
                    } else {
                        val converted = RouteBuilder("qzd://app/im/getCommonSelect2UserBean")
                            .putExtra("personBean", result[i] as CommonSelectPersonBean).execute().data
                        (converted as? OtherUserBean)?.let { mSelectPersonList.add(it) }
                    }
                }
                // The picker shares this static list, so it is cleared after copying to keep the
                // next selection from reusing old entries.
                ChatContact.mCommonPersonSelectedBean.clear()
            }
            if (mSelectPersonList.isNotEmpty()) {
                // Sends a snapshot of the whole accumulated list as JSON to RXD_carbonCopyer.
                val list = mSelectPersonList.toList()
                mWebView?.let {
                    val str = "javascript:RXD_carbonCopyer('${JsonUtils.toJson(list)}')"
                    JSHookAop.loadUrl(it, str)
                    it.loadUrl(str)
                }
            }
        } else if (requestCode == 1002 && resultCode == 1001 && data != null) {
            // A single chosen user is wrapped in a one-element list, so RXD_approver always
            // receives an array. The local list shadows the field of the same name.
            val mBean = data.getSerializableExtra("bean") as UserInfoModel
            val mSelectPersonList = ArrayList<UserInfoModel>()
            mSelectPersonList.add(mBean)
            mWebView?.let {
                val str = "javascript:RXD_approver('${JsonUtils.toJson(mSelectPersonList)}')"
                JSHookAop.loadUrl(it, str)
                it.loadUrl(str)
            }
        } else if (requestCode == 1003 && resultCode == 1001) {
            // The returned "datas" list goes to the page function named by callbackMethod. A blank
            // name shows a toast instead of calling the page.
            val mBean = mutableListOf<Any>()
            @Suppress("UNCHECKED_CAST")
            mBean.addAll(data?.getSerializableExtra("datas") as List<Any>)
            if (!StringHelper.isBlank(callbackMethod)) {
                mWebView?.let {
                    val str = "javascript:${callbackMethod}('${JsonUtils.toJson(mBean)}')"
                    JSHookAop.loadUrl(it, str)
                    it.loadUrl(str)
                }
            } else {
                ToastUtils.showShortToastIfNotEmpty(this, "上传方法名为空")
            }
        } else if (requestCode == 11111) {
            // A result without an intent delivers null, which ends the page's pending file request
            // without a file.
            if (data != null) {
                fileChooser?.deliverUploadResult(data.data)
            } else {
                fileChooser?.deliverUploadResult(null)
            }
        } else if (requestCode == 11112) {
            // A captured photo is shared as a content URI through the FileProvider authority. It
            // is delivered only on RESULT_OK, otherwise null ends the request. Nothing is
            // delivered when no camera file was recorded.
            fileChooser?.cameraFile?.let { file ->
                val uri = FileProvider.getUriForFile(this, AuthorityProvider.getAuthority(this), file)
                if (resultCode == Activity.RESULT_OK && uri != null && fileChooser != null) {
                    fileChooser?.deliverUploadResult(uri)
                } else {
                    fileChooser?.deliverUploadResult(null)
                }
            }
        } else {
            // Any other code, including 1001 to 1003 with a non-matching result code, first
            // cancels a pending chooser with null. A successful 400 result then tells the page to
            // clear its template data.
            fileChooser?.deliverUploadResult(null)
            if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
                mWebView?.let {
                    JSHookAop.loadUrl(it, "javascript:RXD_H5_ContractClearTlpData()")
                    it.loadUrl("javascript:RXD_H5_ContractClearTlpData()")
                }
            }
        }
    }

    private fun shareByEmail() {
        // For example, a type label "L" and orgFileName "F" give the body "L [F]
        // tip<br/><br/>vision--app name". With no orgFileName, the bracketed part is left out.
        val fileName = StringBuilder().apply {
            append(getShareTypeName())
            append(" ")
            if (!mOrgFileName.isNullOrEmpty()) {
                append("[")
                append(mOrgFileName)
                append("] ")
            }
            append(resources.getString(R.string.qzd_org_share_tip_str))
            append("<br/><br/>")
            append(resources.getString(R.string.common_company_vision))
            append("--")
            append(resources.getString(R.string.common_app_name))
        }.toString()
        // The subject is formatted with the type label and orgFileName even when either is empty
        // or null. The page URL goes as the attachment address.
        val emailTitle = resources.getString(R.string.qzd_org_email_subject_str, getShareTypeName(), mOrgFileName)
        sendEmail(emailTitle, fileName, mailTo, mUrl)

    }

    override fun onBackPressed() {
        // Back is ignored when setBackEnabled(false) was called or when orientation is not 1.
        // super is not called, so the system default of finishing never runs here.
        if (mBackEnabled && resources.configuration.orientation == 1) {
            goBackOrFinish()
        }
    }

    override fun onDestroy() {
        // The plugin and Rx subscriptions are released before super.onDestroy. The web view is
        // destroyed after it, and the template cache paused by loadInitialUrl is resumed last.
        mWebPlugin?.onDestroyView()
        disposables.dispose()
        super.onDestroy()
        mWebView?.let { it.destroyWebView() }
        TemplateCacheManager.resume()
    }

    override fun onResume() {
        super.onResume()
        mWebPlugin?.onResume()
        // The share dialog reopens only when the share button started a login (mJustLoggedIn) and
        // a login event has arrived (mLoginEventReceived). Both flags reset so this happens once.
        if (mJustLoggedIn && mLoginEventReceived) {
            mJustLoggedIn = false
            mLoginEventReceived = false
            showShareDialog()
        }
    }

    override fun openNativePage(page: String, content: String?) {
        // A blank page leaves the title bar unchanged. Otherwise a text button opens the page
        // through openUrlWithTitle, with content as the title.
        if (!StringHelper.isBlank(page)) {
            mTitleView?.apply {
                setMoreTextColor(resources.getColor(R.color.common_3e59cc))
                setMoreTextContext("原文")
                setMoreTextAction { moreImage ->
                    openUrlWithTitle(page, content)
                    SensorsDataAutoTrackHelper.trackViewOnClick(moreImage)
                }
            }
        }
    }

    override fun loginTimeOut() {
        openLogin()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the URL extra is reread, so title and other options keep their earlier values. The
        // web view is rebuilt only when the new URL differs from the one currently shown.
        mUrl = intent.getStringExtra("url")
        if (mUrl != mWebView?.url) {
            clearHistoryPending = true
            mWebView?.let { it.destroyWebView() }
            initWebView()
            loadInitialUrl()
        }
    }

    override fun onPause() {
        super.onPause()
        mWebPlugin?.onPause()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        // Views are looked up before initWebView because createWebView adds the web view to
        // mContentLayout.
        mLineView = rootView.findViewById(R.id.line)
        lly = findViewById(R.id.lly)
        mContentLayout = findViewById(R.id.flContent)
        mTitleView = findViewById(R.id.top_title)
        mNoNetView = findViewById(R.id.noNetView)
        mEnterpriseFilterView = rootView.findViewById(R.id.filter)
        mOutTipView = findViewById(R.id.out_tip_view)

        showNoNetTip()
        showFloatingTip()

        mTitleView?.setTitleText(mTitle)
        mTitleView?.setBackImg(R.mipmap.icon_web_app_back)
        mTitleView?.setBackListener {
            goBackOrFinish()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Shows a close button only while NavigationHelper holds a pending jump.
        updateCloseButton()

        // Offline, the button only shows a toast. Online, the web view is resumed before
        // reloading, in case it was paused.
        val refreshAction: (View) -> Unit = {
            if (!NetworkUtils.isConnected(this@BaseWebViewActivity)) {
                ToastUtils.showShortToast(this@BaseWebViewActivity, resources.getString(R.string.check_network))
            } else {
                mWebView?.onResume()
                mWebView?.reload()
            }
        }

        mNoNetView?.refreshCallAction = refreshAction
        mNoNetView?.setOnClickListener {
            refreshAction.invoke(it)

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The web view and its clients must exist before loadInitialUrl loads the page, and
        // initMoreButton runs last.
        initWebView()

        loadInitialUrl()

        initMoreButton()
    }

    private fun showNoNetTip() {
        // Shown only for link type "1". The highlight is underlined at its first position in the
        // tip, and the span is skipped when the highlight text is not found. Tapping the tip
        // copies the page URL and shows a toast.
        if (isTipEnabled()) {
            val tip = getString(R.string.web_view_error_tip_str)
            val highlight = getString(R.string.web_view_error_tip_str_2)
            val builder = StringHelper.colorKeyword(this, tip, highlight, R.color.color_427AFF)
            val start = tip.indexOf(highlight)
            if (start >= 0) {
                builder.setSpan(UnderlineSpan(), start, highlight.length + start, 17)
            }
            mNoNetView?.setTipSpannable(builder) {
                toastMsg(getString(R.string.copy_success_str))
                copyToClipboard(mUrl, false)
            }
        }
    }

    private fun showFloatingTip() {
        // The tip shows for link type "1", and after 3000 ms it switches to its closable state.
        // The timer subscription is added to disposables, so onDestroy cancels it.
        val showTip = isTipEnabled()
        mOutTipView?.setVisibleState(showTip)
        if (showTip) {
            val dispose = Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeOn(
                Schedulers.newThread()
            ).subscribe({
                mOutTipView?.setCloseView(true)
            }, {})
            dispose.addTo(disposables)
        }
    }

    // 外链类型为 "1" 时显示提示
    private fun isTipEnabled(): Boolean {
        return mLinkType == "1"
    }

    private fun setupWebListeners() {
        // The page is made visible again only when a load finishes while the device is online. A
        // flush of the web view's cache is scheduled after each finished page.
        webViewClient = object : InterceptingWebViewClient() {

            override fun onPageFinished(webView: WebView, url: String?) {
                LogUtils.error(tag, "onPageFinished --> %s", mUrl)

                if (NetworkUtils.isConnected(this@BaseWebViewActivity)) {
                    webView.visibility = View.VISIBLE
                    mNoNetView?.visibility = View.GONE
                }
                super.onPageFinished(webView, url)
                webView.scheduleCacheFlush()
            }

            override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                LogUtils.error(tag, "onPageStarted --> %s", mUrl)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                LogUtils.error(tag, "$errorCode === $description === $failingUrl")
                // Only http(s) URLs count. "https" also starts with "http", so the first test
                // alone decides.
                val scheme = failingUrl?.startsWith("http") == true || failingUrl?.startsWith("https") == true
                // The error page replaces the web view only when offline, when the description is
                // one of the three listed messages, and when the failing URL is an http(s) URL.
                // For example, offline with net::ERR_INTERNET_DISCONNECTED on an https URL hides
                // the page.
                if (!NetworkUtils.isConnected(this@BaseWebViewActivity) &&
                    ("net::net::<unknown>" == description ||
                    "net::ERR_INTERNET_DISCONNECTED" == description ||
                    "net::ERR_ACCESS_DENIED" == description) &&
                    scheme
                ) {
                    mWebView?.visibility = View.GONE
                    mNoNetView?.visibility = View.VISIBLE
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        // Any download link opens the file reader with the download URL and then closes this
        // activity.
        mWebView?.setDownloadListener { c, _, _, _, _ ->
            // 跳转阅读页
            startReadFileActivity(this@BaseWebViewActivity, c, "文件预览", "文件预览")
            finish()
        }
    }

    private fun initMoreButton() {
        // Needs both the share extra and a non-empty URL. With only the extra, a toast explains
        // the failure and no button appears.
        if (!mNeedShare) {
            return
        }
        if (!StringUtils.hasValue(mUrl)) {
            ToastUtils.showShortToastIfNotEmpty(this, "原文路径异常，无法预览")
            return
        }
        // The file download starts as soon as the share button is set up, before any tap.
        trackFileLoad()
        if (mActionBarRightResId > 0) {
            mTitleView?.setMoreImg(mActionBarRightResId)
        } else {
            mTitleView?.setMoreImg(R.mipmap.icon_web_app_more)
        }
        // A logged-out tap opens login and sets mJustLoggedIn, so onResume can show the dialog
        // after the login event. A later setNavBarVisible call replaces this action.
        mTitleView?.setMoreImgAction {
            if (mAccount.isLoggedIn) {
                showShareDialog()
            } else {
                mJustLoggedIn = true
                this@BaseWebViewActivity.openLogin()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * onResume needs both flags: mJustLoggedIn is set in initMoreButton, and mLoginEventReceived
     * is set by the "login_state" event in initListener.
     */
    private var mJustLoggedIn = false
    private var mLoginEventReceived = false

    private fun trackFileLoad() {
        val mUrl = this.mUrl
        if (mUrl != null) {
            // Downloads the page URL under its last path segment through DownloadFacade, with a
            // WebViewDownloadListener tagged "WebLoadFile" and this activity. Nothing happens
            // while mUrl is null.
            DownloadFacade.download(mUrl, mUrl.getUriLastSegment(), "other", "app", WebViewDownloadListener("WebLoadFile", this))
        }
    }

    private fun showShareDialog() {
        // The items are added only when the dialog is first built, so repeated calls do not
        // duplicate entries. The selection listener is still reset on every call.
        if (null == mPluginMenu) {
            with(mMenuItems) {
                add(TitleItemBean().apply { setmDrawable(resources.getDrawable(R.mipmap.icon_share_qzd)); setmTitle("企知道") })
                add(TitleItemBean().apply { setmDrawable(resources.getDrawable(R.mipmap.qzd_icon_share_email)); setmTitle("邮箱") })
                add(TitleItemBean().apply { setmDrawable(resources.getDrawable(R.mipmap.qzd_org_share_other)); setmTitle("其他") })
            }

            mPluginMenu = ShareDialog(this, mMenuItems)
        }
        mPluginMenu?.setOnItemSelected {
            onShareMenuItem(it as TitleItemBean)
            mPluginMenu?.dismiss()
        }
        mPluginMenu?.show(window.decorView)
    }

    private fun openOtherShare() {
        // Does nothing while no local file path has been set.
        if (!mFilePath.isNullOrEmpty()) {
            shareFile(StringUtils.orDefault(mFilePath, ""), null)
        }
    }

    /**
     * Written by the email editor dialog and read when sending, saving and building the error
     * dialog text.
     */
    private var mailTo: String? = null
    private fun sendEmail(subject: String, body: String, mailTo: String?, attachUrl: String?) {
        // The request is tied to compositeDisposable. Success and failure both close the progress
        // dialog shown here.
        showProgressDialog()
        CommonNetData.sendEmailEnclosure(
            compositeDisposable,
            subject,
            body,
            StringUtils.orDefault(mailTo, ""),
            StringUtils.orDefault(attachUrl, ""),
            { res: String -> onEmailSent(res) },
            { code: Int, msg: String -> showSendError(code, msg) }
        )
    }

    private fun onEmailSent(res: String) {
        closeProgressDialog()
        // The address is saved for this account only after a successful send.
        SaveEmialAcountDaoCRUD.getInstance(this).saveEmailAcount(mAccount.identifier, mailTo)
        ToastUtils.showShortToastIfNotEmpty(this, "发送成功")
    }

    private fun showSendError(code: Int, msg: String) {
        closeProgressDialog()
        // Code 1006 uses the timeout title and every other code uses the send-failure title. Both
        // dialogs offer a retry.
        if (code == 1006) {
            showEmailErrorDialog(R.string.email_error_dialog_timeout_title)
        } else {
            showEmailErrorDialog(R.string.email_error_dialog_send_fial_title)
        }
    }

    // 回退后若当前仍是支付页面，再回退一步
    private fun goBackIfPayPage() {
        // Reads the current history entry after goBack. When its URL starts with one of the
        // payment cashier prefixes (one of them also needs "prepay_id="), it notifies
        // PayPageHelper and steps back once more.
        val mWebView = this.mWebView ?: return

        val backForwardList = mWebView.copyBackForwardList()
        val item = backForwardList.currentItem
        val itemURL = item.url
        val isPayURL = itemURL != null && ((itemURL.startsWith("https://wx.tenpay.com") &&
                itemURL.contains("prepay_id=")) || itemURL.startsWith(
            "https://mclient.alipay.com/cashier/mobilepay"
        ))
        if (isPayURL) {
            PayPageHelper.onBack()
            this.mWebView?.goBack()
        }
    }

    /**
     * 文件预览
     */
    private fun openFile(mFile: File) {
        // Video paths open through FileShareBuilder, and all other files open in the download
        // reader.
        if (mFile.absolutePath.isVideo()) {
            FileShareBuilder.build(mFile.absolutePath).open(this)
        } else {
            openReadFileForDownload(this, mFile.absolutePath, false)
        }
    }

    private fun getShareTypeName(): String {
        // Maps title-key codes to share labels. Any other code, including the default -1, gives an
        // empty label.
        return when (mTitleKeyType) {
            8111 -> resources.getString(R.string.qzd_share_trademark)
            8112 -> resources.getString(R.string.qzd_share_patent)
            8113 -> resources.getString(R.string.qzd_share_jedument)
            8114 -> resources.getString(R.string.qzd_share_jenual)
            8200 -> resources.getString(R.string.qzd_share_copyright)
            8115 -> resources.getString(R.string.qzd_share_standard)
            else -> ""
        }
    }

    private fun getLocalValue(key: String): String {
        // Finds the stored record for the current account and company, parses it as a string map,
        // and returns the matching value. A missing record, blank data or missing key returns "".
        val localData = ContractApproveLocalBeanDaoCRUD.getInstance(this)
            .getLocalData(mAccount.identifier, mAccount.companyId)
        if (!StringHelper.isNull(localData) && !StringHelper.isBlank(localData.keyValue)) {
            val map: Map<String, String> =
                Gson().fromJson(localData.keyValue, object : TypeToken<Map<String, String>>() {}.type)
            for ((mapKey, value) in map) {
                if (mapKey == key) {
                    return value
                }
            }
        }
        return ""
    }

    fun sendLocalData(key: String) {
        // The stored value is URL-encoded as UTF-8 before sending, so a stored "x y" reaches
        // RXD_H5data as {"key":"x+y"}. The call is posted to the UI thread, so this may be called
        // from other threads.
        val map = HashMap<String, String>()
        try {
            map[key] = URLEncoder.encode(getLocalValue(key), "UTF-8")
            if (!StringHelper.isBlank(Gson().toJson(map))) {
                runOnUiThread {
                    mWebView?.let {
                        val str = "javascript:RXD_H5data('${Gson().toJson(map)}')"
                        JSHookAop.loadUrl(it, str)
                        it.loadUrl(str)
                    }
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    fun setMoreTextEnable(isEnable: Boolean) {
        // Checked again inside the posted block because the activity may finish between posting
        // and running.
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    mTitleView?.setMoreTextState(isEnable, R.color.common_3e59cc)
                }
            }
        }
    }

    fun saveLocalData(json: String) {
        // Incoming keys overwrite stored ones and other stored keys are kept. For example, stored
        // {a:1} plus input {a:3,b:2} saves {a:3,b:2}. A record is created for the account and
        // company when none exists.
        val map: Map<String, String> = Gson().fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
        var localData = ContractApproveLocalBeanDaoCRUD.getInstance(this)
            .getLocalData(mAccount.identifier, mAccount.companyId)
        var localMap: MutableMap<String, String> = HashMap()
        if (StringHelper.isNull(localData)) {
            localData = ContractApproveLocalBean()
            localData.setIdentifier(mAccount.identifier)
            localData.setCompanyId(mAccount.companyId)
        } else {
            localMap = Gson().fromJson(localData.keyValue, object : TypeToken<MutableMap<String, String>>() {}.type)
        }
        for ((mapKey, value) in map) {
            localMap[mapKey] = value
        }
        localData.setKeyValue(Gson().toJson(localMap))
        ContractApproveLocalBeanDaoCRUD.getInstance(this).saveMessage(localData)
    }

    fun setMoreTextButton(json: String) {
        // Unparsable JSON leaves the title bar unchanged. The page method name is read from
        // mMoreMethodName when tapped, so a later call replaces the target.
        val bean = JsonUtils.fromJson(json, TitleMoreBean::class.java)
        if (bean != null) {
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    mTitleView?.setMoreTextContext(bean.keyStr)
                    mTitleView?.setMoreTextColor(resources.getColor(R.color.color_999999))
                    mMoreMethodName = bean.methodName
                    mTitleView?.setMoreTextAction {
                        mWebView?.let { webView ->
                            val str = "javascript:$mMoreMethodName()"
                            JSHookAop.loadUrl(webView, str)
                            webView.loadUrl(str)
                        }
                    }
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Any LOGIN event while this screen is observing marks the login as received for onResume.
        LiveEventBus.get<Any>("login_state").observe(this) {
            if (it is LoginState && LoginState.LOGIN == it) {
                mLoginEventReceived = true
            }
        }
        // Only bottom-item click actions carrying a ButtomItem reach the plugin.
        activityViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) { action ->
            if ("ButtomItemViewHolder_ITEM_CLICK" == action.action) {
                if (action.data is ButtomItem) {
                    mWebPlugin?.onBottomItemSelected(action.data as ButtomItem)
                }
            }
        }

        observeShowBackIcon()

        // Each JsMessageResult state runs its method with its params in the page. The collection
        // is launched in lifecycleScope, so it stops when the activity is destroyed.
        webViewModel.state.onEach {
            if (it is JsMessageResult) {
                val method = it.methodName
                val data = it.params
                mWebView?.execJs(method, data)
            }
        }.launchIn(lifecycleScope)

    }

    override fun showNavigator(type: String, callbackId: String, paramsJson: String) {
        val listType = object : TypeToken<List<NavParam>>() {}.type
        // Bad JSON gives a null list. That still reaches an existing navigator, with a null index,
        // but stops a new one from being added.
        val navList: List<NavParam>? = try {
            JsonUtils.gson.fromJson(paramsJson, listType)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
        val name = WebNavigatorFragment::class.java.name
        val existing = supportFragmentManager.findFragmentByTag(name)
        // An existing navigator only switches tabs. The index is that of the first selected entry,
        // or -1 when none is selected.
        if (existing != null) {
            val selectIndex = navList?.indexOfFirst { it.isSelect() }
            (existing as? WebNavigatorFragment)?.onTabSelected(selectIndex)
        } else if (!supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved && navList != null) {
            // One entry just becomes the title. Any other size, including zero, clears the title
            // and adds the navigator.
            if (navList.size == 1) {
                setTitle(navList[0].title)
            } else {
                // The title is cleared before the fragment is added, because setTitle ignores
                // calls once the navigator fragment exists.
                setTitle("")
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = WebNavigatorFragment().apply {
                    arguments = bundleOf("type" to type, "callbackId" to callbackId, "titleList" to navList)
                }
                transaction.add(R.id.top_title_container, fragment, name)
                transaction.commitNowAllowingStateLoss()
            }
        }
    }

    override fun onImageCompressed(file: File) {
        // Passes no extra data to the upload. The result comes back through onUploadSuccess.
        uploadSingleFile(file, null)
    }

    override fun onImagesSelected(files: List<File>) {
        uploadMultipleFiles(files, null)
    }

    override fun showMoreRedPoint(show: Boolean) {
        mTitleView?.setMoreRedPoint(show)
    }

    override fun showEnterpriseFilter(params: JSONObject) {
        // Hides the normal title and shows the filter bar with the given title. The filter
        // fragment is added or removed whenever the bar's attached state changes.
        val title = params.optString("title")
        val parameter = params.optJSONObject("parameter")
        mTitleView?.setTitleHidden(true)
        mEnterpriseFilterView?.let { view ->
            view.visibility = View.VISIBLE
            view.setText(title)
            enterpriseFilterModel.loadData(parameter?.toString() ?: "")
            view.onStateChangeCallBack = { isAttached -> setFragmentState(isAttached) }
        }
    }

    override fun onUploadSuccess(stringStringMap: CommonFileUploadModel) {
        // A single upload is wrapped in a one-element list, so the page callback receives an array
        // just like multi-file uploads.
        val list = ArrayList<Any?>()
        list.add(stringStringMap.downloadLocation)
        mWebView?.let {
            val str = "javascript:$callbackMethod('${JsonUtils.toJson(list)}')"
            JSHookAop.loadUrl(it, str)
            it.loadUrl(str)
        }
    }

    override fun onUploadsComplete(result: Collection<String>) {
        mWebView?.let {
            // All uploaded paths go to the page function named by callbackMethod as one JSON
            // array.
            val str = "javascript:$callbackMethod('${JsonUtils.toJson(result)}')"
            JSHookAop.loadUrl(it, str)
            it.loadUrl(str)
        }
    }

    fun setBackEnabled(enabled: Boolean) {
        mBackEnabled = enabled
    }

    fun setWebPlugin(plugin: WebViewActionHandler?) {
        mWebPlugin = plugin
    }

    fun setFilePath(filePath: String?) {
        this.mFilePath = filePath
    }

    override fun setRightNavItems(items: RightNavButtonItems?) {
        // Rebuilds the right-side buttons from scratch. Only items with data get a view, and an
        // empty or null list hides the container.
        if (isFinishing || isDestroyed) {
            return
        }
        mTitleView?.apply {
            val containerLayout = llRightBtns
            if (items != null && items.rightNavButtonItems.isNotEmpty()) {
                containerLayout.visibility = View.VISIBLE
                containerLayout.removeAllViews()
                items.rightNavButtonItems.forEach {
                    if (it.hasLastOneData()) {
                        // Each holder's helper targets this activity, so a bottom item's click
                        // comes back through the SimpleViewModel action observed in initListener.
                        @Suppress("UNCHECKED_CAST")
                        val viewHolder = it.holderMetaData.createx(containerLayout,
                            ViewHolderHelper(QzdContext.createBuilder().setTarget(this@BaseWebViewActivity).build())) as BaseViewHolder<ButtomItem>
                        containerLayout.addView(viewHolder.rootView())
                        viewHolder.performUpdate(it, ArrayList<Any>())
                    }
                }
            } else {
                containerLayout.visibility = View.GONE
            }
        }
        // Runs even when no items were given, so the more icon, the more text and the extra back
        // button are always cleared.
        mTitleView?.apply {
            setMoreImg(0)
            setMoreTextContext("")
            setOneBackBtn(0, null)
        }
    }

    override fun setBottomButton(buttonItem: ButtomItem?) {
        mTitleView?.apply {
            val containerLayout = llRightBtns
            var findView: View? = null
            // The button is found by comparing the item's tag with each child's stored tag, and
            // the first match wins. An item without data hides that button.
            for (i in 0 until containerLayout.childCount) {
                val child = containerLayout.getChildAt(i)
                if (buttonItem?.tag == child.getTag(R.id.buttom_item_tag)) {
                    findView = child
                    break
                }
            }
            findView?.let {
                if (buttonItem != null && buttonItem.hasLastOneData()) {
                    it.visibility = View.VISIBLE
                    val viewHolder = it.getTag(R.id.buttom_item_viewHolder)
                    // Only views holding a ButtomItemViewHolder are updated. A view with any other
                    // holder, or none, leaves the method without changes.
                    if (viewHolder !is ButtomItemViewHolder) {
                        return
                    }
                    @Suppress("UNCHECKED_CAST")
                    val holder = viewHolder as BaseViewHolder<ButtomItem>
                    val value = holder.mData
                    // The new item is merged into the holder's current data when there is data,
                    // otherwise it is used as given.
                    holder.performUpdate((value?.copyButtomItem(buttonItem) ?: buttonItem), ArrayList<Any>())
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    override fun setTitle(title: String) {
        // While the navigator fragment is shown, titles from the page are ignored and mTitle is
        // left as it was.
        val existing = supportFragmentManager.findFragmentByTag(WebNavigatorFragment::class.java.name)
        if (existing != null) {
            return
        }
        mTitle = title
        mTitleView?.setTitleText(title)
    }

    override fun setNavBarVisible(visible: Boolean) {
        if (visible) {
            // Zero removes the more icon. The click action is set in both cases and replaces the
            // share action from initMoreButton.
            mTitleView?.setMoreImg(R.mipmap.icon_web_app_more)
        } else {
            mTitleView?.setMoreImg(0)
        }
        mTitleView?.setMoreImgAction {
            // Rapid repeat taps are still tracked but do not open the plugin menu.
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setMoreImgAction
            }
            showPluginMenu()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun setSearchBarVisible(visible: Boolean) {
    }

    override fun setTitleBarState(type: Int, status: Int) {
        // Only type 1 is handled, where status 1 shows the divider line and any other status hides
        // it.
        if (type == 1) {
            mLineView?.visibility = if (status == 1) View.VISIBLE else View.GONE
        }
    }

    private fun observeShowBackIcon() {
        // The event payload is a pair of a class-name string and a URL. When the string contains
        // this instance's runtime class name, the launch intent is cloned with that URL and stored
        // as a pending jump.
        LiveEventBus.get<Any>("SHOW_APP_BACK_ICO").observe(this) {
            val mbean = it as? Pair<*, *>
            mbean?.let {
                val first = mbean.first as String?
                if (first != null && first.contains(this@BaseWebViewActivity.javaClass.name)) {
                    val mTab = mbean.second as String?
                    val mOpenIntent = intent.clone() as Intent
                    mOpenIntent.putExtra("url", mTab)
                    NavigationHelper.setPendingJump(mTab ?: "", mOpenIntent, this@BaseWebViewActivity)
                }
            }
        }
    }

    override fun setTitleSearchState(data: TitleSearchState) {
        mTitleView?.apply {
            // The search box shows only when openSwitch is true. A tap opens web search only when
            // a search URL is set and the previous tap was more than 300 ms earlier.
            getmSearchLayout()?.setVisibleState(data.openSwitch())
        }
        mTitleView?.apply {
            getmSearchLayout()?.setOnClickListener {
                if (data.searchUrl.isNotEmpty() && !ClickGuard.isWithinInterval(300)) {
                    this@BaseWebViewActivity.searchWeb(data.searchUrl, data.searchHint)
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        mTitleView?.apply {
            getmSearchTextHint()?.hint = data.searchHint
        }
    }

    override fun setStatusBarStyle(statusBarColor: Int, useDarkFont: Boolean) {
        // The status bar area is colored through lly's background, and the font darkness is set to
        // match.
        if (isFinishing) return
        lly.setBackgroundColor(statusBarColor)
        StatusBarUtils.setDarkText(this, useDarkFont)
    }

    override fun finish() {
        // The keyboard is hidden and statistics are flushed on every finish. RESULT_OK is always
        // set, so callers cannot tell how the page closed.
        this.mWebView?.let { KeyboardUtils.hideKeyboardFromView(it) }
        StatisticsManager.flush()
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun fitsSystemDefaultView() {
    }

    open fun showPluginMenu() {
        // The plugin decides what menu to show, anchored to the window's root view.
        mWebPlugin?.onViewClick(window.decorView)
    }

    private fun updateCloseButton() {
        // The close button ends every screen linked to the pending jump through
        // NavigationHelper.finishAll. The second right icon is cleared in that case.
        if (NavigationHelper.hasPendingJump()) {
            mTitleView?.apply {
                setOneBackBtn(R.mipmap.icon_web_app_close) {
                    NavigationHelper.finishAll(this@BaseWebViewActivity)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                setRightTwoIv(0)
            }
        } else {
            mTitleView?.setOneBackBtn(0, null)
        }
    }

    fun openFileFromPath(file: File) {
        // Public entry for opening a local file with the same video-or-reader choice as openFile.
        openFile(file)
    }

    fun goBackOrFinish() {
        val webPlugin = this.mWebPlugin
        // The plugin may consume back first, and only a true result counts. Otherwise the page
        // steps back, skipping a payment page, and the activity closes once no history is left.
        val handledByPlugin = webPlugin?.onBackIntercepted(this)
        if (handledByPlugin == true) {
            return
        }
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
            goBackIfPayPage()
        } else {
            finish()
        }
    }
}
