/*
 * Draws month labels, and the selected month's background, onto the canvas behind the items of a
 * PolicyCalendarAdapter list. For each visible child it picks selectedStyle when the adapter's
 * selectedPosition equals the holder's binding position, and normalStyle otherwise. It then
 * reconfigures the shared textPaint, draws the style's background if there is one, and centers the
 * month text. Children with another holder type, or under a different adapter, are skipped.
 */
package com.rallato.clientapp.me.mvvm.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.withTranslation
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.mvvm.adapter.PolicyCalendarAdapter

/*
 * 实现日历中月份条目
 */
class MeHomeCalendarDecoration(context: Context, private val marginVertical: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * Style for unselected months: regular weight, smaller text and no background.
     */
    private val normalStyle =
        CalendarStyle(false, Color.parseColor("#B2B8C4"), context.resources.getDimenSize(R.dimen.common_28).toFloat(), null)

    /**
     * Style for the selected month: bold white text in a larger size over a rounded solid
     * drawable, and the same drawable instance is reused for every draw.
     */
    private val selectedStyle = CalendarStyle(
        true, Color.WHITE, context.resources.getDimenSize(R.dimen.common_30).toFloat(), solidRoundRect(
            Color.parseColor("#266DFD"),
            context.resources.getDimenSize(R.dimen.common_10).toFloat()
        )
    )

    private val fontMetrics = Paint.FontMetrics()

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i) ?: continue
            val viewHolder = parent.getChildViewHolder(view) as? PolicyCalendarAdapter.ViewHolder ?: continue
            val adapter = parent.adapter as? PolicyCalendarAdapter ?: continue
            val style = if (adapter.selectedPosition == viewHolder.bindingAdapterPosition) {
                selectedStyle
            } else {
                normalStyle
            }
            textPaint.apply {
                isFakeBoldText = style.bold
                color = style.textColor
                textSize = style.textSize
            }

            style.background?.run {
                // The drawable is inset by marginVertical at top and bottom in the view's local
                // coordinates, which is why the canvas is translated to view.x and view.y.
                setBounds(0, marginVertical, view.measuredWidth, view.measuredHeight - marginVertical)
                c.withTranslation(view.x, view.y) {
                    draw(this)
                }
            }

            textPaint.getFontMetrics(fontMetrics)
            val fontHeight = fontMetrics.bottom - fontMetrics.ascent
            // Centers the span from ascent to bottom vertically: with height 100, ascent -28 and
            // bottom 8, fontHeight is 36 and the baseline is 32 + 36 - 8 = 60, so the glyphs span
            // 32 to 68.
            val baseLine = (view.measuredHeight - fontHeight) / 2 + fontHeight - fontMetrics.bottom
            c.drawText("${viewHolder.month}月", view.x + view.measuredWidth / 2, baseLine, textPaint)
        }
    }

    inner class CalendarStyle(val bold: Boolean, @ColorInt val textColor: Int, val textSize: Float, val background: Drawable?)
}
