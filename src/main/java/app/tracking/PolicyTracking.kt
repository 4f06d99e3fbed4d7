/*
 * Builds and sends analytics events for a NewPolicy card: SC_EVENT_00079 on click and
 * SC_EVENT_00078 on exposure. Both fill fixed labels and an otherMsg JSON string from the policy's
 * id, display order, title and rec_type, then call SensorsTracker.report last inside apply.
 */
package app.tracking

import android.content.Context
import com.rallato.clientapp.search.bridge.policyhome.bean.NewPolicy
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import network.GsonStringConverterFactory
import org.json.JSONObject

/**
 * 最新政策 点击埋点
 */
fun NewPolicy.trackPolicyClick(context: Context) {
  SC_EVENT_00079().apply{
    track_sign = "ageneral.b2090.c4673.d4676.click.SC_EVENT_00079" //埋点标签
    moduleName = "政策-最新政策" //模块名称
    buttonName = "单张卡片" //按钮名称
    pageTitle = "APP首页" //页面名称
    requirement_id = "539"
    // The class name of whatever context is passed is recorded as the page.
    pageName = context.javaClass.name //页面类名称
    otherMsg = JSONObject().apply {
      put("message_id", dataId) // 数据id
      put("pageOrder", pageOrder) //卡片展示顺序
      put("message_name", materialTitle) // 内容标题
      // Gson turns rec_type into text first, so otherMsg holds it as a quoted JSON string rather
      // than a nested object; a null value becomes the text null.
      put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type)) //内容类型
    }.toString()
    SensorsTracker.report(this)
  }
}
/**
 * 最新政策 曝光埋点
 */
fun NewPolicy.trackPolicyShow(pageName: String) {
  SC_EVENT_00078().apply {
    requirement_id = "539"
    track_sign = "ageneral.b2090.c4673.d4676.show.SC_EVENT_00078" //埋点标签
    moduleName = "政策频道-最新政策" //模块名称
    pageTitle = "APP首页" //页面名称
    buttonName = "单条政策" //按钮名称
    this.pageName = pageName //页面类名称
    otherMsg = JSONObject().apply {
      put("message_id", dataId) // 数据id
      put("pageOrder", pageOrder) //卡片展示顺序
      put("message_name", materialTitle) //内容标题
      put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type)) //内容类型
    }.toString()
    SensorsTracker.report(this)
  }
}
