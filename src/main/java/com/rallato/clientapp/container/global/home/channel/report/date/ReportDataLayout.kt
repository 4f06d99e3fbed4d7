/*
 * Dialog panel that lists date filter items as 28dp NormalItemView rows separated by grey lines.
 * bindItems rebuilds every row and marks the one whose code equals the selection's code. A click
 * moves the selection and reports the item, or null for a code-less item, through
 * onDateFilterListener. onMeasure sums row heights plus one spacing per row into maskMarginTop,
 * layoutContent stacks the rows below a leading gap, and onDraw paints a line in each gap.
 */
package com.rallato.clientapp.container.global.home.channel.report.date

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.core.view.children
import com.rallato.clientapp.container.global.home.channel.filter.view.NormalItemView
import com.rallato.clientapp.container.global.home.channel.report.filter.KeyValue
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout
import com.rallato.clientapp.vendor.utils.setLayoutHeight

class ReportDataLayout(context: Context) : DialogLayout(context) {

    var onDateFilterListener: ((KeyValue?) -> Unit)? = null

    private val linePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#EDEDED")
    }

    private val itemSpacing = 1.dpToPx

    init {
        // ViewGroups skip onDraw by default; without this the separator lines would not be drawn.
        setWillNotDraw(false)
    }

    fun bindItems(data: List<KeyValue>, select: KeyValue?) {
        removeAllViews()
        data.forEach { item ->
            val itemView = NormalItemView(context).apply {
                setLayoutHeight(28.dp2px())

                setText(item.name)
                // Matching is by code only, so with a null selection every null-code row is
                // selected.
                isSelected = item.code == select?.code
                setOnClickListener { onItemClick(this, item, it) }
            }
            addView(itemView)
        }
    }

    private fun onItemClick(itemView: NormalItemView, item: KeyValue, view: View) {
        // Clears all rows first so only the tapped row stays selected.
        children.forEach {
            if (it is NormalItemView) {
                it.isSelected = false
            }
        }
        itemView.isSelected = true
        // 无code的“不限”项回传null
        onDateFilterListener?.invoke(if (item.code == null) null else item)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var top = 0f
        children.forEach {
            val right = measuredWidth.toFloat()
            // Each line fills the gap that layoutContent leaves above a child. With spacing 3 and
            // rows 84 high, lines cover 0–3 and 87–90, because the first row sits at 3–87.
            val bottom = top + itemSpacing
            canvas.drawRect(0f, top, right, bottom, linePaint)
            top = it.bottom.toFloat()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var maskHeight = 0
        children.forEach {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
            maskHeight += it.measuredHeight
        }
        // For example, three 84 px rows with 3 px spacing give 252 + 9 = 261.
        maskHeight += childCount * itemSpacing
        maskMarginTop = maskHeight
    }

    override fun layoutContent(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Starts at one spacing so the first row leaves room for the top line that onDraw paints.
        var offset = itemSpacing
        children.forEach {
            it.layoutWithDirection(0, offset)
            offset += it.measuredHeight + itemSpacing
        }
    }

}
