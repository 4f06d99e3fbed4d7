/*
 * Reports the range of fully visible adapter positions each time scrolling settles to idle.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表停止滚动时回报完全可见的item范围。
 */
class RecyclerViewOnScrollListener : RecyclerView.OnScrollListener() {
    //关联的recyclerView列表。
    internal lateinit var recyclerView: RecyclerView

    //所在列表的可视下标变化回调。
    internal lateinit var visibleRangeCallback: (IntRange) -> Unit

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Uses the recyclerView field, not the callback parameter, so both lateinit fields
            // must be set before scrolling stops.
            this.recyclerView.reportVisibleRangeByItems(visibleRangeCallback)
        }

    }
}
