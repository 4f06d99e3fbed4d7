/*
 * Describes one suggested search term with an optional label and colour, built by
 * wantSearchHolder(). A click is reported through SensorsTracker using the pageOrder and requestId
 * that are set after construction.
 */
package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_SEARCH_MIDPAGE_CLICK_EVENT
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.search6.wantSearchHolder

data class WantSearch(
    val labelName: String, val labelType: Int, val result: String,
    val colour: String? = "#EA1616"
) : IApiBean, HolderMetaDataProvider {

    var isSingle: Boolean = false
    var pageOrder = 0
    var requestId: String? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return wantSearchHolder()
    }

    //上报搜索结果点击数据
    fun exertReportSearchResultClickMsg() {
        // The event carries the shown term as resultName and the position as text, so a pageOrder
        // of 3 is sent as "3"; resultType and searchKey are sent as null.
        var b = SC_SEARCH_MIDPAGE_CLICK_EVENT().apply {
            pageTitle = "APP综合搜索中间页"
            resultName = result
            resultType = null
            pageOrder = this@WantSearch.pageOrder.toString()
            businessSource = "猜你想搜"
            searchKey = null
            searchRequestId = requestId
        }
        SensorsTracker.report(b)
    }

}
