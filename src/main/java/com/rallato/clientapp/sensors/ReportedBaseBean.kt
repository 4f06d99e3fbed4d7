/*
 * Base for the analytics payloads: the constructor records the event name and, when isSensor is
 * true, copies the Sensors SDK distinct ID and preset properties; params2JsonElement then
 * serializes all fields, subclass ones included, via Gson.
 */
package com.rallato.clientapp.sensors

import com.google.gson.JsonElement
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import app.util4.JsonUtils

open class ReportedBaseBean : IApiBean {
    var event = "" //str 是 事件名称
    var platform = "Android" //str 是 平台（APP/PC/Mobile/Android/IOS）
    var requirement_id: String? = null //str 是 任务ID
    var track_sign: String? = null //str 是 埋点标识

    /** 匿名ID  */
    var distinctId = ""

    /** 预置属性  */
    var presetProperties: Map<String, String>? = null

    var commonParam: String? = null

    constructor( event: AnalyticsEvent) : this(event, true)

    /**
     * 埋点公共参数
     */
    constructor(event: AnalyticsEvent, isSensor: Boolean){
        this.event = event.eventName
        // With isSensor false, as CrmReportParams passes, distinctId stays empty and
        // presetProperties stays null.
        if (isSensor) {
            distinctId = SensorsDataAPI.sharedInstance().getDistinctId()
            presetProperties = SensorsTracker.getPresetProperties2()
        }
    }

    fun params2JsonElement(): JsonElement {
        return JsonUtils.gson.toJsonTree(this)
    }
}
