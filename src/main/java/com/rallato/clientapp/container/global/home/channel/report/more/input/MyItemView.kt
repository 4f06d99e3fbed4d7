/*
 * A fixed-height list row built from two constrained children: an ItemView on the start side and a
 * grey number label pinned to the end, both centred vertically. The ItemView has zero width with
 * start-to-parent and end-to-label constraints. It therefore fills whatever width the label
 * leaves, and long content never runs under the number.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.container.global.home.channel.report.filter.view.ItemView
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSize

class MyItemView : ConstraintLayout {

    val num: AppCompatTextView
    val itemview: ItemView

    constructor(context: Context) : super(context) {
        num = AppCompatTextView(context).apply {
            // Ids are generated because ConstraintLayout constraints refer to siblings by id, and
            // the ItemView's end constraint needs this one; that is also why the label is created
            // first.
            id = generateViewId()
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Color.parseColor("#A8B0BC"))
            setTextSize(this, getDimenSize(resources, R.dimen.common_28))
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }
        }

        itemview = ItemView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToStart = num.id
            }
        }

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getDimenPixelOffset(resources, R.dimen.common_92)
        )
        // The end padding insets the number label, which is otherwise pinned flush to the parent's
        // end edge.
        setPadding(0, 0, getDimenPixelOffset(resources, R.dimen.common_32), 0)
        addView(itemview)
        addView(num)
    }
}
