/*
 * Holds one recommended business-opportunity enterprise read from the API. It also acts as a list
 * item that supplies its own holder metadata and view type. The view holder reads its fields and
 * the derived labels string to draw a card. Exposure reporting happens once per instance: the
 * first report call sets isExpose, so later needReport checks return false and no further event is
 * sent.
 */
package com.rallato.clientapp.home.recommend.business

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import recommend.business.holderMeta as businessEnterpriseHolderMeta
import app.listitem.ReportSink
import network.GsonStringConverterFactory
import org.json.JSONObject

class BusinessEnterprise(
    // 商机Id/EID
    val eid: String? = null,

    // 图标
    val logo_url: String? = null,

    // 名称
    val name: String? = null,

    // 简短名称
    val name_short: String? = null,

    // 经营状态
    val status: String? = null,

    val statusName: String? = null,

    // 融资轮次
    val finance_round: String? = null,

    // 行业
    val category_new_name: String? = null,

    val combine_keywords: List<String>? = null,

    val stock_info_array: List<String>? = null,

    // 法定代表人
    val oper_name: String? = null,

    // 法定代表人的类型 法定代表人、股东、注册人等等
    val oper_name_title: String? = null,

    // 注册资本(元)
    val reg_capi: Float? = null,

    // 注册资本折RMB(元)
    val reg_capi_rmb: Float? = null,

    // 注册资本描述
    val reg_capi_str: String? = null,

    // 成立日期
    val start_date: String? = null,

    // 展示文案 基本信息标签
    val high_value_word_list: List<String>? = null,

    // 推荐原因
    val recommendReason: String? = null,

    val combine_labels: List<String>? = null,

    // 跳转路由
    val app_url: String? = null

) : IApiBean, HolderMetaDataProvider, ReportSink {

    /**
     * Feed position written into the exposure event's otherMsg. This class never assigns it, so it
     * stays 0 unless a caller sets it.
     */
    var pageOrder: Int = 0
    /**
     * Serialized by Gson into a JSON string inside otherMsg, so whatever shape it holds is passed
     * on as text.
     */
    var rec_type: Any? = null
    private var labelsCache: String? = null

    /**
     * Joins the non-empty combine_labels with 、, removes the trailing separator and caches the
     * result. Example: ["A", "", "B"] gives "A、B". An empty result does not count as cached, so a
     * null or all-empty list is joined again on every read.
     */
    val labels: String
        get() {
            if (!labelsCache.isNullOrEmpty()) {
                return labelsCache!!
            }
            val sb = java.lang.StringBuilder()
            combine_labels?.forEach {
                if (it.isNotEmpty()) {
                    sb.append(it)
                    sb.append("、")
                }
            }
            if (sb.endsWith("、")) sb.deleteCharAt(sb.lastIndex)
            val re = sb.toString()
            labelsCache = re
            return re
        }
    private var isExpose = false
    /**
     * The holder metadata and the view type both come from the same imported meta, which keeps
     * them consistent.
     */
    override val holderMetaData: HolderMetaData<*, *> get() = businessEnterpriseHolderMeta
    override fun viewType(): Int = businessEnterpriseHolderMeta.viewType
    override fun needReport(type: String?): Boolean {
        return !isExpose
    }

    /**
     * Sends the show event at most once, because isExpose is set before the event is built.
     * pageName is the first vararg as text; with no args it becomes the string "null". otherMsg
     * packs eid, name, pageOrder and rec_type into one JSON string.
     */
    override fun report(type: String?, vararg args: Any?) {
        if (!needReport()) return
        isExpose = true
        SC_EVENT_00078().also {
            it.track_sign = "ageneral.b2090.c4663.d4670.show.SC_EVENT_00078"
            it.requirement_id = "539"
            it.pageTitle = "APP首页"
            it.moduleName = "推荐-商机推荐"
            it.pageName = args.getOrNull(0).toString()
            it.buttonName = "商机详情"
            val otherMsg = JSONObject()
            otherMsg.put("message_id", eid)
            otherMsg.put("message_name", name)
            otherMsg.put("pageOrder", pageOrder)
            otherMsg.put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
            it.otherMsg = otherMsg.toString()
        }.let { SensorsTracker.report(it) }
    }
}
