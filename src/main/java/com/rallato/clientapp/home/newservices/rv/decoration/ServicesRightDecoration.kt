/*
 * Sets offsets for the right-hand list based on the type of item at each adapter position in a
 * MultiAdapter's list. Title beans are indented on the left and get a top gap that depends on
 * whether they are top level. Other items get a smaller uniform gap. The first position always
 * gets a fixed top gap, and the last gets extra bottom space.
 */
package com.rallato.clientapp.home.newservices.rv.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.recyclerview.MultiAdapter
import home.services.model.ServicesTitleBean
import home.services.ui.commonDimen24
import home.services.ui.commonDimen30
import home.services.ui.commonDimen36
import home.services.ui.commonDimen60
import home.services.ui.commonDimen68B
import home.services.ui.dpSize121

internal open class ServicesRightDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val leftMargin = context.commonDimen24
    private val firstItemTop = context.commonDimen68B
    private val sectionItemTop = context.commonDimen60
    private val itemTop = context.commonDimen36
    private val otherItemTop = context.commonDimen30
    private val lastItemBottom = context.dpSize121

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // If the adapter is not a MultiAdapter, or the position is past the end of its list, no
        // offsets are set.
        val item = (parent.adapter as? MultiAdapter<*, *>)?.list?.getOrNull(position) ?: return
        // The branches are checked in order, so position 0 gets firstItemTop even when it is a
        // title bean.
        outRect.top = when {
            position == 0 -> firstItemTop
            item is ServicesTitleBean -> {
                if (item.isTopLevel) sectionItemTop else itemTop
            }
            else -> otherItemTop
        }
        outRect.left = if (item is ServicesTitleBean) leftMargin else 0
        // Elvis binds tighter than ==. With no adapter the count is 0, which position + 1 can
        // never equal, so no bottom offset is added.
        outRect.bottom = if (position + 1 == parent.adapter?.itemCount ?: 0) lastItemBottom else 0
    }
}
