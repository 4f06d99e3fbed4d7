/*
 * Holds one push-history record from the API, plus two mutable fields, channelName and
 * displayTimeStr, that are filled in after parsing. It provides list holder metadata, builds a
 * route URL and reports click events. On a click, the item holder calls canClick first, then
 * targetSensorClickReport, then mergeDetailUrl.
 */
package com.rallato.im.push.history.bean

import android.net.Uri
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.im.push.getHolderFactory
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import org.json.JSONObject

/**
 * 消息推送—历史列表Bean
 */
data class PushHistoryListBean(
    val clickAction: String,// 点击行为值
    val clickActionType: Int,// 点击行为类型
    val content: String,// 推送内容
    val createTime: Long, // 创建时间
    val identifier: String,// 通道标识
    val img: String?,// 通道logo
    val isVisitor: Int,// 是否游客
    val msgId: String,// 消息标识
    val pushId: String,// 消息推送id
    val pushType: Int,// 消息类型
    val status: Int,// 消息状态
    val title: String,// 推送标题

    val icon: String,// 通道头像地址
    val pushImg: String?, // 推送广告图
) : IApiBean, HolderMetaDataProvider {

    /**
     * 通道名称
     */
    var channelName: String? = null

    /**
     * 悬浮文本
     */
    var displayTimeStr: String = ""

    /**
     * 是否可点
     */
    fun canClick() = this.clickActionType == 2 || this.clickActionType == 3 || this.clickActionType == 4

    /**
     * This is a getter, so getHolderFactory() is called on every read and the result is never
     * stored.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = getHolderFactory()

    fun mergeDetailUrl(): String {
        return this.clickAction.run {
            if (isNotEmpty()) {
                val uri = Uri.parse(this)
                val uriBuilder = uri.buildUpon()
                uriBuilder.appendQueryParameter("businessSource", "历史推送")// 业务来源
                uriBuilder.build().toString()
            } else {
                ""
            }
        }
    }

    // 神策埋点
    fun targetSensorClickReport(title: String?, pageName: String?) {
        // The title parameter is the channel name passed in by the holder, not this.title. A null
        // title leaves channel_name out of otherMsg, because org.json drops keys put with null.
        val message = SC_EVENT_00079()
        val other = JSONObject()
        other.put("channel_name", title)
        other.put("message_title", this.title)
        other.put("message_content", this.content)
        message.otherMsg = other.toString()
        message.pageName = pageName
        message.pageTitle = "APP消息推送列表页"
        message.buttonName = "消息推送"
        message.moduleName = title
        message.requirement_id = "711"
        message.track_sign = "ageneral.b1076.click.SC_EVENT_00079"
        SensorsTracker.report(message)
    }
}
