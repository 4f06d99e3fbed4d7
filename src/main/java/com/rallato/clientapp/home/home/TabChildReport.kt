/*
 * Reports exposure of a RecyclerView tab's content each time scrolling comes to rest.
 * reportVisibleItems compares completely visible rows with the home screen height stored on the
 * anchor's parent, offset by the grandparent's top. The first row that qualifies triggers the
 * optional module report, once per instance. Every qualifying ReportSink row that still needs
 * reporting is reported with the activity class.
 */
package com.rallato.clientapp.home.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ReportSink
import com.rallato.clientapp.home.R
import com.rallato.clientapp.sensors.ReportedBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker

class TabChildReport(
    private val recyclerView: RecyclerView,
    private val getData: () -> List<Any>,
    private val view: View?,
    private val createReportData: (() -> ReportedBaseBean)?
) {
    private val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
    private var reported = false
    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so reports run only after a scroll settles.
                if (newState == 0) {
                    reportVisibleItems()
                }
            }
        })
    }

    fun reportVisibleItems() {
        val anchorView = view ?: return
        val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
        // This is the tag bindAppBar writes on the ViewPager; a missing tag counts as 0.
        val homeScreenHeight = (anchorView.parent.let { it as? View }?.getTag(R.id.id_home_screen_height) ?: 0) as Int
        val homeTabReal = anchorView.parent?.parent?.let { it as? View }?.top ?: 0
        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

        if (!reported) {
            val itemView = layoutManager.findViewByPosition(firstVisibleItem)
            // Example: with screen height 2000 and tab top 1600, a row at top 300 (1900)
            // qualifies, but one at 500 (2100) does not.
            if (itemView != null && itemView.top + homeTabReal < homeScreenHeight) {
                reported = true
                val reportData = createReportData?.invoke()
                if (reportData != null) {
                    SensorsTracker.report(reportData)
                    (reportData as? SC_EVENT_00078)?.moduleName
                }
            }
        }

        val data = getData.invoke()
        // With no completely visible row, both positions are -1, and getOrNull skips that single
        // index.
        for (i in firstVisibleItem..lastVisibleItem) {
            val item = data.getOrNull(i) ?: continue

            if (item is ReportSink && item.needReport()) {
                val view = layoutManager.findViewByPosition(i)
                if (view != null && view.top + homeTabReal < homeScreenHeight) {
                    item.report(null, anchorView.context.javaClass)
                    i.toString()
                }
            }
        }
    }
}
