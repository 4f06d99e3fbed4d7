/*
 * Holds the state of the expert recommendation section: a header with a refresh action, the
 * current items, a "more" footer, the page index, an exposure flag and a position. The header and
 * footer click handlers both report SC_EVENT_00079 with identical fields except buttonName. The
 * loaded flag is set by trackRecommendExposure.
 */
package app.home.recommend3

import android.view.View

import app.more.MoreItem

import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import recommend.holder.RefreshTitleBean

/**
 * 专家推荐数据：持有标题、列表、分页等信息
 */
class ExpertListData {
    /** 标题项 */
    val header = RefreshTitleBean("专家推荐").apply {
        // Each instance wires its own handler at construction, so the report is tied to this data
        // object's header.
        onClick = { trackRefreshClick(it) }   // it 为被点击的 View
    }

    /** 列表内容 */
    var items: List<HolderMetaDataProvider>? = null

    /** 底部“更多”项 */
    val footer = MoreItem("").apply {
        // Clicking the footer reports the same event as the refresh header, differing only in
        // button name.
        onClickListener = { trackMoreClick(it) }
    }

    /** 当前页码 */
    var pageIndex = 0

    /** 是否已上报曝光 */
    var loaded = false

    /** 位置 */
    var position: Int? = null


    /**
     * Reports a click on the refresh header. pageName is the runtime class name of the clicked
     * view's context.
     */
    private fun trackRefreshClick(it: View) {
        val event = SC_EVENT_00079().apply {
            requirement_id = "539"
            track_sign = "ageneral.b2090.c4663.d4668.click.SC_EVENT_00079"
            pageTitle = "APP首页"
            moduleName = "推荐-专家推荐"
            // This takes the class of whatever context the view holds, so a wrapped context
            // reports the wrapper's class name.
            pageName = it.context.javaClass.name
            buttonName = "换一换"
        }
        SensorsTracker.report(event)
    }

    /**
     * Reports a click on the "more" footer with the same module and page fields as the refresh
     * click.
     */
    private fun trackMoreClick(it: View) {
        val event = SC_EVENT_00079().apply {
            requirement_id = "539"
            track_sign = "ageneral.b2090.c4663.d4668.click.SC_EVENT_00079"
            pageTitle = "APP首页"
            moduleName = "推荐-专家推荐"
            pageName = it.context.javaClass.name
            buttonName = "查看更多"
        }
        SensorsTracker.report(event)
    }
}
