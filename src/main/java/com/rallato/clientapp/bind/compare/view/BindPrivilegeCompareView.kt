/*
 * Draws a two-column table of rights straight onto the canvas. It has an optional count line, then
 * a header with two gradient halves and titles, then one row per item. Each row shows the function
 * name in both columns with a description under each. bindData turns the raw compare content into
 * prebuilt StaticLayouts and requests layout. onMeasure adds up fixed line heights and spacings
 * for the row count, and onDraw walks the same items top to bottom, advancing a running itemTop;
 * the paints and the fontMetrics object are fields reused by every pass.
 */
package com.rallato.clientapp.bind.compare.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.core.graphics.toColorInt
import androidx.core.graphics.withTranslation
import com.rallato.client.identification.bean.UserRightsCompareContent
import com.rallato.clientapp.common.BoldTextSpan
import com.rallato.clientapp.common.gradientCornersRect
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import kotlin.math.ceil
import app.rights.form.UserRightsFormContent

class BindPrivilegeCompareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomView(context, attrs, defStyle) {
    private val cornerRadius: Float = intDpToFloatPx(16)
    private val dividerWidth = intDpToPx(1)

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        this.strokeWidth = dividerWidth.toFloat()
        this.color = Color.parseColor("#DFDFDF")
    }

    private val leftTitlePrefix = "完善以上信息后，您将获得共计"
    private val titleHighlightColor = "#FF3981F4".toColorInt()
    /**
     * Count shown between the prefix and suffix of the count line; bindData replaces it with
     * rightsCount before countLayout is built.
     */
    private var leftTitleNumNoUnit = "60+"
    private val leftTitleSuffix = "项权益"

    private val countPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textSize = intDpToFloatPx(28)
        color = Color.parseColor("#FF63656A")
    }
    private val leftTitleMarginB = intDpToPx(32)

    var leftTitle = "当前权益"
    private val shadowOffset: Float = intDpToFloatPx(2)
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        textSize = intDpToFloatPx(30)
        isFakeBoldText = true
        setShadowLayer(intDpToFloatPx(8), 0f, shadowOffset, Color.parseColor("#4B323232"))
    }

    private val titlePaddingX: Int = intDpToPx(32)
    private val titleTopPadding: Int = intDpToPx(24)

    private val headerBottomPadding: Int = intDpToPx(24)

    private val leftBackground = gradientCornersRect(
        intArrayOf("#CED5E4".toColorInt(), "#AEB7CB".toColorInt()),
        GradientDrawable.Orientation.RIGHT_LEFT,
        cornerRadius
    )

    var rightTitle = "升级后权益"
    private val rightBackground = gradientCornersRect(
        intArrayOf("#598AD9".toColorInt(), "#A2BFFA".toColorInt()),
        GradientDrawable.Orientation.LEFT_RIGHT, 0f, cornerRadius
    )

    private val itemStartX = intDpToPx(32)
    private val itemLineSpacing = intDpToPx(16)
    private val descSpacing = intDpToPx(8)
    private val rowSpacing = intDpToPx(16)

    /**
     * Scratch metrics shared by measurePaintHeight and onDraw; each getFontMetrics call overwrites
     * it, so its values belong to whichever paint was queried last.
     */
    private val fontMetrics = Paint.FontMetrics()

    private val itemPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textSize = intDpToFloatPx(26)
        color = Color.parseColor("#FF606B7A")
        textAlign = Paint.Align.LEFT
    }

    private val itemBoldPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textSize = intDpToFloatPx(26)
        color = Color.parseColor("#FF242424")
        isFakeBoldText = true
        textAlign = Paint.Align.LEFT
    }


    /**
     * Rows with prebuilt description layouts; when empty, the view measures to 0x0 and draws
     * nothing.
     */
    private var items = listOf<UserRightsFormContent>()

    private val numberRegex = "\\d+".toRegex()

    /**
     * Stays null until bindData runs with showDesc true; while null, the table header starts at
     * the top of the view.
     */
    private var countLayout: StaticLayout? = null

    // Needs fontMetrics, so it is initialized after it.
    private val headerHeight = titleTopPadding + titlePaint.measurePaintHeight() + headerBottomPadding

    /**
     * Builds the count line: the prefix, then the count in bold and the highlight color, then the
     * suffix. Both spans start at the same offset, so color and bold cover only the count. The
     * layout width is the rounded-up width of the plain text measured with countPaint.
     */
    private fun buildCountLayout(): StaticLayout {
        val leftSpannedText = SpannableStringBuilder().apply {
            append(leftTitlePrefix)
            val start = this.length
            val colorSpan = ForegroundColorSpan(titleHighlightColor)
            val boldStart = this.length
            append(leftTitleNumNoUnit)
            setSpan(
                BoldTextSpan(),
                boldStart,
                this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(colorSpan, start, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(leftTitleSuffix)
        }.let { SpannedString(it) }
        val width = ceil(countPaint.measureText(leftSpannedText.toString())).toInt()
        return StaticLayout.Builder.obtain(leftSpannedText, 0, leftSpannedText.length, countPaint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(false).build()
    }

    /**
     * Line height is descent minus ascent, rounded up; ascent is negative, so ascent -24.2 and
     * descent 6.1 give 31.
     */
    private fun Paint.FontMetrics.lineHeight(): Int = ceil(this.descent - this.ascent).toInt()
    private fun Paint.measurePaintHeight(): Int {
        this.getFontMetrics(fontMetrics)
        return fontMetrics.lineHeight()
    }

    /**
     * Colors every run of digits with the highlight color and appends the text between runs as
     * plain text. Example: in "Up to 5 seats", "5" matches at 6..6, so "Up to " is appended plain
     * and "5" colored, and lastIndex becomes 7. The layout is as wide as the whole measured text,
     * so it stays on one line.
     */
    private fun buildDescLayout(desc: String): StaticLayout {
        val spannable = SpannableStringBuilder()
        var lastIndex = 0
        numberRegex.findAll(desc).forEach {
            val normalText = desc.substring(lastIndex, it.range.first)
            if (normalText.isNotBlank()) spannable.append(normalText)
            val colorSpan = ForegroundColorSpan(titleHighlightColor)
            val start = spannable.length
            spannable.append(it.value)
            spannable.setSpan(colorSpan, start, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            lastIndex = it.range.last + 1
        }
        // Appends the tail after the last number, here " seats"; it is skipped when the text ends
        // in a digit.
        if (lastIndex <= desc.lastIndex) spannable.append(desc.substring(lastIndex))
        val text = SpannedString(spannable)
        val width = ceil(itemBoldPaint.measureText(text.toString())).toInt()
        return StaticLayout.Builder.obtain(text, 0, text.length, itemBoldPaint, width).setAlignment(
            Layout.Alignment.ALIGN_NORMAL
        ).setLineSpacing(0f, 1f).setIncludePad(false).build()
    }

    /**
     * Replaces the count and all rows, building both description layouts per row here so onDraw
     * only draws. When showDesc is false, countLayout keeps whatever an earlier call built.
     * requestLayout makes the next pass remeasure the height for the new row count.
     */
    fun bindData(rightsCount: String, list: List<UserRightsCompareContent>, showDesc: Boolean = false) {
        leftTitleNumNoUnit = rightsCount
        if (showDesc) {
            countLayout = buildCountLayout()
        }
        val result = ArrayList<UserRightsFormContent>(list.size)
        list.forEach {
            val contents = UserRightsFormContent(
                it.function,
                buildDescLayout(it.ordinaryDesc),
                buildDescLayout(it.empowerDesc)
            )
            result.add(contents)
        }
        items = result
        requestLayout()
    }

    /**
     * A null argument leaves that title unchanged; new titles appear on the next draw.
     */
    fun updateTitles(leftTitle: String?, rightTitle: String?) {
        if (leftTitle != null) this.leftTitle = leftTitle
        if (rightTitle != null) this.rightTitle = rightTitle
    }

    override fun onDraw(canvas: Canvas) {
        // Matches onMeasure, which gives an empty list a 0x0 size.
        if (items.isEmpty()) return
        val width = measuredWidth.toFloat()
        val halfWidth = width / 2f
        val halfStrokeWidth = dividerWidth.toFloat() / 2f
        // The count line is drawn at the view's origin, and the header begins its height plus
        // leftTitleMarginB below.
        countLayout?.draw(canvas)
        val headerTop = (countLayout?.height?.plus(leftTitleMarginB) ?: 0)
        val headerBottom = (headerTop + headerHeight).toFloat()
        leftBackground.setBounds(0, headerTop, halfWidth.toInt(), Math.round(headerBottom))
        leftBackground.draw(canvas)

        rightBackground.setBounds(halfWidth.toInt(), headerTop, measuredWidth, Math.round(headerBottom))
        rightBackground.draw(canvas)

        val leftTextX = dividerWidth + titlePaddingX.toFloat()
        titlePaint.getFontMetrics(fontMetrics)
        // Ascent is negative, so subtracting it puts the text's top at the padding line;
        // shadowOffset leaves room for the downward shadow.
        val textBaseLine = headerTop + titleTopPadding - fontMetrics.ascent + shadowOffset
        canvas.drawText(leftTitle, leftTextX, textBaseLine, titlePaint)
        canvas.drawText(rightTitle, halfWidth + titlePaddingX, textBaseLine, titlePaint)
        val itemLeftX = dividerWidth + itemStartX.toFloat()
        // The right column starts half a stroke past the center line, at the same inset as the
        // left column.
        val itemRightX = itemLeftX + halfStrokeWidth + halfWidth
        var itemTop = headerBottom
        items.forEach {
            val title = it.title
            val ordinaryDescLayout = it.normalDescStaticLayout
            val privilegedDescLayout = it.privilegeStaticLayout
            itemPaint.getFontMetrics(fontMetrics)
            // Each row opens with a full-width divider, offset by half a stroke so the whole
            // stroke lies below itemTop.
            canvas.drawLine(
                halfStrokeWidth,
                itemTop + halfStrokeWidth,
                measuredWidth - halfStrokeWidth,
                itemTop + halfStrokeWidth,
                dividerPaint
            )
            // Steps past the divider's full stroke width and the gap before the title.
            itemTop += halfStrokeWidth + (itemLineSpacing + halfStrokeWidth)
            val titleBaseLine = itemTop - fontMetrics.ascent
            canvas.drawText(title, itemLeftX, titleBaseLine, itemPaint)
            canvas.drawText(title, itemRightX, titleBaseLine, itemPaint)
            itemTop = titleBaseLine + fontMetrics.descent + descSpacing
            canvas.withTranslation(itemLeftX, itemTop) {
                ordinaryDescLayout.draw(canvas)
            }
            canvas.withTranslation(itemRightX, itemTop) {
                privilegedDescLayout.draw(canvas)
            }
            // The row advances by the left description's height only.
            itemTop += ordinaryDescLayout.height + rowSpacing
        }

        // Outline of the whole table, inset by half a stroke so its edges stay inside the view; it
        // is drawn after the header backgrounds, so it sits over them.
        canvas.drawRoundRect(
            halfStrokeWidth, headerTop + halfStrokeWidth, measuredWidth - halfStrokeWidth,
            itemTop + halfStrokeWidth, cornerRadius, cornerRadius, dividerPaint
        )
        // The center divider runs from the header's bottom to the table's end, so the header
        // halves meet without a line.
        canvas.drawLine(halfWidth, headerBottom, halfWidth, itemTop + halfStrokeWidth, dividerPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (items.isEmpty()) {
            setMeasuredDimension(0, 0)
            return
        }
        // Reserves items.size + 2 stroke widths, rounded up to whole pixels; for 3 rows that is 5
        // stroke widths.
        val totalHeaderHeight =
            (countLayout?.let { it.height + leftTitleMarginB } ?: 0) + headerHeight + ceil(
                (items.size + 2) * dividerPaint.strokeWidth
            ).toInt()
        val normalHeight = itemPaint.measurePaintHeight()
        val boldDescHeight = itemBoldPaint.measurePaintHeight()
        // Each row is the title line plus one description line and three gaps; this matches onDraw
        // while each description layout keeps to one line.
        val oneRowHeight = normalHeight + boldDescHeight + itemLineSpacing + descSpacing + rowSpacing
        val totalHeight = totalHeaderHeight + items.size * oneRowHeight
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), totalHeight)
    }
}
