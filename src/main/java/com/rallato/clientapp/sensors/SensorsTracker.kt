/*
 * Collects analytics events and hands them to SensorsReqCommon.reqSensorsReported as JSON arrays,
 * and also configures and feeds the Sensors Data SDK directly. Each event is either sent at once
 * as a one-element array or added to one shared in-memory queue. That queue is flushed ten at a
 * time when it reaches the batch limit, and flushed completely by the debounced size observable
 * that init subscribes to. City and coordinates stored in SensorStore by setCity and setLocation
 * are read back by fillCommonProperties and getPresetProperties2. Until init has run, only the
 * size limit empties the queue.
 */
package com.rallato.clientapp.sensors

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import app.debug.UrlConfig
import app.model.PageOrdered
import app.sizelist.JsonElementList
import app.sizelist.SizeChangeObservable
import app.util4.JsonUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.isLocationEnabled
import com.rallato.clientapp.common.isNotificationEnabled
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.util4.AppForegroundMonitor
import prefs.ConfigStore
import network2.HttpClient
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Objects
import java.util.concurrent.TimeUnit

class SensorsTracker {
    companion object {
        /**
         * Created on first access; the default lazy initialization is synchronized, so one queue
         * is shared by every caller.
         */
        private val queueLazy = lazy { createQueue() }
        private val queue: JsonElementList get() = queueLazy.value
        /**
         * Both the trigger size in flushIfNeeded and the number of events sent per batch.
         */
        private val batchLimit: Int = 10

        private fun createQueue(): JsonElementList {
            return JsonElementList()
        }

        private val subjectLazy = lazy { createSubject() }
        private val subject: SizeChangeObservable get() = subjectLazy.value
        /**
         * Built over the same queue, so it depends on queueLazy being initialized first, which the
         * getter guarantees.
         */
        private fun createSubject() = SizeChangeObservable(queue)

        // sends the first limitSize queued events in one request and drops them from the queue
        private fun flushBatch(limitSize: Int) {
            val currentThread = Thread.currentThread()
            val threadName = currentThread.name
            val size = queue.size
            // subList needs limitSize <= queue size; flushIfNeeded only passes 10 when at least 10
            // are queued, and flushAll passes the exact size.
            val list = queue.subList(0, limitSize)
            // On an empty queue flushAll passes 0, the sublist is empty and no request is sent.
            if (list.size > 0) {
                val jsonText = JsonUtils.toJson(list).orEmpty()
                val bytes = jsonText.toByteArray(Charsets.UTF_8)
                val byteSize = bytes.size
                SensorsReqCommon.reqSensorsReported(null, jsonText)
                // Runs after the request call, so the events leave the queue whether or not the
                // send later succeeds.
                queue.removeAll(list)
            }
        }

        private fun queueSize(): Int  = queue.size

        private fun flushIfNeeded() {
            // Example: nine events are queued; the tenth makes the size 10, so exactly ten are
            // sent and the queue is left empty.
            if (queueSize() >= batchLimit) {
                flushBatch(batchLimit)
            }
        }

        private fun flushAll() {
            flushBatch(queueSize())
        }

        //顺延上条数据中最大pageOrder
        private fun lastPageOrder(list: List<*>?): Int {
            // A null list gives 0, so the first page of new items is numbered from 1.
            list ?: return 0
            // Walks backwards and returns the pageOrder of the nearest PageOrdered item from the
            // end, skipping items of other types; 0 if there is none.
            for (index in list.size - 1 downTo 0) {
                val lastOrdered = list[index] as? PageOrdered
                lastOrdered?.let { return it.pageOrder }
            }
            return 0
        }

        /**
         * The report fields carry the Chinese yes/no words, not booleans.
         */
        private fun toYesNo(flag: Boolean): String = if (flag) "是" else "否"

        fun updatePageOrders(srcList: List<*>?, newlist: List<*>?) {
            // Example: srcList ends with an item of pageOrder 7, so newlist items get 8, 9, 10 in
            // order; items that are not PageOrdered are skipped and consume no number.
            var lastOrder = lastPageOrder(srcList)
            newlist?.forEach {
                (it as? PageOrdered)?.apply { pageOrder = ++lastOrder }
            }
        }

        fun setProfile(jsonObj: JSONObject) {
            SensorsDataAPI.sharedInstance().profileSet(jsonObj)
        }

        fun login2(userIdentifier: String) {
            SensorsDataAPI.sharedInstance().login(userIdentifier)
        }

        fun reportLoginResult(
              lifecycle: Lifecycle?,
              isFastLogin: Boolean, //是否快捷登录
              isSuccess: Boolean, //是否登录成功
              errorMsg: String, //登录失败原因，登录成功传空字符串
              loginSource: String? = "主动登录", //登录来源 desc:登录来源
              businessSource: String? = null, //业务来源 desc:业务来源
              loginMode: String?, //登录方式 desc:登录方式
              requirement_id: String? = null,
              track_sign: String? = null,
              commonParam: String? = null,
              registerPage: String? = null,
              url: String? = null, //一键登录返回的outerAuthUrl
        ) {
            // One LoginReportParams is sent immediately as a one-element array, bypassing the
            // queue; url is stored as rouseUrl.
            val obj = LoginReportParams().apply {
                this.loginMode = loginMode
                this.isSuccess = toYesNo(isSuccess)
                this.isFastLogin = toYesNo(isFastLogin)
                this.errorMsg = errorMsg
                this.loginSource = loginSource
                this.businessSource = businessSource
                this.requirement_id = requirement_id
                this.track_sign = track_sign
                this.commonParam = commonParam
                this.registerPage = registerPage
                rouseUrl = url
            }
            SensorsReqCommon.reqSensorsReported(lifecycle, JsonUtils.gson.toJson(listOf(obj)).orEmpty())
        }

       fun registerForegroundListener(application: Application, foregoundAction: (() -> Unit)?){
           // Each call adds a new listener, so calling this twice runs the action twice on every
           // return to the foreground.
           AppForegroundMonitor.register(application)
           AppForegroundMonitor.getInstance().addListener(ForegroundListener(foregoundAction))
       }

        private class ForegroundListener(private val action: (() -> Unit)?) : AppForegroundMonitor.ForegroundListener {
            override fun onBackground() {
            }

            override fun onForeground(activity: Activity) {
                action?.invoke()
            }
        }

        fun reportParams(
              lifecycle: Lifecycle?,
               params: List<JsonElement>,
               success: (() -> Unit)? = null,
               fail: (() -> Unit)? = null,
               complete: (() -> Unit)? = null
         ) {
            // The list is serialized as one JSON array and sent immediately with the caller's
            // callbacks, without queueing and without fillCommonProperties.
            val element = JsonUtils.gson.toJsonTree(params)
            val json = JsonUtils.gson.toJson(element).orEmpty()
            SensorsReqCommon.reqSensorsReported(null, json, success, fail, complete)
        }

        //GPS定位城市
        fun setCity(cityName: String) {
            // This value is read back by fillCommonProperties as the "city" property.
            SensorStore.pageName = cityName
        }

        //GPS定位经纬度
        fun setLocation(latitude: Double, longitude: Double) {
            SensorStore.run {
                // Latitude and longitude are kept in SensorStore.accelerationX and accelerationY;
                // getPresetProperties2 reads them back as $latitude and $longitude.
                accelerationX = latitude
                accelerationY = longitude
            }
            SensorsDataAPI.sharedInstance().setGPSLocation(latitude, longitude)
        }

        fun trackInstall(downLoadChannel: String, oaid: String) {
            // Any exception is printed and swallowed, so the ConfigStore write may have happened
            // even when the SDK call did not.
            try {
                val properties = JSONObject()
                properties.put("DownloadChannel", downLoadChannel)
                properties.put("oaid", oaid)
                UrlConfig.isLoggingDisabled()
                // Stores the oaid locally under the "oaid" key as well as sending it with the
                // install event.
                ConfigStore.put("oaid", oaid)
                SensorsDataAPI.sharedInstance().trackAppInstall(properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun enqueue(param: JsonElement){
            if (UrlConfig.isTrackingDisabled()) {
                Objects.toString(param)
            }
            // Unlike report, enqueue adds the common properties before the element joins the
            // queue.
            queue.add(fillCommonProperties(param))
            flushIfNeeded()
        }

        /** [report] under the name many callers use. */
        fun track(param: ReportedBaseBean, isImmediately: Boolean = false) = report(param, isImmediately)

        /**
         * Same as report; kept as another entry point.
         */
        fun trackEvent(param: ReportedBaseBean, isImmediately: Boolean = false) = report(param, isImmediately)

        fun trackSubmit(param: ReportedBaseBean, isImmediately: Boolean = false) = report(param, isImmediately)

        fun report(param: ReportedBaseBean, isImmediately: Boolean = false) {
            if (UrlConfig.isTrackingDisabled()) {
                Objects.toString(param.params2JsonElement())
            }
            if (isImmediately) {
                // The immediate path serializes the bean itself, while the queued path stores
                // params2JsonElement(), and neither path adds the common properties.
                SensorsReqCommon.reqSensorsReported(null, JsonUtils.gson.toJson(listOf<ReportedBaseBean>(param)).orEmpty())
            } else {
                queue.add(param.params2JsonElement())
                flushIfNeeded()
            }
        }
        fun fillCommonProperties(jsonElement: JsonElement):JsonElement {
            // Only a JsonObject is changed, and in place; any other element is returned untouched.
            val obj = jsonElement as? JsonObject
            obj?.run {
                // city and distinctId are always overwritten, while pageName and platform below
                // are filled only when missing or empty.
                addProperty("city", SensorStore.pageName)
                addProperty("distinctId",SensorsDataAPI.sharedInstance().distinctId)
                val pageName = get("pageName")
                if (pageName == null || pageName?.asString.isNullOrEmpty()) {
                    addProperty("pageName", "com.rallato.clientapp.container.webold.BaseWebViewActivity")
                }
                val platform = get("platform")
                if (platform == null || platform?.asString.isNullOrEmpty()) {
                    addProperty("platform", "app内嵌H5")
                }
                // Attaches the SDK preset properties with the stored coordinates, as a nested
                // object.
                add("presetProperties", JsonUtils.gson.toJsonTree(getPresetProperties2()))
            }
            return jsonElement
        }

        //预置属性获取，用于上报
        fun getPresetProperties2(): Map<String, String>? {
            // Adds the two coordinate keys and then round-trips the JSON text into a Map<String,
            // String>; null results pass through as null.
            val presetPropertiesJson = SensorsDataAPI.sharedInstance().presetProperties
            SensorStore.run {
                presetPropertiesJson.put("\$latitude", accelerationX)
                presetPropertiesJson.put("\$longitude", accelerationY)
            }
            val json = presetPropertiesJson.toString()
            val type: Type = PresetMapTypeToken().type
            val map = JsonUtils.fromJsonGeneric<Map<String, String>>(json, type)
            // toMap returns a copy, so callers cannot change the parsed map.
            return map?.toMap()
        }

        fun buildFlowShowBean(
                activityName: String,
                pageTitle: String,
                contentId: String,
                isClickOnTopDiv: String,
                businessType: Int?,  //内容业务类型
                chanelId: String,
                pageChanel: String,
                flowPageBatchNo: String?,
                flowPageOrder: String?,
                serverBatchNo: String?,
                serverOrder: String?, extraStr: String?,
                collectResLables: List<ScMsgFlowEventParams.LableValue>?,
                placePageSource: String?,
                contentTitle: String?,
                contentStyle: Int?,
                isHot: Int,
                requirement_id: String?,
                track_sign: String?,
                companyName: String?
        ): ReportedBaseBean {
            // Only builds the show event and does not send it; a null requirement_id or track_sign
            // falls back to the fixed defaults below.
            return SensorsEventFactory.buildFlowEvent(
                    eventType = AnalyticsEvent.SC_INDEX_MSG_FLOW_SHOW_EVENT,
                    activityName = activityName,
                    pageTitle = pageTitle,
                    businessId = contentId,
                    isClickOnTopDiv = isClickOnTopDiv,
                    businessType = businessType,
                    chanelId = chanelId,
                    pageChanel = pageChanel,
                    flowPageBatchNo = flowPageBatchNo,
                    flowPageOrder = flowPageOrder,
                    serverBatchNo = serverBatchNo,
                    serverOrder = serverOrder,
                    extraStr = extraStr,
                    collectResLable = collectResLables,
                    placePageSource = placePageSource,
                    contentTitle = contentTitle,
                    contentStyle = contentStyle,
                    requirement_id = requirement_id ?: "346",
                    track_sign = track_sign ?: "aqzdys.b2264.c3024.show.SC_INDEX_MSG_FLOW_SHOW_EVENT",
                    isHot = isHot,
                    companyName = companyName
            )
        }

        fun reportFlowEvent(
                activityName: String,
                pageTitle: String,
                contentId: String,
                isClickOnTopDiv: String,
                businessType: Int?,  //内容业务类型
                chanelId: String,
                pageChanel: String,
                flowPageBatchNo: String?,
                flowPageOrder: String?,
                serverBatchNo: String?,
                serverOrder: String?, extraStr: String?,
                collectResLables: List<ScMsgFlowEventParams.LableValue>?,
                placePageSource: String?,
                contentTitle: String?,
                contentStyle: Int?,
                isHot: Int,
                requirement_id: String?,
                track_sign: String?,
                companyName: String?,
                showReadNum: Long?
        ) {
            // Same fields as buildFlowShowBean but with the click event type and showReadNum. It
            // goes through report with isImmediately false, so it is queued.
            report(SensorsEventFactory.buildFlowEvent(AnalyticsEvent.SC_INDEX_MSG_FLOW_EVENT, activityName, pageTitle
                    , contentId, isClickOnTopDiv, businessType,chanelId, pageChanel, flowPageBatchNo, flowPageOrder, serverBatchNo
                    , serverOrder, extraStr, collectResLables, placePageSource, contentTitle, contentStyle
                    , requirement_id ?: "346"
                    , track_sign?: "aqzdys.b2264.c3024.click.SC_INDEX_MSG_FLOW_EVENT"
                    , isHot
                    , companyName = companyName, showReadNum = showReadNum)
            )
        }

        fun reportAppPermissions(activity: Activity, pageTitle: String, allowGPS:Boolean) {
            // Sent immediately; allowPush is 1 or 0 from the notification setting, and enableGPS
            // is read from the system state of the activity.
            report(SC_EVENT_APP_PERMISSIONS().apply {
                pageName = activity.javaClass.name
                this.pageTitle = pageTitle
                this.allowGPS = allowGPS
                enableGPS = isLocationEnabled(activity)
                allowPush = if (isNotificationEnabled(activity)) 1 else 0
                track_sign = "ageneral.click.SC_EVENT_APP_PERMISSIONS.18641"
                requirement_id = "177"
            }, isImmediately = true
            )

        }

        fun init(context: Context) {
            //启动神策
            val configOptions = SAConfigOptions(UrlConfig.getDataSinkUrl())
            UrlConfig.isTrackingDisabled()
            configOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK
                    or SensorsAnalyticsAutoTrackEventType.APP_START
                    or SensorsAnalyticsAutoTrackEventType.APP_END
                    or SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN)
                    .enableLog(false)
                    .enableAutoAddChannelCallbackEvent(true)
            configOptions.enableAutoAddChannelCallbackEvent(true)
            configOptions.enableVisualizedAutoTrack(true)
            configOptions.enableJavaScriptBridge(true)
            configOptions.enableTrackAppCrash()
            configOptions.enableHeatMap(false)
            SensorsDataAPI.startWithConfigOptions(context, configOptions)
            // The 10000 is passed to the SDK unchanged.
            SensorsDataAPI.sharedInstance().setSessionIntervalTime(10000)
            // flush the whole queue once its size has stopped changing for a second
            subject.debounce(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ onDebounced(it)}, ::onError)
        }

        private fun onError(t: Throwable) {
            // After an error the Rx stream terminates, so debounced flushing stops and only the
            // size limit still empties the queue.
            HttpClient.handleError(t)
        }

        private fun onDebounced(integer: Int) {
            UrlConfig.isTrackingDisabled()
            // The emitted size is ignored; whatever is queued at this moment is sent.
            flushAll()
        }

    }
}

/**
 * Subclassing TypeToken keeps the generic Map<String, String> type available at runtime so Gson
 * can parse into it.
 */
private class PresetMapTypeToken : TypeToken<Map<String, String>>() {

}
