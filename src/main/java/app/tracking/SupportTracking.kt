/*
 * Builds and sends analytics events for a SupportFeed card: SC_EVENT_00079 on click and
 * SC_EVENT_00078 on exposure. The two events share the same labels and differ only in track_sign
 * and in how pageName is supplied. otherMsg carries eid, companyName, the Gson-serialized rec_type
 * and pageOrder.
 */
package app.tracking

import android.content.Context
import com.rallato.clientapp.search.bridge.policyhome.bean.SupportFeed
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import network.GsonStringConverterFactory
import org.json.JSONObject

/**
 * 扶持资金 点击埋点
 */
fun SupportFeed.trackSupportClick(context: Context) {
  SC_EVENT_00079().apply{
    requirement_id = "539"
    track_sign = "ageneral.b2090.c4673.d4677.click.SC_EVENT_00079" //埋点标签
    moduleName = "扶持企业" //模块名称
    buttonName = "单张卡片" //按钮名称
    pageTitle = "APP首页" //页面名称
    pageName = context.javaClass.name //页面类名称
    otherMsg = JSONObject().apply {
      // If eid or companyName is null, JSONObject.put removes that key instead of writing a null
      // value.
      put("message_id", eid) //企业id
      put("message_name", companyName) //企业名称
      put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type)) //内容类型
      put("pageOrder", pageOrder) //卡片展示顺序
    }.toString()
    SensorsTracker.report(this)
  }
}

/**
 * 扶持资金 曝光埋点
 */
fun SupportFeed.trackSupportShow(pageName: String) {
  SC_EVENT_00078().apply {
    requirement_id = "539"
    track_sign = "ageneral.b2090.c4673.d4677.show.SC_EVENT_00078" //埋点标签
    moduleName = "扶持企业" //模块名称
    pageTitle = "APP首页" //页面名称
    buttonName = "单张卡片" //按钮名称
    // The this qualifier is needed because the pageName parameter shadows the event's field.
    this.pageName = pageName //页面类名称
    otherMsg = JSONObject().apply {
      put("message_id", eid) //企业id
      put("message_name", companyName) //企业名称
      put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type)) //内容类型
      put("pageOrder", pageOrder) //卡片展示顺序
    }.toString()
    SensorsTracker.report(this)
  }
}
