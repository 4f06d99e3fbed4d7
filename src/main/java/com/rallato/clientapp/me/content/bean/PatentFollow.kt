/*
 * Represents one patent entry in a collection list, holding the patent's numbers, dates, people
 * and status flags from the API. It supplies its list-holder metadata and sends analytics events
 * when the item is shown or clicked. pageOrder, assigned from outside through PageOrdered, is sent
 * with each event, and reportCount limits show reports when only one is requested.
 */
package com.rallato.clientapp.me.content.bean

import app.listitem.SensorReporter
import app.me.holder.PatentFollowMeta
import app.model.PageOrdered
import app.util4.DateUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_LIST_CLICK_EVENT
import com.rallato.clientapp.sensors.SC_LIST_SHOW_EVENT
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class PatentFollow constructor(
    val out_num_org: String? = null,
    val id: String?,
    val patent_name: String? = null,
    val patent_img: String? = null,         //专利图片
    val type: String,
    val out_type: String? = null,
    val cur_status: Int = 0,
    val patent_trade_category_name: String? = null,
    val app_num: String? = null,            //专利申请号
    val app_num_standard: String? = null,            //专利申请号标准
    val app_date: Long = 0,    //申请日
    val out_num: String? = null,                    //专利公告号
    val out_date: Long = 0,    //公告日
    val app_person: List<String>? = null, //申请人
    val patent_person: List<String>? = null, //专利权人
    val designer: List<String>? = null,      //发明人
    val last_status: String? = null,
    val isManager: Int,
    val isMonitor: Int,
    val isChange: Int,
    val isSee: Int,
    val updateTime: Long = 0,
    val valid_status: String? = null,
    val collectId: String? = null,
    val appPatentInfoUrl: String? = null
) : IApiBean, HolderMetaDataProvider, PageOrdered, SensorReporter {

    /**
     * Stays 0 until assigned; sent as a string in both click and show events.
     */
    override var pageOrder: Int = 0
    /**
     * Increased only by isOnlyOne show requests, and never past 1.
     */
    var reportCount = 0

    fun getDataDes(): String {
        // Formats app_date and passes "--" to DateUtils as the default text.
        return DateUtils.formatDayOrDefault(app_date, "--")
    }

    override val holderMetaData: HolderMetaData<*, *> get() {
        return PatentFollowMeta.meta
    }

    /**
     * pageName is not used; the event carries the same fields as the show event, except
     * track_sign.
     */
    override fun targetSensorClickReport(pageName: String?) {
        SensorsTracker.track(SC_LIST_CLICK_EVENT().apply {
            contentTitle = patent_name
            pageTitle = "APP我的收藏页"
            moduleName = "专利"
            pageOrder = this@PatentFollow.pageOrder.toString()
            requirement_id = "145"
            track_sign = "ageneral.b860.click.SC_LIST_CLICK_EVENT"
        })
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // For example, three calls with isOnlyOne true send one event, but three calls with false
        // send three. Calls with false leave reportCount unchanged, so a later isOnlyOne call can
        // still report once.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount += 1
                reportItemShow()
            }
        } else {
            reportItemShow()
        }
    }

    private fun reportItemShow() {
       SensorsTracker.track(SC_LIST_SHOW_EVENT().apply {
            contentTitle = patent_name
            pageTitle = "APP我的收藏页"
            moduleName = "专利"
            pageOrder = this@PatentFollow.pageOrder.toString()
            requirement_id = "145"
            track_sign = "ageneral.b860.show.SC_LIST_SHOW_EVENT"
        })
    }
}
