/*
 * Holds one followed company from the API together with its list position and sensor reporting.
 * pageOrder is set from outside through PageOrdered and is sent as a string, with companyName and
 * the fixed category "企业", in every click and show event. Show events can be limited to one per
 * instance through reportCount.
 */
package com.rallato.clientapp.me.content.bean

import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.me.content.FollowPageTracking
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.me.holder.EnterpriseFollowMeta
import app.model.PageOrdered
import app.listitem.SensorReporter
import app.util4.StringUtils

/**
 * 关注的企业
 */
data class EnterpriseFollow(
    val businessDate: String?,
    val companyH5Url: String?,
    val companyKey: String?,
    val companyName: String?,
    val content: String?,
    val creditCode: String?,
    val detailUrl: String?,
    val dynamicTypeName: String?,
    val id: String?,
    val identifier: String?,
    val isCompared: Int?,
    val isConcern: Int?,
    val labelName: String?,
    val legalPerson: String?,
    val logoUrl: String?,
    val name: String?,
    val operName: String?,
    val oper_name_title: String?,
    val unifiedCreditCode: String?,
    val collectId: String? = null
) : IApiBean, HolderMetaDataProvider, PageOrdered, SensorReporter {
    /**
     * Declared in the class body, so pageOrder and reportCount are left out of equals, hashCode
     * and copy, and a copy starts again at 0.
     */
    override var pageOrder: Int = 0
    var reportCount = 0

    /**
     * The setter is private and nothing here assigns it, so the getter normally falls back to
     * companyName, shortened by CommonHelper.toShortName.
     */
    var name_short: String? = null
        private set
        get() = CommonHelper.toShortName(field ?: companyName)

    override val holderMetaData: HolderMetaData<*, *>
        get() = EnterpriseFollowMeta.meta

    override fun targetSensorClickReport(pageName: String?) {
        FollowPageTracking.trackClick(companyName, "企业", pageOrder.toString())
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            // With isOnlyOne only the first call reports: reportCount goes from 0 to 1 and later
            // calls skip. Otherwise every call reports.
            if (reportCount == 0) {
                reportCount++
                FollowPageTracking.trackShow(companyName, "企业", pageOrder.toString())
            }
        } else {
            FollowPageTracking.trackShow(companyName, "企业", pageOrder.toString())
        }
    }
}
