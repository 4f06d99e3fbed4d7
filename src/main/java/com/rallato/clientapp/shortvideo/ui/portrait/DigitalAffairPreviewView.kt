/*
 * Draws a vertical timeline with one text row per entry of textList, each with a dot on a shared
 * vertical line; the row at selectPos is drawn larger and in white. Assigning textList resizes
 * metricsList to match and requests layout. onMeasure then fills each FontMetrics with its row's
 * style and sizes the view, and onDraw reads those same metrics to place rows. Drawing therefore
 * relies on a measure pass running after the latest change. A single Paint is restyled by
 * setPaintStyle before every draw call.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.video.R
import com.tencent.mars.xlog.Log
import kotlin.math.abs
import kotlin.math.roundToInt

class DigitalAffairPreviewView constructor(
    context: Context
) : CustomView(context) {
    private val paint: Paint
    private val normalSpacing: Float
    private val selectedSpacing: Float
    /**
     * Holds one FontMetrics per text row, kept the same length as textList by resizeMetrics and
     * refilled in onMeasure.
     */
    private val metricsList = ArrayList<Paint.FontMetrics>()

    var textList = mutableListOf<String>()
        set(value) {
            // Lists compare by content, so assigning an equal list skips the resize and the
            // relayout.
            if (field == value) {
                return
            }
            field = value
            resizeMetrics(field.size)
            requestLayout()
        }


    var selectPos = 0
        set(value) {
            if (field == value) {
                return
            }
            Log.d("DigitalAffairPreviewView", "selectPos:$value")
            field = value
            // A relayout, not just a redraw, is needed because the selected row's larger text and
            // the spacing around it change the view height.
            requestLayout()
        }

    private val maxTextViewLength: Float
        get() {
            // Rows wider than this 300dp limit are ellipsized in onDraw and clamped to it in
            // onMeasure.
            return 300.intDpToFloatPx()
        }

    init {
        id = View.generateViewId()
        isSaveEnabled = true
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.LEFT
        }
        normalSpacing = 24.intDpToFloatPx()
        selectedSpacing = 22.intDpToFloatPx()
    }


    private fun resizeMetrics(size: Int) {
        // sub is how many entries metricsList has beyond size. With 5 entries and size 3, sub is 2
        // and two are removed from the end; with size 7 it is -2 and two new FontMetrics are
        // appended.
        val sub = metricsList.size - size
        if (sub == 0) {
            return
        } else if (sub < 0) {
            for (i in 0 until abs(sub)) {
                metricsList.add(Paint.FontMetrics())
            }
        } else {
            for (i in 0 until sub) {
                metricsList.removeLast()
            }
        }
    }

    private fun ellipsize(origin: String): String {
        // Drops characters from the end, at least one, until the prefix plus the ellipsis fits
        // maxTextViewLength. The measuring uses the paint's current style, which onDraw sets for
        // the row before calling here.
        val ellipsisWidth = paint.measureText("...")
        var length = origin.length
        var width: Float
        do {
            length--
            width = paint.measureText(origin, 0, length)
        } while (width > maxTextViewLength - ellipsisWidth)
        val result = StringBuilder(origin).delete(length, origin.length).append("...")
        return result.toString()
    }

    /**
     * Point styles set no text size. With the round cap set in init, drawPoint renders a circle
     * whose diameter is strokeWidth: 13dp unselected and 16dp selected.
     */
    private fun setPaintStyle(paintStyle: PaintStyle) {
        paint.apply {
            when (paintStyle) {
                PaintStyle.LINE -> {
                    color = ContextCompat.getColor(context, R.color.common_2F2F2F)
                    strokeWidth = 1.intDpToFloatPx()
                    textSize = 24.intDpToFloatPx()
                }

                PaintStyle.UNSELECTED_POINT -> {
                    color = ContextCompat.getColor(context, R.color.common_2F2F2F)
                    strokeWidth = 13.intDpToFloatPx()
                }

                PaintStyle.UNSELECTED_TEXT -> {
                    color = ContextCompat.getColor(context, R.color.common_2F2F2F)
                    strokeWidth = 1.intDpToFloatPx()
                    textSize = 24.intDpToFloatPx()
                }

                PaintStyle.SELECTED_TEXT -> {
                    color = Color.WHITE
                    strokeWidth = 1.intDpToFloatPx()
                    textSize = 28.intDpToFloatPx()
                }

                PaintStyle.SELECTED_POINT -> {
                    color = Color.WHITE
                    strokeWidth = 16.intDpToFloatPx()
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        //圆点和直线
        val textX = 27.intDpToFloatPx()
        val drawX = 8.intDpToFloatPx()
        if (metricsList.isNotEmpty()) {
            setPaintStyle(PaintStyle.LINE)
            // The line runs between the centres of the first and last dots, because the measured
            // height ends at the last row's descent.
            val startY = metricsList.first().let { it.descent - it.ascent } / 2
            val endY =
                measuredHeight - metricsList.last().let { it.descent - it.ascent } / 2
            canvas.drawLine(
                drawX, startY, drawX,
                endY, paint
            )
            Log.d("DigitalAffairPreviewView", "onDraw list:$textList")
            // The fold carries each row's top y. The baseline is y minus ascent, the dot sits at
            // the row centre, and the next top is y plus the row height plus the gap.
            textList.foldIndexed(0F) { index, y, item ->
                val isSelected = selectPos == index
                val textStyle = if (isSelected) PaintStyle.SELECTED_TEXT else PaintStyle.UNSELECTED_TEXT
                setPaintStyle(textStyle)
                val metrics = metricsList[index]
                val text = if (paint.measureText(item) > maxTextViewLength) ellipsize(item) else item
                canvas.drawText(text, textX, y - metrics.ascent, paint)
                val stepHeight = metrics.descent - metrics.ascent
                val pointStyle =
                    if (isSelected) PaintStyle.SELECTED_POINT else PaintStyle.UNSELECTED_POINT
                setPaintStyle(pointStyle)
                canvas.drawPoint(drawX, y + stepHeight / 2, paint)
                var spacing = normalSpacing
                val nextIndex = index + 1
                // Both gaps next to the selected row use selectedSpacing. With four rows and
                // selectPos 1, the gaps after rows 0 and 1 are 22dp and the gap after row 2 is
                // 24dp. The gap added after the last row is never drawn.
                if (isSelected || (nextIndex < textList.size && selectPos == nextIndex)) {
                    spacing = selectedSpacing
                }
                return@foldIndexed y + stepHeight + spacing
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var viewWidth = 0F
        var viewHeight = 0F
        var spaceNum = 0
        // Each row gets the same style onDraw gives it, so the FontMetrics stored here match what
        // is drawn.
        textList.forEachIndexed { index, item ->
            var style = PaintStyle.UNSELECTED_TEXT
            if (index == selectPos) {
                style = PaintStyle.SELECTED_TEXT
            }
            setPaintStyle(style)
            var textWidth = paint.measureText(item)
            if (textWidth > maxTextViewLength) {
                // onDraw ellipsizes the text with the same style, so the row is at most this wide.
                textWidth = maxTextViewLength
            }
            paint.getFontMetrics(metricsList[index])
            val stepHeight = metricsList[index].let { it.descent - it.ascent }
            if (textWidth > viewWidth) {
                viewWidth = textWidth
            }
            viewHeight += stepHeight
        }
        // 16dp plus 11dp equals the 27dp text start used in onDraw.
        viewWidth += 16.intDpToPx() + 11.intDpToPx()
        val intrinsicWidth = viewWidth.roundToInt()
        // There are size minus one gaps. A selected end row touches one of them and any other
        // selected row touches two. With four rows and selectPos 1, this adds 2 × 22dp + 1 × 24dp
        // = 68dp, matching onDraw.
        if (textList.size > 1) {
            if (selectPos == 0 || selectPos == textList.lastIndex) {
                spaceNum += 1
                viewHeight += selectedSpacing
                viewHeight += (textList.size - 2) * normalSpacing
            } else {
                spaceNum += 2
                viewHeight += selectedSpacing * spaceNum
                viewHeight += (textList.size - 3) * normalSpacing
            }
        }
        val intrinsicHeight = viewHeight.roundToInt()
        Log.d(
            "DigitalAffairPreviewView",
            "onMeasure viewWidth:$intrinsicWidth viewHeight:$intrinsicHeight"
        )
        setMeasuredDimension(
            intrinsicWidth.makeExactSpec(),
            intrinsicHeight.makeExactSpec()
        )
    }

    private enum class PaintStyle {
        LINE,
        UNSELECTED_POINT,
        UNSELECTED_TEXT,
        SELECTED_POINT,
        SELECTED_TEXT,
    }


}
