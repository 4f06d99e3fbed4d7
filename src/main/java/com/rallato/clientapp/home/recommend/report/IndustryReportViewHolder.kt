/*
 * Binds a card with a title, a "more" action and a nested list of report items held in a
 * BaseAdapter2. Clicking "more" routes to the bound item's moreLink and sends an SC_EVENT_00079
 * tracking event. Exposure reporting for the nested items runs in three cases: when the inner list
 * comes to rest, after layout on a bind whose item has isReported set, and whenever the bound item
 * invokes the reportCallback it was handed in update.
 */
package com.rallato.clientapp.home.recommend.report

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.industry.IndustryReportItem
import app.listitem.ReportSink
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter2

class IndustryReportViewHolder(
    parent: ViewGroup, private val layout: IndustryReportLayout
) : BaseViewHolder<IndustryReportItem>(parent, layout) {
    private val adapter = BaseAdapter2<HolderMetaDataProvider>()
    override fun initView(v: View) {
        super.initView(v)
        layout.recyclerView.adapter = adapter
        layout.moreAction.setOnClickListener {
            // Before any item is bound mData is null, so an empty link string is passed to the
            // router.
            QZDRouterSchemeParser.match2(layout.context, mData?.moreLink ?: "", null)
            SC_EVENT_00079().run {
                requirement_id = "539"
                track_sign = "ageneral.b2090.c4663.d5311.click.SC_EVENT_00079"
                moduleName = "推荐-行业研报"
                buttonName = "查看更多"
                pageTitle = "APP首页"
                pageName = v.context.javaClass.name
                SensorsTracker.report(this)
            }
        }
        layout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers reporting, so items that merely scroll past during
                // a fling are not exposed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleExposure()
                }
            }
        })
    }

    override fun update(data: IndustryReportItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The item receives this holder's reporting function so that code holding the item can
        // trigger exposure later; each bind replaces it.
        data.reportCallback = ::reportVisibleExposure
        adapter.datas.clear()
        adapter.datas.addAll(data.items)
        adapter.notifyDataSetChanged()
        if (data.isReported) {
            // Posting defers the scan until after the layout caused by notifyDataSetChanged, so
            // visible positions refer to the new items.
            layout.recyclerView.post {
                reportVisibleExposure()
            }
        }
        layout.tvTitle.text = data.title
    }

    // Reports an exposure for every completely visible item that still needs one.
    private fun reportVisibleExposure() {
        // This assumes the inner list always uses a LinearLayoutManager; any other manager makes
        // the cast throw.
        val manager = layout.recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition()
        // With nothing completely visible both positions are -1, so the loop runs once with i = -1
        // and the bounds check yields null; with first 2 and last 4 it visits 2, 3 and 4.
        if (firstVisibleItemPosition <= lastVisibleItemPosition) {
            var i = firstVisibleItemPosition
            while (true) {
                val data =
                    if (i < 0 || i >= adapter.datas.size) null else adapter.datas[i]
                // needReport lets each item decide whether it still needs an exposure, so repeated
                // scans do not report it twice.
                if (data is ReportSink && data.needReport()) {
                    data.report(
                        "expose", mContext.javaClass.name
                    )
                }
                if (i == lastVisibleItemPosition) {
                    break
                }
                i++
            }
        }
    }
}
