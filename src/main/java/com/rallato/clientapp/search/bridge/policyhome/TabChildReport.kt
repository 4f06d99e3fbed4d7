/*
 * Reports list items as seen once the list stops scrolling. A scroll listener added at
 * construction calls reportVisibleItems when scrolling goes idle. That method walks the completely
 * visible positions and reports each ReportSink item that still needs it, provided its view lies
 * above a screen height stored as a tag three parents above the given view.
 */
package com.rallato.clientapp.search.bridge.policyhome

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ReportSink
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.search.R

@StabilityInferred(parameters = 0)
class TabChildReport(
    private val recyclerView: RecyclerView,
    private val getData: () -> List<Any>,
    view: View?
) {

    /**
     * Requires a LinearLayoutManager to be attached already, since any other type fails this cast
     * at construction.
     */
    private val layoutManager: LinearLayoutManager =
        recyclerView.layoutManager as LinearLayoutManager

    private val parentView = view?.parent?.parent?.parent

    private val topOffset = recyclerView.resources.getDimenPixelOffset(R.dimen.common_90)

    private val pageName = recyclerView.context.javaClass.name

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                }
            }
        })
    }

    fun reportVisibleItems() {
        val start = layoutManager.findFirstCompletelyVisibleItemPosition()
        val screenHeight = ((parentView as? View)?.getTag(R.id.id_home_screen_height) ?: 0) as Int
        val parentTop = ((parentView as? View)?.top ?: 0) + topOffset
        val end = layoutManager.findLastCompletelyVisibleItemPosition()
        val dataList = getData()
        // When no item is completely visible, both ends are -1, so the loop runs once and
        // getOrNull(-1) yields nothing.
        for (position in start..end) {
            dataList
                .getOrNull(position)
                .let { it as? ReportSink }
                ?.takeIf { it.needReport() }
                ?.let { sink ->
                    layoutManager.findViewByPosition(position)
                        ?.takeIf {
                            // The check works in the ancestor's coordinates. With parentTop 100,
                            // topOffset 180, a view top of 900 and a screenHeight of 1200, 1180 <
                            // 1200 and the item is reported; a top of 950 gives 1230 and it is
                            // not. A missing tag makes screenHeight 0.
                            parentTop + (it.top) < screenHeight
                        }?.let {
                            sink.report(null, pageName)
                            position.toString()
                        }
                }
        }
    }
}
