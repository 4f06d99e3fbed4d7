package report

import com.rallato.clientapp.container.global.home.channel.bean.ExertBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import network.GsonStringConverterFactory
import org.json.JSONObject

/**
 * Click on a recommended expert card of the home feed (module 推荐-专家推荐, requirement 539), the
 * click counterpart of the show event ExertBean.report sends; sourceName names the part tapped.
 */
fun ExertBean.exertReportClickMessage(pageName: String, sourceName: String) {
    SensorsTracker.report(SC_EVENT_00079().apply {
        requirement_id = "539"
        track_sign = "ageneral.b2090.c4663.d4669.click.SC_EVENT_00079"
        pageTitle = "APP首页"
        buttonName = sourceName
        moduleName = "推荐-专家推荐"
        this.pageName = pageName
        otherMsg = JSONObject().apply {
            put("message_id", userId)
            put("message_name", nickname)
            put("pageOrder", pageOrder)
            put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
        }.toString()
    })
}
