/*
 * Models a recommended policy item that supplies its list holder through policyFactory and reports
 * a single exposure analytics event.
 */
package com.rallato.clientapp.search.bridge.policy

import com.rallato.clientapp.container.global.home.channel.policy.bean.PolicyProject
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.listitem.ReportSink
import network.GsonStringConverterFactory
import org.json.JSONObject
import recommend.policyFactory

class RecommendPolicy : PolicyProject(), HolderMetaDataProvider, ReportSink {

    var rec_type: Any? = null
        private set

    var matchingRatio = 0f
        private set

    override val holderMetaData: HolderMetaData<*, *> get() = policyFactory

    override fun viewType() = policyFactory.viewType
    /**
     * Set by the first report, so needReport returns false from then on. Each instance therefore
     * sends its exposure event at most once, whatever type is passed.
     */
    private var isExpose = false
    override fun needReport(type: String?) = !isExpose
    override fun report(type: String?, vararg args: Any?) {
        if (!needReport()) {
            return
        }
        isExpose = true
        val sensorData = SC_EVENT_00078().apply {
            track_sign = "ageneral.b2090.c4663.d4667.show.SC_EVENT_00078"
            requirement_id = "539"
            pageTitle = "APP首页"
            moduleName = "推荐-政策补贴推荐"
            // A missing first argument becomes the text "null", because toString is called on the
            // nullable value.
            pageName = args.getOrNull(0).toString()
            buttonName = "单条政策补贴推荐"
            otherMsg = JSONObject().apply {
                put("message_id", projectId)
                put("message_name", projectName)
                put("pageOrder", pageOrder)
                // rec_type is serialised by Gson into a JSON string and stored as a string field.
                // The whole otherMsg object is then itself sent as a string.
                put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
            }.toString()
        }
        SensorsTracker.report(sensorData)
        projectName
    }
}
