/*
 * Receives Tencent XG push callbacks. A notification click with action type 0 goes to the QimSdk
 * notifier, and is reported to analytics when its custom content parses with a non-empty pushId.
 * Pass-through text is broadcast raw on StringEventBus, then parsed as JSON and dispatched by
 * type: 6825 posts tab or page update events on LiveEventBus, and 6822 caches an H5 template. A
 * registration result waits until the application, if it is a GrantCallback, finishes initModules;
 * RegisterCallback then reports the device token. The remaining callbacks do nothing.
 */
package com.rallato.im.push

import android.content.Context
import android.net.Uri
import com.ixvavik.h5.cache.TemplateCacheManager
import com.ixvavik.h5.cache.TemplateZipApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.ModuleInitListener
import com.rallato.clientapp.common.GrantCallback
import com.rallato.clientapp.qim.api.thirdpush.bean.QPushCustomContent
import com.rallato.clientapp.sensors.SC_EVENT_00044
import com.rallato.clientapp.sensors.SensorsTracker
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.tencent.mars.xlog.Log
import app.deviceid.DeviceIdHelper
import app.util4.JsonUtils
import app.eventbus.StringEventBus
import org.json.JSONObject
import app.debug.UrlConfig
import unnamed.Router
import api.QimSdk

class PushMessageReceiver : XGPushBaseReceiver() {

    companion object {
        private const val TAG = "PushMessageReceiver"
    }

    // 通知推送
    override fun onNotificationClickedResult(
        context: Context?,
        xgPushClickedResult: XGPushClickedResult?
    ) {
        xgPushClickedResult ?: return
        val action = xgPushClickedResult.actionType
        // Only action type 0 is handled; a click with any other action type, or with no context,
        // does nothing.
        if (action == 0L) {
            if (context == null) {
                return
            }
            QimSdk.notifier.showNotification(
                context,
                xgPushClickedResult.customContent,
                xgPushClickedResult.activityName
            )

            // 信鸽推送 离线消息
            xgPushClickedResult.customContent?.let {
                // If customContent is null, or the parse yields null, no event is tracked.
                JsonUtils.fromJson(
                    it,
                    QPushCustomContent::class.java
                )
            }?.let {
                trackPushEvent(it.pushId)
            }
        }
    }

    // 信鸽推送上报埋点
    private fun trackPushEvent(pushId: String) {
        // An empty pushId yields a null event, so nothing is reported. For example, pushId ""
        // gives a null event and track is skipped.
        val event = if (pushId.isNotEmpty()) SC_EVENT_00044().apply {
            this.pushId = pushId
        } else {
            null
        }
        event?.also {
            SensorsTracker.track(event, true)
        }
    }

    // 透传消息
    override fun onTextMessage(context: Context, xgPushTextMessage: XGPushTextMessage?) {
        xgPushTextMessage?.content?.also {
            // Every pass-through payload is posted raw before parsing, so subscribers see it even
            // if the JSON parse below fails.
            StringEventBus.post(it)
            // The raw payload is logged only when isTrackingDisabled() returns true.
            if (UrlConfig.isTrackingDisabled()) {
                Log.i(TAG, "离线消息推送:$it")
            }

            // A payload that is not a JSON object is skipped here and the type checks below never run.
            val json = try {
                JSONObject(it)
            } catch (e: Exception) {
                Log.e(TAG, "透传消息解析失败:$e")
                return@also
            }
            // optString returns an empty string for a missing key, so a payload without type
            // matches neither branch below and is ignored after the raw post.
            val type = json.optString("type")
            val content = json.optString("content")

            //离线批量消息推送
            if (type == "6825") {
                // For type 6825 the content field is itself a JSON string; an empty or non-object
                // content is ignored here.
                val subType = try {
                    JSONObject(content).optString("type")
                } catch (e: Exception) {
                    Log.e(TAG, "批量消息解析失败:$e")
                    ""
                }
                // Sub-type "1" posts true on event_bus_tab_change and "2" posts true on
                // event_bus_pag_update. Any other value, including the empty fallback after a
                // parse error, posts nothing.
                when (subType) {
                    "1" -> LiveEventBus.get<Boolean>("event_bus_tab_change").post(true)
                    "2" -> LiveEventBus.get<Boolean>("event_bus_pag_update")
                        .post(true)
                }
            }

            //H5模板更新离线消息
            if (type == "6822") {
                // A null parse result skips caching; otherwise the parsed template goes to
                // TemplateCacheManager.
                JsonUtils.fromJson(content ?: "", TemplateZipApp::class.java)?.run {
                    TemplateCacheManager.cacheTemplate(this)
                }
            }

        }
    }

    /**
     * Holds the register result and context until the application's modules finish initializing;
     * onDone then reports the token.
     */
    class RegisterCallback(
        private val result: XGPushRegisterResult?,
        private val context: Context?
    ) : ModuleInitListener {
        override fun onDone() {
            try {
                // A missing or empty token ends here without any report.
                val token = result?.token.orEmpty()
                if (token.isEmpty()) {
                    return
                }
                // Reports the token and device id through a router URI. A null context returns
                // from onDone before navigate is called, and any exception is logged, not
                // rethrown.
                Router.navigate(
                    Uri.parse("qzd://app/login/reportDeviceToken"),
                    null,
                    null,
                    "token" to token,
                    "imei" to DeviceIdHelper.getDeviceId(context ?: return)
                )
            } catch (e: Exception) {
                Log.e(TAG, "上报推送token失败:$e")
            }
        }
    }

    // 注册信鸽推送
    override fun onRegisterResult(
        context: Context?,
        i: Int,
        xgPushRegisterResult: XGPushRegisterResult?
    ) {
        // The result, including its token, is used only when the application object implements
        // GrantCallback; otherwise it is dropped.
        val app = context?.applicationContext
        if (app is GrantCallback) {
            app.initModules(RegisterCallback(xgPushRegisterResult, context))
        }
    }

    /**
     * Unregister, tag, account, attribute and shown-notification callbacks have no handling.
     */
    override fun onUnregisterResult(context: Context?, i: Int) {}
    override fun onSetTagResult(context: Context?, i: Int, s: String?) {}
    override fun onDeleteTagResult(context: Context?, i: Int, s: String?) {}
    override fun onSetAccountResult(context: Context?, i: Int, s: String?) {}
    override fun onSetAttributeResult(context: Context?, i: Int, s: String?) {}
    override fun onDeleteAttributeResult(context: Context?, i: Int, s: String?) {}
    override fun onQueryTagsResult(context: Context?, i: Int, s: String?, s1: String?) {}
    override fun onDeleteAccountResult(context: Context?, i: Int, s: String?) {}
    override fun onNotificationShowedResult(
        context: Context?,
        xgPushShowedResult: XGPushShowedResult?
    ) {
    }
}
