/*
 * Dialog layout that fills its content with a single DateLayout and draws a 1dp divider across its
 * top edge. The width comes straight from the incoming measure spec, and the height comes from the
 * base class's contentRect.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout

internal class DataLayoutDialog(context: Context) : DialogLayout(context) {

    val dateLayout: DateLayout = DateLayout(context)


    init {
        addView(dateLayout)
    }

    private val linePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#EFF2F6")
    }

    /**
     * The foreground draws after the children, so the divider stays on top of the date layout
     * instead of being hidden under it.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        // 画标题底部分割线
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), 1.dpToPxFloat(), linePaint)
    }

    override fun layoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The base layoutContent and the passed bounds are not used; the date layout is always
        // pinned at the top-left corner.
        dateLayout.layoutWithDirection(0, 0)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)

        measureChild(
            dateLayout,
            makeExactSpec(widthMeasureSpec.getMeasureSize()),
            makeExactSpec(contentRect.height())
        )
    }
}
