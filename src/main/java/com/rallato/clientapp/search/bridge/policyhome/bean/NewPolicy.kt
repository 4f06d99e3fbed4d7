/*
 * A policy card in the home feed that also acts as a report sink: report checks needReport, raises
 * a per-instance counter, then tracks a show event.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import app.listitem.ReportSink
import app.tracking.HomeCardType
import app.tracking.trackPolicyShow

data class NewPolicy(
    val createTime: Long? = null,
    val dataId: String? = null,
    val dataTypeId: Int? = null,
    val dateType: Int = 0,
    val departmentId: Int? = null,
    val departmentName: String? = null,
    val fileTitle: String? = null,
    val id: String? = null,
    val jumpUrl: String? = null,
    val level: Int? = null,
    val materialTitle: String? = null,
    val maxSubsidyId: String? = null,
    val maxSubsidyMoney: Double = 0.0,
    val projectEightType: Int? = null,
    val projectEightTypeName: String? = null,
    val projectEightTypeNameMapping: String?,
    val projectPublicityName: String? = null,
    val releaseTime: Long? = null,
    val subsidyCompanyCount: Int? = null,
    val timeText: String? = null,
    val totalSubsidyMoney: Double = 0.0,
    val typeName: String? = null
) : Feed, ReportSink {
    /**
     * These sit outside the constructor, so equality and copy skip them.
     */
    var pageOrder: Int = 0
    var rec_type: Any? = null

    //只上报一次
    override fun needReport(type: String?): Boolean {
        // The type argument is ignored; after the first report the count is 1, so every later call
        // returns false.
        return reportCount <= 0
    }
    private var reportCount = 0
    override fun viewType(): Int {
        return super.viewType()
    }
    override fun report(type: String?, vararg args: Any?) {
        if (needReport(type)) {
            reportCount++
            val place = args.getOrNull(0)
            trackPolicyShow(place.toString())
        }
    }
    override fun getItemViewType(): Int = HomeCardType.NEW_POLICY.ordinal
}
