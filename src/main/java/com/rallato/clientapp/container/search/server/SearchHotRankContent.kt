/*
 * Describes one entry of a search hot ranking and reports clicks on it to SensorsTracker as an
 * SC_EVENT_00079 event. The event carries the entry's name, module and button.
 */
package com.rallato.clientapp.container.search.server

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * 搜索中间页-内容
 */
data class SearchHotRankContent(
        val colour: String?,
        val detailUrl: String,
        val labelName: String?,
        val name: String?,
        val num: String?,
        val splicingDesc: String? = null,
        val type: Int,
        val isLogin: Int = 1) : IApiBean{
    var moduleName:String? = null
    var buttonName:String? = null

    /**
     * Set moduleName and buttonName before calling, or the event carries nulls; pageName is the
     * only value supplied per call.
     */
    fun exertReportSearchResultClickMsg(pageName: String) {
        //埋点，搜索结果点击事件
        SC_EVENT_00079().run {
            otherMsg = name
            pageTitle = "APP综合搜索中间页"
            // Inside run, the bare name would refer to the event's own field, so the entry's value
            // is read through the qualified this.
            moduleName = this@SearchHotRankContent.moduleName
            buttonName = this@SearchHotRankContent.buttonName
            track_sign = "ageneral.b2094.c2097.click.SC_EVENT_00079"
            requirement_id = "271"
            this.pageName = pageName
            SensorsTracker.report(this)
        }
    }

    var showText :CharSequence? = null
}
