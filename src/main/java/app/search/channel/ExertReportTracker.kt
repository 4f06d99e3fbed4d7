/*
 * Sends a sensors tracking event when an ExertBean is clicked, but only when businessSource
 * exactly equals the one value checked; any other source sends nothing. The event carries fixed
 * requirement, sign, title and module values, the caller's page name, an adjusted button name and
 * a JSON string built from the bean.
 */
package app.search.channel

import com.rallato.clientapp.container.global.home.channel.bean.ExertBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import network.GsonStringConverterFactory
import org.json.JSONObject

/**
 * Exert click report tracking
 */
object ExertReportTracker {

    fun ExertBean.trackExertClick(pageName: String, buttonName: String) {
        if (businessSource == "APP首页-专家推荐-查看详情") {
            val bean = SC_EVENT_00079()
            bean.requirement_id = "539"
            bean.track_sign = "ageneral.b2090.c4663.d4668.click.SC_EVENT_00079"
            bean.pageTitle = "APP首页"
            bean.moduleName = "推荐-专家推荐"
            bean.pageName = pageName
            // A name containing a full-width colon loses its last character
            bean.buttonName = if (buttonName.contains("：")) {
                // For "Ab：", lastIndex is 2, so substring(0, 2) gives "Ab"; for "A：b" the trailing
                // "b" is cut instead and the colon stays.
                buttonName.substring(0, buttonName.lastIndex)
            } else {
                buttonName
            }
            bean.otherMsg = JSONObject().apply {
                put("message_id", userId)
                put("message_name", nickname)
                put("pageOrder", pageOrder)
                // rec_type is serialized with the shared Gson instance and stored as a JSON string
                // value, not as a nested object.
                put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
            }.toString()
            nickname
            SensorsTracker.trackEvent(bean)
        }
    }
}
