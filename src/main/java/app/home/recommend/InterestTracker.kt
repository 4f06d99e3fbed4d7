/*
 * Supplies the lazily built holder metadata for InterestEnterprise, along with the tracking calls
 * for the interest section. The factory wraps a new InterestLayout in an InterestViewHolder.
 * Clicks are sent as SC_EVENT_00079 and per-item exposure as SC_EVENT_00078, and every event goes
 * through SensorsTracker.report. The per-item events also carry a JSON message built by
 * buildOrderMessage.
 */
package app.home.recommend

import android.content.Context
import com.rallato.clientapp.home.recommend.interest.Enterprise
import com.rallato.clientapp.home.recommend.interest.InterestLayout
import com.rallato.clientapp.home.recommend.interest.InterestViewHolder
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import org.json.JSONObject

private val metaData = lazy { createMetaData() }

fun interestMetaData(): HolderMetaData<InterestEnterprise, InterestViewHolder> = metaData.value

private fun createMetaData() =
    HolderMetaData<InterestEnterprise, InterestViewHolder>(InterestEnterprise::class.java, 0) { parent, _ ->
      val context = parent.context
      InterestLayout(context)
          .let {
            InterestViewHolder(parent, it)
          }
    }

/**
 * 上报推荐—感兴趣的的全部按钮点击事件
 */
fun trackFollowAllClick(context: Context) {
  reportFollowAll(context)
}

/**
 * 埋点上报—控件显示
 * @param enterprise 企业信息
 * @param context 页面
 * @param index item的index
 */
fun trackEnterpriseShown(enterprise: Enterprise, context: Context, index: Int) {
  // Sends only if the enterprise's isExposure flag is still false, and sets that flag before
  // sending.
  enterprise.reportExposure(context, index)
}

/**
 * 上报推荐—感兴趣的企业的全部按钮点击事件
 * SC_EVENT_00079
 */
private fun reportFollowAll(context: Context) {
  val event = SC_EVENT_00079().apply {
    track_sign = "ageneral.b2090.c4663.d4665.click.SC_EVENT_00079"
    requirement_id = "539"
    buttonName = "一键关注"
    // The page name is the runtime class name of the Context that was passed in.
    pageName = context::class.java.name
    pageTitle = "APP首页"
    moduleName = "推荐-感兴趣的企业"
  }
  SensorsTracker.report(event)
}

/**
 * Builds a JSON string from the enterprise's eid and company_name plus a one-based position, so
 * order 0 becomes pageOrder 1.
 */
private fun Enterprise.buildOrderMessage(order: Int): String {
  return JSONObject().apply {
    put("message_id", this@buildOrderMessage.eid)
    put("message_name", this@buildOrderMessage.company_name)
    put("pageOrder", order + 1)
  }.toString()
}

/**
 * 上报推荐—感兴趣的企业的按钮点击事件
 * @param order 点击的item的index
 * @param buttonName 按钮名称
 * @param pageName 页面名称
 * SC_EVENT_00079
 */
fun Enterprise.reportAttention(
    order: Int,
    buttonName: String,
    pageName: String
) {
  val event = SC_EVENT_00079().apply {
    track_sign = "ageneral.b2090.c4663.d4665.click.SC_EVENT_00079"
    requirement_id = "539"
    this.buttonName = buttonName
    this.pageName = pageName
    pageTitle = "APP首页"
    moduleName = "推荐-感兴趣的企业"
    // Order is the zero-based item index, and buildOrderMessage shifts it up by one.
    otherMsg = this@reportAttention.buildOrderMessage(order)
  }
  SensorsTracker.report(event)
}

/**
 * 埋点上报—控件显示（每个企业只上报一次）
 * SC_EVENT_00078
 */
private fun Enterprise.reportExposure(context: Context, order: Int) {
  // The flag is set before the event is built and reported, so a later call with the same
  // enterprise object sends nothing even if this report throws.
  if (!isExposure) {
    isExposure = true
    SC_EVENT_00078().apply {
      track_sign = "ageneral.b2090.c4663.d4665.show.SC_EVENT_00078"
      requirement_id = "539"
      buttonName = "单条企业推荐"
      moduleName = "推荐-感兴趣的企业"
      pageTitle = "APP首页"
      pageName = context::class.java.name
      otherMsg = this@reportExposure.buildOrderMessage(order)
    }.let {
      SensorsTracker.report(it)
    }
  }
}
