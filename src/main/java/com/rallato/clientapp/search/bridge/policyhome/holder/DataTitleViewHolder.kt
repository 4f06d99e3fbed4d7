/*
 * Binds a section heading. The text view gets its leading icon drawable once, at construction, and
 * each bind picks one of three fixed labels from the item's dataType.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder

import android.widget.TextView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.bean.NewPolicyTitle
import titleicon.TitleIconDrawable

class DataTitleViewHolder(private val titleView: TextView) :
    FeedViewHolder<TextView, NewPolicyTitle>(titleView) {
    init {
        titleView.setCompoundDrawables(TitleIconDrawable(titleView), null, null, null)
        titleView.compoundDrawablePadding = getDimenPixelOffset(titleView.resources, R.dimen.common_8)
    }

    override fun bindData(data: NewPolicyTitle) {
        // Only 0 and 1 have their own labels; every other value, negatives included, shows the
        // third.
        titleView.text = when (data.dataType) {
            0 -> "今日"
            1 -> "昨日"
            else -> "更早以前"
        }
    }
}
