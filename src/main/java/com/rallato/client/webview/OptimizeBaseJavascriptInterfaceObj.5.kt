package com.rallato.client.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonElement
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.common.KeyboardHeightHelper
import com.rallato.clientapp.widget.webview.bean.JsLocationBean
import com.rallato.clientapp.widget.webview.bean.RightNavButtonItems
import com.rallato.clientapp.widget.webview.dialog.CompanyCustomConfigBean
import com.rallato.clientapp.widget.webview.dialog.CompanySearchDialog
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import com.tencent.smtt.sdk.WebView
import app.util.DensityUtils
import fileupload.FileUploadHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import app.map.LocationHelper
import notification.NotificationHelper
import org.json.JSONArray
import org.json.JSONObject
import permission.PermissionHelper
import app.media.picker.MediaItem
import picker.MediaType
import app.upload.UploadHelper
import app.util4.JsonUtils
import app.util4.StringUtils
import app.util4.ToastUtils
import webpage.WebPageHost
import app.msgqueue.WebViewActionHandler

/*
 * JavaScript bridge of the web view: navigation, uploads, location, recording,
 * keyboard height and event bus messages.
 */
open class OptimizeBaseJavascriptInterfaceObj<CONTAINER : WebViewActions, WEBVIEW>(
    host: WebPageHost,
    webView: WEBVIEW,
    private val enabled: Boolean,
) : WebViewActionHandler where WEBVIEW : WebView, WEBVIEW : JsExecutor {

    private var eventObserver: Observer<Pair<*, *>>? = null
    private var locationHelper: LocationHelper? = null
    private var paramElement: JsonElement? = null
    private var isRecording: Boolean = false
    private var recordCallbackMethod: String? = null

    // Callback of the pending location request or file upload
    private var callBackMethod: String? = null

    /**
     * Weak references keep the bridge from holding the page and the web view alive after they are
     * closed.
     */
    private val hostRef by lazy { WeakReference(host) }
    private val webViewRef by lazy { WeakReference(webView) }
    private val compositeDisposable by lazy { CompositeDisposable() }

    companion object

    private fun updateRightNavButtons(paramJson: String?) {
        // A null or unparsable JSON goes straight to the container; what it does with that depends
        // on JsonUtils.
        getContainer2()?.setNavRightButtons(JsonUtils.fromJson(paramJson, RightNavButtonItems::class.java))
    }

    private fun showCompanySearchDialog(paramJson: String?) {
        val activity = getActivity()
        if (activity != null && paramJson != null) {
            val bean = JsonUtils.fromJson(paramJson, CompanyCustomConfigBean::class.java)
            val dialog = CompanySearchDialog.newInstance(bean)
            dialog.setOnCompanySelectListener(object : CompanySearchDialog.OnCompanySelectListener {
                override fun onCompanySelected(json: String?) {
                    // A null selection is passed to the page as an empty string.
                    callJsCallback(bean?.callBackMethod, json ?: "")
                }
            })
            dialog.show(activity.supportFragmentManager, "CompanySearchDialog")
        }
    }

    /**
     * Runs the pending company relation handler once a result arrives.
     */
    fun onBindCompanyRelation(activity: FragmentActivity, result: Any?) {
        if (result != null) {
            // The handler is removed after it runs, so one stored handler answers at most one
            // result; a null result keeps it pending.
            getChannelMap()["HANDLER_BIND_COMPANY_RELATION"]?.handle(activity)
            getChannelMap().remove("HANDLER_BIND_COMPANY_RELATION")
        }
    }

    private fun notifyPermissionChanged() {
        val activity = getActivity()
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.permission.change.action"))
        }
    }

    private fun loadOriginalPage(paramJson: String?) {
        val container = getContainer2()
        if (container != null && paramJson != null) {
            val oriUrl = getJsonString(paramJson, "oriUrl")
            // The title is read but not used; only the URL is loaded, and a missing URL loads an
            // empty string.
            getJsonString(paramJson, "title")
            container.loadPage(StringUtils.nullToDefault(oriUrl, ""), null)
        }
    }

    /**
     * Reports a recording error to the page.
     */
    private fun onRecordFailed(webView: WEBVIEW, callBackMethod: String?, error: Throwable) {
        // The page only gets state 1; the error itself is not passed on.
        execJs(webView, callBackMethod, "{\"state\":1}")
    }

    private fun postEvent(paramJson: String?) {
        if (getActivity() != null) {
            val eventName = getJsonString(paramJson, "eventName")
            val argsStr = getJsonString(paramJson, "argsStr")
            // Posted on the channel that registerEventListener observes, so any page that
            // subscribed to eventName receives argsStr.
            LiveEventBus.get("_QZD_EVENT_CHANNEL_PREFIX_", Pair::class.java).post(eventName to argsStr)
        }
    }

    private fun showAppBackIcon(paramJson: String?) {
        val url = getJsonString(paramJson, "url")
        LiveEventBus.get<Pair<String?, String?>>("SHOW_APP_BACK_ICO")
            .post(Pair(getActivity()?.javaClass?.name, url))
    }

    /**
     * Uploads the existing local files and returns name, url and size of each to the page.
     */
    private fun uploadLocalFiles(fileList: List<String>) {
        val fragment = getFragment()
        val activity = getActivity() ?: return
        val container = getContainer2() ?: return
        // The fragment's lifecycle is preferred so the upload is disposed when the fragment goes
        // away, even if the activity lives on.
        val lifecycle = fragment?.lifecycle ?: activity.lifecycle ?: return
        container.showProgressDialog()
        val files = ArrayList<File>()
        for (path in fileList) {
            val file = File(path)
            if (file.exists()) {
                files.add(file)
            }
        }
        // Paths that do not exist are dropped silently, so the page can get fewer entries back
        // than it sent; an empty list still goes to the upload.
        UploadHelper.uploadFiles(files)
            .doFinally { container.closeProgressDialog() }
            .subscribe({ map ->
                val webView = getWebView()
                // Copied to a local so the null check and the call below see the same value, since
                // the field is changed by later location requests.
                val callBackMethod = callBackMethod
                if (webView != null && !TextUtils.isEmpty(callBackMethod) && callBackMethod != null) {
                    val array = JSONArray()
                    for ((name, model) in map) {
                        val item = JSONObject()
                        item.put("name", name)
                        item.put("url", model.downloadLocation)
                        item.put("fileSize", model.size)
                        array.put(item)
                    }
                    webView.invokeJs(callBackMethod, array.toString())
                }
            }, {
                ToastUtils.showToast(activity, "上传失败,请检查网络情况")
                sendToJs("上传失败,请检查网络情况")
            })
            .bindLifecycle(lifecycle)
    }

    /**
     * Subscribes the page to a global event ("isOff" = "0") or unsubscribes it.
     */
    private fun registerEventListener(paramJson: String?) {
        val activity = getActivity() ?: return
        val webView = getWebView() ?: return
        val eventName = getJsonString(paramJson, "eventName")
        val callBackMethod = getJsonString(paramJson, "callBackMethod")
        if (getJsonString(paramJson, "isOff") == "0" && !callBackMethod.isNullOrEmpty()) {
            getChannelMap()["_QZD_EVENT_CHANNEL_PREFIX_$eventName"] = object : JsHandler {
                override fun handle(activity: FragmentActivity, data: String?) {
                    execJs(webView, callBackMethod, data)
                }
            }
            // The bus observer is registered only once per bridge; later subscriptions only add or
            // replace handlers in the channel map, which the single observer looks up by event
            // name.
            if (eventObserver == null) {
                eventObserver = Observer<Pair<*, *>> { event ->
                    val name = event.first as? String
                    val args = event.second as? String
                    getChannelMap()["_QZD_EVENT_CHANNEL_PREFIX_$name"]?.handle(activity, args)
                }
                // Observing with the activity as owner removes the observer when the activity is
                // destroyed, but eventObserver stays set, so no new observer is registered
                // afterwards.
                LiveEventBus.get("_QZD_EVENT_CHANNEL_PREFIX_", Pair::class.java)
                    .observe(activity, eventObserver!!)
            }
        } else {
            // Any "isOff" other than "0", or an empty callback, unsubscribes; the bus observer
            // itself stays registered.
            getChannelMap().remove("_QZD_EVENT_CHANNEL_PREFIX_$eventName")
        }
    }

    private fun showSystemNotiAlert(tip: String?) {
        val activity = getActivity()
        if (activity != null && !NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            NotificationHelper.showOpenNotificationDialog(activity, tip ?: "")
            // The settings dialog takes the user away from the page; the check runs on the first
            // resume after a pause so that returning from settings is what triggers it.
            getActivity()?.lifecycle?.addObserver(object : LifecycleEventObserver {
                private var leftPage = false

                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        leftPage = true
                    } else if (event == Lifecycle.Event.ON_RESUME && leftPage) {
                        // Removed before the check so the broadcast is sent at most once, whether
                        // or not notifications were turned on.
                        source.lifecycle.removeObserver(this)
                        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                            notifyPermissionChanged()
                        }
                    }
                }
            })
        }
    }

    private fun sendTicket(webView: WEBVIEW, methondName: String?, cookie: String?) {
        val json = JSONObject()
        json.put("ticket", cookie)
        execJs(webView, methondName, json.toString())
    }

    private fun authPersonSign(paramJson: String?) {
        val activity = getActivity() ?: return
        var callBackMethod: String? = null
        val json = parseJson(paramJson)
        val type: String?
        if (json != null) {
            type = json.optString("type")
            callBackMethod = json.optString("callBackMethod")
        } else {
            type = null
        }
        // Stored under a fixed key, so a second request replaces the callback of an earlier one
        // that has not finished.
        getChannelMap()["HANDLER_PERSON_SIGN_AUTH"] = object : JsHandler {
            override fun handle(activity: FragmentActivity, data: String?) {
                callJsCallback(callBackMethod, data ?: "")
            }
        }
        Router.openRoute(
            Uri.parse("qzd://app/identification/notAuthElectronic"),
            activity,
            "fromFaDaDa" to true,
            "accountType" to if (type == "1") 1 else 2
        )
    }

    /**
     * Uploads picked images and videos (with video covers) and hands the results to the page.
     */
    private fun doUploadMedias(result: List<MediaItem>, isNew: Boolean = false) {
        if (result.isNotEmpty()) {
            val fragment = getFragment()
            val activity = getActivity() ?: return
            val container = getContainer2() ?: return
            val lifecycle = fragment?.lifecycle ?: activity.lifecycle
            val files = ArrayList<File>()
            val mediaJsonList = ArrayList<JSONObject>()
            for (item in result) {
                // Covers are added to the same upload list as the media, so the uploaded set holds
                // one file per item plus one per video that has a cover.
                files.add(File(item.path))
                val json = JSONObject()
                if (item.type == MediaType.IMAGE) {
                    json.put("type", "1")
                } else if (item.type == MediaType.VIDEO) {
                    json.put("type", "2")
                    json.put("videoTime", item.duration)
                    json.put("videoLocalPath", item.path)
                    val coverImg = item.getCoverPath(activity)
                    if (!coverImg.isNullOrEmpty()) {
                        json.put("coverImg", coverImg)
                        files.add(File(coverImg))
                    }
                }
                json.put("localPath", item.path)
                mediaJsonList.add(json)
            }
            container.showProgressDialog()
            // The new upload path sets its own schedulers; the older helper is used without them,
            // so it has to deliver on the main thread by itself.
            if (isNew) {
                FileUploadHelper.uploadFiles(files)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { container.closeProgressDialog() }
                    .subscribe({ onNewMediaUploaded(mediaJsonList, it) }, { onNewMediaUploadFailed(activity, it) })
                    .bindLifecycle(lifecycle)
                // Return keeps the older upload from running as well.
                return
            }
            UploadHelper.uploadFiles(files)
                .doFinally { container.closeProgressDialog() }
                .subscribe({ onMediaUploaded(mediaJsonList, it) }, { onMediaUploadFailed(activity, it) })
                .bindLifecycle(lifecycle)
        }
    }

    /**
     * Gets the location directly ("locationType" = "1") or opens the map page to pick one.
     */
    private fun requestLocation(paramJson: String?) {
        val json = parseJson(paramJson)
        if (json != null) {
            // Stored in the shared field because the result arrives later in onLocationResult; a
            // newer location request or upload overwrites it.
            callBackMethod = json.optString("callBackMethod")
            val locationType = json.optString("locationType")
            val isForced = json.optInt("isForced") == 1
            if (locationType == "1") {
                checkLocationAndPrompt(isForced)
            } else {
                val fragment = getFragment()
                val context: Context? = getActivity()
                if (fragment != null) {
                    Router.openRoute(
                        Uri.parse("qzd://app/map/location"),
                        fragment.requireActivity(),
                        "requestCode" to 913,
                        "title" to fragment.requireContext().resources.getString(R.string.common_confirm)
                    )
                } else if (context != null) {
                    Router.openRoute(
                        Uri.parse("qzd://app/map/location"),
                        context,
                        "requestCode" to 913,
                        "title" to context.resources.getString(R.string.common_confirm)
                    )
                } else {
                    // Reached only when neither a fragment nor an activity is available.
                    sendToJs("页面已回收，无法处理")
                }
            }
        }
    }

    private fun startRecordWithPermission(paramJson: String?) {
        val activity = getActivity() ?: return
        val webView = getWebView() ?: return
        val maxTime = getJsonString(paramJson, "maxTime")
        // Defaults to 60 seconds when "maxTime" is missing; a value that is not a whole number
        // throws here before permission is asked.
        val maxSeconds = (maxTime ?: "60").toLong()
        val callBackMethod = getJsonString(paramJson, "callBackMethod")
        PermissionHelper.requestPermission(
            activity,
            "android.permission.RECORD_AUDIO",
            { execJs(webView, callBackMethod, "{\"state\":1}") },
            { execJs(webView, callBackMethod, "{\"state\":1}") },
            { startRecord(webView, callBackMethod, activity, maxSeconds) }
        )
    }

    /**
     * Reports the keyboard height and the screen width to the page whenever the height changes.
     */
    private fun observeKeyboardHeight(paramJson: String?) {
        val activity = getActivity() ?: return
        val callBackMethod = getJsonString(paramJson, "callBackMethod")
        activity.window?.decorView?.let { decorView ->
            KeyboardHeightHelper.observe(decorView) { height ->
                val json = JSONObject().put("height", height.toString())
                    .put("deviceWidth", DensityUtils.getScreenWidth(activity))
                    .toString()
                callJsCallback(callBackMethod, json)
            }
        }
    }

    private fun onLocationResult(requestCode: Int, resultCode: Int, data: Intent) {
        // -1 is the result code of a successful activity result; any other request code or result
        // is ignored.
        if (requestCode == 913 && resultCode == -1) {
            val address = data.getStringExtra("address")
            val name = data.getStringExtra("name")
            // Missing coordinates come back as 0.0 and are passed on unchanged.
            val latitude = data.getDoubleExtra("latitude", 0.0)
            val longitude = data.getDoubleExtra("longitude", 0.0)
            callBackMethod?.let { method ->
                getWebView()?.let { webView ->
                    webView.invokeJs(method, JsonUtils.toJson(JsLocationBean(address + name, latitude, longitude)))
                    Unit
                }
            } ?: sendToJs("callBackMethod == null")
        }
    }
}
