/*
 * Draws a two-column comparison table on the canvas: a tinted header with top-rounded corners
 * holding one icon per column, then one row per formValueList entry with a title and description
 * line in each column and a flag before the right description. onMeasure derives the height from
 * the row count and both paints' font heights, while onDraw walks a running y down similar spans.
 * Both reuse one FontMetrics object, so each reads metrics just before use. An empty list measures
 * 0x0 and draws nothing.
 */
package com.rallato.clientapp.empower.share.view

import androidx.core.graphics.toColorInt
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.client.identification.bean.UserRightsCompareContent
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import kotlin.math.ceil

//  --------------------------
//  |     | 左（普通用户） |  右（授权用户）|
//  -------------------------
//  |    |                     |               |
//  |    |                     |               |
//  -----------------------------------
class EmpowerPrivilegeCompareView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomView(context, attr, def) {

    /**
     * Every assignment requests layout, since the measured height grows with the number of rows.
     */
    var formValueList: List<UserRightsCompareContent> = emptyList()
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Stroke width of every line; shapes are inset by half of it so the stroke stays inside the
     * view bounds.
     */
    private val borderWidth = intDpToPx(1)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth.toFloat()
            color = "#D1D4E7".toColorInt()
        }

    private val cornerRadius = intDpToFloatPx(16)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            style = Paint.Style.FILL
            color = "#E7F1FF".toColorInt()
        }


    private val iconLeftOffset = intDpToPx(54)
    private val topPadding = intDpToPx(16)

    private val headerPadding = intDpToPx(20)

    private val iconWidth = intDpToPx(112)

    private val iconHeight = intDpToPx(32)

    private val normalUserIcon = loadDrawable(R.mipmap.ic_normal_user_title)

    private val empowerUserIcon = loadDrawable(R.mipmap.ic_empower_user_title)

    private val columnOffset = intDpToPx(52)

    private val textTopGap = intDpToPx(20)
    private val descriptionGap = intDpToPx(2)
    private val rowBottomGap = intDpToPx(22)

    private val fontMetrics = Paint.FontMetrics()

    private val titlePaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.FILL
                textSize = intDpToFloatPx(20)
                color = Color.parseColor("#A8B0BC")
                textAlign = Paint.Align.LEFT
            }

    private val descPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.FILL
                textSize = intDpToFloatPx(22)
                color = Color.parseColor("#63656A")
                isFakeBoldText = true
                textAlign = Paint.Align.LEFT
            }

    private val checkIconSize = intDpToPx(12)
    private val textInset = intDpToPx(6)
    private val flagIcon = ContextCompat.getDrawable(context, R.mipmap.ic_empower_flag)

    private val clipPath = Path()
    /**
     * The first four entries are the top-left and top-right x/y radii, so only the header's top
     * corners are rounded.
     */
    private val cornerRadii = FloatArray(8) { if (it < 4) cornerRadius else 0f }

    /**
     * 开始绘制
     * 1、从原点(0,0)开始
     */
    override fun onDraw(canvas: Canvas) {
        if (formValueList.isEmpty()) {
            return
        }

        val columnCenterX = measuredWidth / 2f
        val halfStroke = borderWidth / 2f
        val headerTop = topPadding
        val headBottom = headerTop + halfStroke

        clipPath.reset()
        // The fill's bottom equals startY after the icons, so the first separator begins right at
        // its lower edge.
        clipPath.addRoundRect(
            halfStroke,
            halfStroke,
            measuredWidth.toFloat() - halfStroke,
            headBottom + headerPadding + iconHeight + halfStroke,
            cornerRadii,
            Path.Direction.CCW
        )
        canvas.drawPath(clipPath, fillPaint)

        var startY = headBottom + halfStroke
        var startX = borderWidth + iconLeftOffset
        val iconTop = ceil(startY).toInt()
        normalUserIcon?.drawIcon(canvas, startX, iconTop)
        // Moves the second icon right by about half the width, keeping the same offset inside the
        // right column.
        startX += ceil(columnCenterX.toInt() - halfStroke).toInt()
        empowerUserIcon?.drawIcon(canvas, startX, iconTop)
        startY += iconHeight + headerPadding


        val textStartX = (borderWidth + columnOffset).toFloat()
        // Right column text sits the same distance from the center as the left text from the
        // border, plus half a stroke.
        val kcStartX = textStartX + halfStroke + columnCenterX
        val centerFlagX = ceil(kcStartX - textInset).toInt()
        // The flag spans checkIconSize ending textInset before the right text; e.g. text at 400,
        // inset 6, icon 12 gives 382 to 394.
        val left = centerFlagX - checkIconSize

        // Title metrics are fetched again each row because the description metrics overwrite the
        // shared fontMetrics.
        formValueList.forEach {
            val contentTitle = it.function
            val normalDesc = it.ordinaryDesc
            val empowerDesc = it.empowerDesc

            //上边分割线起始坐标
            titlePaint.getFontMetrics(fontMetrics)
            // Half a stroke down to the line's center, then another half below it, so text starts
            // clear of the separator.
            startY += halfStroke
            canvas.drawLine(halfStroke, startY, measuredWidth - halfStroke, startY, borderPaint)

            startY += halfStroke
            startY += textTopGap
            val fontHeight = fontMetrics.fontHeight()
            // Ascent is negative, so subtracting it moves from the text top to the title baseline.
            startY -= fontMetrics.ascent
            canvas.drawText(contentTitle, textStartX, startY, titlePaint)
            canvas.drawText(contentTitle, kcStartX, startY, titlePaint)

            descPaint.getFontMetrics(fontMetrics)
            startY += (descriptionGap + fontMetrics.bottom - fontMetrics.ascent)
            val descStartY = startY

            canvas.drawText(normalDesc, textStartX, startY, descPaint)
            canvas.drawText(empowerDesc, kcStartX, startY, descPaint)

            // Centers the flag in a band as tall as the title font, starting at the description's
            // ascent; e.g. band 27 and icon 12 give an offset of 7.5, rounded up by ceil.
            val flagStartY = ceil(startY + fontMetrics.ascent + (fontHeight - checkIconSize.toFloat()) / 2).toInt()
            val right = centerFlagX
            val bottom = flagStartY + checkIconSize
            flagIcon?.let { icon ->
                icon.setBounds(left, flagStartY, right, bottom)
                icon.draw(canvas)
            }

            startY = descStartY + (rowBottomGap + fontMetrics.bottom)
        }

        // The outer border covers the whole measured size, drawn over the separators' ends.
        canvas.drawRoundRect(
            halfStroke,
            halfStroke,
            measuredWidth.toFloat() - halfStroke,
            measuredHeight.toFloat() - halfStroke,
            cornerRadius,
            cornerRadius,
            borderPaint
        )
        // The center divider runs from the top, through the header, to just past the last row.
        canvas.drawLine(columnCenterX, halfStroke, columnCenterX, startY + halfStroke, borderPaint)
    }


    /**
     * Height is topPadding + iconHeight + headerPadding + one stroke per row plus two for the
     * border + rows × row height; e.g. 3 rows with a 2px stroke add ceil(5 × 2) = 10px of lines.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (formValueList.isEmpty()) {
            setMeasuredDimension(0, 0)
            return
        }
        var startY = 0
        startY += topPadding //顶部偏移
        //内容区高度
        startY += iconHeight
        startY += headerPadding //bottom

        //每行分割线及上下边框
        startY += ceil((formValueList.size + 2) * borderPaint.strokeWidth).toInt()

        val titleFontHeight = titlePaint.fontHeight()
        val descFontHeight = descPaint.fontHeight()
        val rowHeight = titleFontHeight + descFontHeight + textTopGap + descriptionGap + rowBottomGap
        startY += formValueList.size * rowHeight

        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), startY)
    }

    private fun Paint.FontMetrics.fontHeight(): Int {
        return ceil(bottom - ascent).toInt()
    }

    private fun Paint.fontHeight(): Int {
        getFontMetrics(fontMetrics)
        return fontMetrics.fontHeight()
    }


    //加载图片
    private fun loadDrawable(@DrawableRes res: Int): Drawable? =
        ContextCompat.getDrawable(context, res)

    //画图标
    private fun Drawable.drawIcon(canvas: Canvas, startX: Int, startY: Int) {
        // Bounds are fixed at iconWidth × iconHeight, so the drawable is scaled to that size.
        setBounds(startX, startY, startX + iconWidth, startY + iconHeight)
        draw(canvas)
    }

}
