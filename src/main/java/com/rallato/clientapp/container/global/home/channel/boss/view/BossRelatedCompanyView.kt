/*
 * Draws related-company rows straight onto the canvas instead of using child views. setData stores
 * the rows and search keys and requests layout. onMeasure makes the view one line plus a gap tall
 * per row. onDraw hands each row's baseline to drawCompanyRow, which draws a dark label, a red
 * count and a closing word on the left, then the first company name flush right with search keys
 * highlighted, and a grey suffix when there are more companies. One shared TextPaint is recolored
 * before each draw call.
 */
package com.rallato.clientapp.container.global.home.channel.boss.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.container.global.home.channel.boss.BossBean
import com.rallato.clientapp.search.R

class BossRelatedCompanyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomView(context, attrs, defStyleAttr) {

    /**
     * This must stay declared above the init block, because Kotlin runs property initializers and
     * init in textual order and init reads textPaint.
     */
    private val textPaintLazy = lazy { createTextPaint() }
    private val lineHeight: Float
    private val gap = resources.getDimenSize(R.dimen.common_16)
    private val minNameWidth = resources.getDimenSize(R.dimen.common_40)

    private var companies: List<BossBean.BossRelatedCompany>? = null
    private var searchKeys: List<String>? = null

    private val textPaint: TextPaint
        get() = textPaintLazy.value

    init {
        val fontMetrics = textPaint.fontMetrics
        // This is the full glyph height from ascent to descent, used both as the first baseline
        // and, with gap, as the step between rows.
        lineHeight = fontMetrics.descent - fontMetrics.ascent
    }

    fun setData(data: List<BossBean.BossRelatedCompany>?, searchKeys: List<String>?) {
        companies = data
        this.searchKeys = searchKeys
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // offsetY is a text baseline, so starting at lineHeight keeps the first row's ascent
        // inside the view.
        var offsetY = lineHeight
        companies?.forEach { company ->
            drawCompanyRow(company, canvas, offsetY)
            offsetY += lineHeight + gap
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = getMeasureSize(widthMeasureSpec)
        // Null or empty data gives height 0, and 3 rows give 3 × (lineHeight + gap), which
        // includes a gap after the last row.
        val height = (lineHeight + gap) * (companies?.size ?: 0)
        setMeasuredDimension(width, height.toInt())
    }

    private fun drawCompanyRow(
        company: BossBean.BossRelatedCompany,
        canvas: Canvas,
        offsetY: Float
    ) {
        var offsetX = 0F
        textPaint.color = Color.parseColor("#292A2D")
        val companyName = company.related_company_prove.orEmpty() + " (共 "
        canvas.drawText(companyName, offsetX, offsetY, textPaint)
        offsetX += textPaint.measureText(companyName)

        textPaint.color = Color.parseColor("#EF524D")
        canvas.drawText((company.companyNums ?: 0).toString(), offsetX, offsetY, textPaint)
        // Measuring the count plus a space leaves room before the closing word, matching the " 家)"
        // in countText below.
        offsetX += textPaint.measureText((company.companyNums ?: 0).toString() + " ")
        textPaint.color = Color.parseColor("#292A2D")
        canvas.drawText("家)", offsetX, offsetY, textPaint)
        offsetX += textPaint.measureText("家)")

        val countText =
            company.related_company_prove.orEmpty() + " (共 " + (company.companyNums ?: 0) + " 家)"
        // countText rebuilds the three drawn pieces as one string, so its width matches how far
        // offsetX has moved, which the right alignment below relies on.
        val countTextWidth = textPaint.measureText(countText)

        var companyText = company.company?.firstOrNull()?.related_company_name.orEmpty()
        var companyTextWidth = textPaint.measureText(companyText)
        var etTextWidth = 0F
        if ((company.company?.size ?: 0) > 1) {
            etTextWidth = textPaint.measureText("等")
        }
        // When the name would leave less than minNameWidth free, it is cut so that at least
        // minNameWidth stays between the left part and the name.
        val remainWidth = (measuredWidth - countTextWidth - companyTextWidth - etTextWidth)
        if (remainWidth < minNameWidth) {
            companyText = ellipsize(
                companyText,
                measuredWidth - countTextWidth - etTextWidth - minNameWidth
            )
            companyTextWidth = textPaint.measureText(companyText)
        }

        // offsetX already sits at about countTextWidth, so the name starts near measuredWidth -
        // companyTextWidth - etTextWidth, leaving the suffix at the right edge.
        offsetX += measuredWidth - countTextWidth - companyTextWidth - etTextWidth
        drawHighlightedText(canvas, companyText, offsetX, offsetY, textPaint)

        offsetX += companyTextWidth

        if ((company.company?.size ?: 0) > 1) {
            textPaint.color = Color.parseColor("#A8B0BC")
            canvas.drawText("等", offsetX, offsetY, textPaint)
        }
    }

    // Draws the text char by char, coloring the chars that belong to a search key
    private fun drawHighlightedText(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        paint: TextPaint
    ) {
        // For example, text "abcab" with key "ab" splits into "", "c" and "", which adds 0,1, then
        // 3,4, then 5,6. The final 6 is removed and 5 lies past the text, so exactly both "ab"
        // runs turn blue.
        val highlightIndexList = arrayListOf<Int>()
        searchKeys?.forEach { key ->
            if (key.isBlank()) return@forEach
            var charCount = 0
            text.split(key).forEach {
                charCount += it.length
                highlightIndexList.add(charCount)
                for (i in 0 until (key.length - 1)) {
                    highlightIndexList.add(charCount + i + 1)
                }
                charCount += key.length
            }
            highlightIndexList.remove(highlightIndexList.last())
        }
        var charCount = 0
        var offsetX = x
        // Each character is drawn and measured on its own so it can take its own color, and
        // charCount++ keeps the index in step with the character.
        text.forEach {
            paint.color =
                if (highlightIndexList.contains(charCount++)) Color.parseColor("#3981F4") else Color.parseColor(
                    "#292A2D"
                )
            canvas.drawText("$it", offsetX, y, paint)
            offsetX += paint.measureText("$it")
        }
    }

    /**
     * This sums per-character widths until they exceed width. If 5 characters fit, the first 4 are
     * kept plus "...", and if 0 or 1 fit, the text comes back unchanged.
     */
    private fun ellipsize(content: String, width: Float): String {
        var count = 0
        var measureWidth = 0F
        for (char in content) {
            measureWidth += textPaint.measureText("$char")
            if (measureWidth > width) {
                break
            }
            count++
        }
        return if (count > 1) {
            content.substring(0, count - 1) + "..."
        } else {
            content
        }
    }

    private fun createTextPaint(): TextPaint {
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textSize = intDpToFloatPx(26)
        return textPaint
    }
}
