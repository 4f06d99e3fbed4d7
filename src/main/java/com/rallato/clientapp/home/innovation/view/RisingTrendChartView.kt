/*
 * Draws a combined column-and-line chart: a title row with two legends, six horizontal grid lines
 * with Y labels, five columns, a polyline with round markers and five X labels. onMeasure fixes
 * the height from text styles and spacing constants and records plotBottom. onSizeChanged then
 * runs layoutChart, which places legends, grid lines and label baselines from measuredWidth, and
 * buildPaths, which turns the data into one Path of rectangles and one polyline. setChartData
 * parses string data, rounds the column maximum to an axis top, rebuilds the Y labels and reruns
 * the same two steps. All text shares textPaint and fontMetrics, so a TextStyle.apply() must come
 * before each measure or draw it affects.
 */
package com.rallato.clientapp.home.innovation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.R
import com.tencent.mars.xlog.Log
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * 申请人数量及增长趋势自定义柱形、折线图
 */
class RisingTrendChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomView(context, attrs, defStyle) {

    // region 初始化常量
    /**
     * 文案之间的间距
     */
    private val textGap = intDpToPx(6)

    /**
     * 柱状图标记文案和折线图标记文案中间隔的间距
     */
    private val legendGap = intDpToPx(20)

    /**
     * 刻度文案基于Y轴差距的偏移间距
     */
    private val labelOffset = intDpToPx(13)

    /**
     * X轴刻度文案和图表之间的间距
     */
    private val axisLabelGap = intDpToPx(8)

    /**
     * 单个柱形的宽度
     */
    private val columnWidth = intDpToPx(40)

    /**
     * 图表内容左右两侧的内边距
     */
    private val plotInset = intDpToPx(34)

    /**
     * 自定义View右侧paddingRight
     */
    private val rightPadding = intDpToPx(20)

    /**
     * 自定义View左侧预留给Y轴刻度文案的宽度
     */
    private val leftAxisWidth = intDpToPx(75)

    /**
     * 标题和第一条分割线之间的间距
     */
    private val xAxisTopGap = intDpToPx(35)

    /**
     * Y轴内容之间整体间距高度
     */
    private val barSpacing = intDpToPx(43)

    /**
     * 分割线宽度
     */
    private val gridLineWidth = intDpToPx(1)

    /**
     * Y轴刻度文案数量
     */
    private val yAxisCount = 6

    /**
     * X轴刻度文案数量
     */
    private val xAxisCount = 5

    /**
     * Y轴刻度文案的X轴
     */
    private val yAxisLabelX = (leftAxisWidth - labelOffset).toFloat()

    /**
     * X轴开始的位置
     */
    private val columnStartX = (leftAxisWidth + plotInset).toFloat()

    /**
     * 数据绘制的High
     */
    private val plotHeight = (yAxisCount - 2) * gridLineWidth + (yAxisCount - 1) * barSpacing

    /**
     * Y轴上数据在画布上的位置
     */
    private val gridLineYs = Array(yAxisCount) { 0f }

    /**
     * 绘制Y轴刻度文案的Y点
     */
    private val yLabelYs = Array(yAxisCount) { 0f }

    /**
     * 折线图各点的Y
     */
    private val linePointYs = Array(xAxisCount) { 0f }
    // endregion

    // region 文案Paint
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Shared by every text style; TextStyle.apply() overwrites its color, size, typeface, bold
        // flag and alignment, so the last style applied is what the next measureText or drawText
        // uses.
        style = Paint.Style.FILL
    }
    /**
     * 标题文案样式
     */
    private val titleStyle = TextStyle(
        color = Color.parseColor("#292A2D"),
        textSize = intDpToFloatPx(28),
        typeface = Typeface.DEFAULT_BOLD
    )
    /**
     * 柱状、折线图标记文案样式
     */
    private val columnMarkStyle = TextStyle(
        color = Color.parseColor("#2C2F37"),
        textSize = intDpToFloatPx(20),
        align = Paint.Align.LEFT
    )
    /**
     * Y轴刻度文案样式，右对齐
     */
    private val axisLabelStyle = TextStyle(
        color = Color.parseColor("#7C8295"),
        textSize = intDpToFloatPx(18),
        align = Paint.Align.RIGHT,
        fakeBold = true
    )
    /**
     * X轴刻度文案样式，居中对齐
     */
    private val xAxisLabelStyle = TextStyle(
        color = Color.parseColor("#3C3D51"),
        textSize = intDpToFloatPx(20),
        align = Paint.Align.CENTER,
        fakeBold = true
    )
    /**
     * Scratch metrics reused by every style; centerTextY passes it to textHeight and then reads
     * its ascent, so it has to match the style currently applied to textPaint.
     */
    private val fontMetrics = Paint.FontMetrics()
    // endregion

    // region 分割线样式
    private val gridColor = Color.parseColor("#EDEFF8")
    /**
     * Used only for the last entry of gridLineYs, which is the lowest line and serves as the X
     * axis.
     */
    private val highlightGridColor = Color.parseColor("#C6CDEC")
    /**
     * onDraw sets the color for every line, so gridColor here is only the starting value.
     */
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = gridLineWidth.toFloat()
        color = gridColor
    }
    // endregion

    // region 柱状样式
    /**
     * 所有柱形合并
     */
    private val columnPath = Path()
    private val columnColor = Color.parseColor("#427AFF")
    /**
     * All columns are filled by this one paint in a single drawPath call.
     */
    private val columnPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = columnColor
    }
    // endregion

    // region 折线样式
    /**
     * 所有折线的点
     */
    private val linePath = Path()

    /**
     * 折线宽度
     */
    private val lineStrokeWidth = intDpToFloatPx(2)
    private val lineColor = Color.parseColor("#F8D134")

    /**
     * 折线点外圈大小
     */
    private val pointRingWidth = intDpToFloatPx(12)

    /**
     * 折线点中心点大小
     */
    private val pointCoreWidth = intDpToFloatPx(6)
    /**
     * Draws both the polyline and the point markers; with the ROUND cap each drawPoint becomes a
     * filled circle whose diameter is the current strokeWidth, which onDraw switches between
     * pointRingWidth and pointCoreWidth.
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = lineColor
        strokeWidth = lineStrokeWidth
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    // endregion

    // region 柱状图、折线图标记
    private val legendWidth = intDpToPx(28)
    /**
     * Rounded swatch drawn before columnMarkText; layoutChart centers it vertically on the title
     * row.
     */
    private val legendHeight = intDpToPx(18)
    private val legendDrawable: GradientDrawable = solidRoundRect(columnColor, intDpToFloatPx(2))
    private val annotationWidth = intDpToPx(26)
    private val annotationHeight = intDpToPx(20)
    /**
     * If this lookup returns null the icon is skipped in both layout and drawing.
     */
    private val annotationIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_chart_annotation)
    // endregion

    // region 业务数据
    /**
     * 图表标题及标记文案
     */
    private var chartTitle = "申请人数量及增长趋势"
    private var columnMarkText = "申请量"
    private var lineMarkText = "专利申请量增速"
    /**
     * X轴文案数据
     */
    private var xAxisLabels = listOf("2018年", "2019年", "2020年", "2021年", "2022年")
    /**
     * Y轴文案数据
     */
    private var yAxisLabels = listOf("0", "600", "1200", "1800", "2400", "3000")
    /**
     * 柱形图数据
     */
    private var columnValues = listOf(1600f, 1500f, 900f, 1210f, 1100f)
    /**
     * Defaults use the raw column maximum (1600) as the axis top; setChartData replaces it with a
     * rounded value. buildPaths divides by it and treats 0 as zero-height columns.
     */
    private var maxYAxis = columnValues.max()
    /**
     * 折线图数据
     */
    private var lineValues = listOf(920f, 1200f, 1000f, 1300f, 1600f)
    /**
     * The line is scaled between lineMin and lineMax, not against the Y axis; with the defaults
     * the range is 1600 - 920 = 680.
     */
    private var lineMax = lineValues.max()
    private var lineMin = lineValues.min()
    // endregion

    // region 动态数据
    /**
     * 标题文案Y
     */
    private var titleBaseline = 0f

    /**
     * 柱状图、折线图标记文案Y
     */
    private var lineMarkBaseline = 0f
    /**
     * X轴刻度文案Y
     */
    private var xLabelBaseline = 0f
    /**
     * X轴的Y
     */
    private var plotBottom = 0f
    /**
     * X轴刻度文案X中心点
     */
    private val columnCenterXs = Array(xAxisCount) { 0f }
    /**
     * 每个柱形之间的间距
     */
    private var columnGap = 0
    // endregion

    enum class AxisUnit {
        /**
         * SINGLE_ units apply when the value divided by the unit has a one-digit integer part
         * (2,400 → 2.4 thousands); the plain unit applies at two or more digits (25,000 → 25
         * thousands); NONE applies below 1,000.
         */
        NONE,
        THOUSAND,
        SINGLE_THOUSAND,
        MILLIONS,
        SINGLE_MILLIONS
    }

    private val millionUnit = 1_000_000
    private val thousandUnit = 1_000
    /**
     * Set by roundAxisMax and read by formatAxisValue, so decimals on every tick depend on the
     * unit chosen for the current maximum, not the tick's own unit.
     */
    private var yAxisUnit = AxisUnit.NONE

    /**
     * 计算文字垂直居中于指定Y时的基线
     *
     * @param relativeY 文字中心点Y
     */
    private fun centerTextY(relativeY: Float): Float {
        // Baseline = center - half the text height - ascent, and ascent is negative: center 30,
        // height 20, ascent -16 gives 30 - 10 + 16 = 36.
        return relativeY - textPaint.textHeight(fontMetrics) / 2 - fontMetrics.ascent
    }

    /**
     * 生成刻度尺最大值
     *
     * @param value 原始最大值
     */
    private fun roundAxisMax(value: Float): Float {
        // Stored before formatAxisValue runs, because that method reads yAxisUnit. Example: 2,400
        // → SINGLE_THOUSAND → formatAxisValue(2.4, true) returns "2.5" → 2,500.
        yAxisUnit = pickAxisUnit(value)
        return when (yAxisUnit) {
            AxisUnit.SINGLE_MILLIONS ->
                formatAxisValue(value / millionUnit, true).toFloat() * millionUnit
            // Rounds up to a whole number of millions: 25,300,000 → ceil(25.3) = 26 → 26,000,000.
            AxisUnit.MILLIONS ->
                ceil(value / millionUnit) * millionUnit
            AxisUnit.SINGLE_THOUSAND ->
                formatAxisValue(value / thousandUnit, true).toFloat() * thousandUnit
            // 25,300 → ceil(25.3) = 26 → 26,000.
            AxisUnit.THOUSAND ->
                ceil(value / thousandUnit) * thousandUnit
            else -> {
                // Rounds up at the leading digit: 870 has 3 digits, so scale = 100 and ceil(8.7) ·
                // 100 = 900. Below 1, countDigits returns 0 and the scale is 0.1; 0 stays 0.
                val scale = 10f.pow(countDigits(value) - 1)
                ceil(value / scale) * scale
            }
        }
    }

    /**
     * Counts the decimal digits of the integer part after truncation; 0, values below 1 and
     * negative values all give 0 because the loop never runs.
     */
    private fun countDigits(num: Float): Int {
        var count = 0
        var temp = num.toInt()
        while (temp > 0) {
            temp /= 10
            count++
        }
        return count
    }
    private fun pickAxisUnit(value: Float): AxisUnit {
        // 1,600 → 1.6 → one digit → SINGLE_THOUSAND; 999,999 → 999.999 → three digits → THOUSAND.
        return if (value >= millionUnit) {
            val valueUnit = countDigits(value / millionUnit)
            if (valueUnit == 1) {
                AxisUnit.SINGLE_MILLIONS
            } else {
                AxisUnit.MILLIONS
            }
        } else if (value >= thousandUnit) {
            val valueUnit = countDigits(value / thousandUnit)
            if (valueUnit == 1) {
                AxisUnit.SINGLE_THOUSAND
            } else {
                AxisUnit.THOUSAND
            }
        } else {
            AxisUnit.NONE
        }
    }

    /**
     * 格式化刻度尺数字（处理数字单位）
     *
     * @param value 刻度尺数字
     */
    private fun formatAxisLabel(value: Float, isLast: Boolean): String {
        // Each tick picks a unit from its own value, so one axis can mix plain and suffixed
        // labels: with top 2,500 and step 500, ticks print "0", "500", "1K", "1.5K" and "2K" below
        // the last tick.
        val unit = pickAxisUnit(value)
        return when (unit) {
            AxisUnit.SINGLE_MILLIONS -> formatAxisValue(value / millionUnit, isLast) + "M"
            // Multi-digit units round up to a whole number: 12,400 → ceil(12.4) = 13 → "13K".
            AxisUnit.MILLIONS -> "${ceil(value / millionUnit).toInt()}M"
            AxisUnit.SINGLE_THOUSAND -> formatAxisValue(value / thousandUnit, isLast) + "K"
            AxisUnit.THOUSAND -> "${ceil(value / thousandUnit).toInt()}K"
            else -> value.toInt().toString()
        }
    }

    /**
     * 格式化Y轴刻度尺数值
     *
     * @param value 数值
     * @param isLast 是否最后一个刻度 - 最后一个刻度用于放大数字比例
     */
    private fun formatAxisValue(value: Float, isLast: Boolean): String {
        // The digits are read from the value rounded to thousandths, as a Float like 1.8f is
        // 1.7999999 and truncating it would give dec1 = 7; with value 2.4 it gives dec1 = 4,
        // dec2 = 0 and dec3 = 0.
        val thousandths = (value * 1000).roundToInt()
        // For 1.36: thousandths 1360, baseInt 1, dec1 3, dec2 6, dec3 0.
        val baseInt = thousandths / 1000
        val dec1 = thousandths / 100 % 10
        val dec2 = thousandths / 10 % 10
        val dec3 = thousandths % 10
        //最后一个刻度或者使用个位数的“百万”或者“千”作为单位时保留小数
        val isDisplayInt = !isLast && yAxisUnit != AxisUnit.SINGLE_MILLIONS && yAxisUnit != AxisUnit.SINGLE_THOUSAND
        // Only the first decimal is ever printed; dec2 and dec3 only decide whether the value
        // counts as whole.
        return when {
            dec1 == 0 && dec2 == 0 && dec3 == 0 -> baseInt.toString()
            // On the last tick a first decimal of 9 rounds up to the next whole number, e.g. 2.95
            // shows as "3" rather than "2.10".
            isLast && dec1 == 9 -> (baseInt + 1).toString()
            // When not on the last tick and the axis unit is NONE, THOUSAND or MILLIONS, decimals
            // are dropped: 7.5 in thousands prints "7".
            isDisplayInt -> baseInt.toString()
            else -> "${baseInt}.${if (isLast) dec1 + 1 else dec1}"
        }
    }

    /**
     * 构建柱状图、折线图路径
     */
    private fun buildPaths() {
        // Both paths are rebuilt from empty, so repeated calls from onSizeChanged and setChartData
        // don't add shapes on top of old ones.
        columnPath.reset()
        linePath.reset()

        // Columns run left to right from columnStartX, each advancing by columnWidth plus
        // columnGap; columnGap comes from layoutChart, which therefore has to run first.
        var left = columnStartX
        //折线数值范围
        val lineValueRage = lineMax - lineMin
        // Iterates columnValues but indexes lineValues, linePointYs and columnCenterXs with the
        // same index, so there can be at most xAxisCount columns and at least as many line values
        // as columns.
        columnValues.forEachIndexed { index, columnValue ->
            val right = left + columnWidth
            //获取当前柱形的high
            val columnHeight = if (maxYAxis == 0f) 0f else plotHeight * (columnValue / maxYAxis)
            //底部Y点
            val bottomY = plotBottom
            //顶部Y点
            val topY = bottomY - columnHeight
            // Every column goes into one Path; a value equal to maxYAxis spans the full
            // plotHeight, and 1,200 against 2,400 spans half of it.
            columnPath.addRect(left, topY, right, bottomY, Path.Direction.CCW)
            //折线点坐标
            val axisLineX = left + (right - left) / 2
            // Line points are scaled to their own min–max range, not the Y axis labels, so the
            // lowest point sits on the bottom grid line and the highest at plotHeight; if all
            // values are equal the range is 0 and the points sit on the bottom grid line.
            val lineHigh = if (lineValueRage == 0f) 0f else plotHeight * ((lineValues[index] - lineMin) / lineValueRage)
            val axisLineY = plotBottom - lineHigh
            linePointYs[index] = axisLineY
            if (index == 0) {
                // The first point starts the polyline; each later point connects to the previous
                // one in column order.
                linePath.moveTo(axisLineX, axisLineY)
            } else {
                linePath.lineTo(axisLineX, axisLineY)
            }

            // Column centers are reused in onDraw as X-label centers and marker X positions.
            columnCenterXs[index] = axisLineX
            left = right + columnGap
        }
    }

    /**
     * 图表其他数据布局
     */
    private fun layoutChart() {
        //计算柱形与柱形之间的间距数据
        val availableWidth = measuredWidth - leftAxisWidth - rightPadding - plotInset * 2
        // Leftover width split into four gaps between five columns: with 900 px available and 80
        // px columns, gap = (900 - 400) / 4 = 125. Integer division drops the remainder, and a
        // view narrower than five columns gives a negative gap.
        columnGap = (availableWidth - columnWidth * xAxisCount) / (xAxisCount - 1)
        //标题文案
        titleStyle.apply()
        val titleHeight = textPaint.textHeight(fontMetrics)
        // A baseline at -ascent puts the title's top on the view's top edge.
        titleBaseline = -fontMetrics.ascent
        //柱状图、折线图标记
        columnMarkStyle.apply()
        // The marks and their icons are centered on the title's vertical midpoint, so they share
        // its row.
        val markHeight = titleHeight / 2f
        lineMarkBaseline = centerTextY(markHeight)
        //折线图的图例
        val lineMarkTextWidth = textPaint.measureText(lineMarkText)
        // Laid out right to left from the view's right edge: line mark text, textGap, icon,
        // legendGap, column mark text, textGap, swatch; text is measured with columnMarkStyle, the
        // same style onDraw uses.
        val annotationRight = (measuredWidth - lineMarkTextWidth - textGap).roundToInt()
        val annotationTop = ((titleHeight - annotationHeight) / 2f).roundToInt()
        val annotationLeft = annotationRight - annotationWidth
        annotationIcon?.setBounds(
            annotationLeft,
            annotationTop,
            annotationRight,
            annotationTop + annotationHeight
        )

        //柱状图的图例
        val legendTextWidth = textPaint.measureText(columnMarkText)
        val legendRight =
            (annotationLeft - legendGap - legendTextWidth - textGap).roundToInt()
        val legendTop = ((titleHeight - legendHeight) / 2f).roundToInt()
        val legendLeft = legendRight - legendWidth
        legendDrawable.setBounds(legendLeft, legendTop, legendRight, legendTop + legendHeight)
        //Y轴
        val paintLineWidth = gridPaint.strokeWidth / 2f
        // The grid starts xAxisTopGap below the title. Half the stroke is added before a line's Y
        // is recorded and the other half plus barSpacing after, so line i is at start + (i + 0.5)
        // · gridLineWidth + i · barSpacing.
        var gridLineY = titleHeight + xAxisTopGap
        axisLabelStyle.apply()
        val lastIndex = yLabelYs.lastIndex
        repeat(yAxisCount) { index ->
            //当前分割线在画布上的Y轴起始位置
            gridLineY += paintLineWidth
            // yLabelYs is filled in reverse so yAxisLabels[0], the zero tick, lands on the bottom
            // line and the last label on the top line.
            gridLineYs[index] = gridLineY

            //分割线对应标签刻度对应Y点
            yLabelYs[lastIndex - index] = centerTextY(gridLineY)
            gridLineY += (barSpacing + paintLineWidth)
        }

        // After the loop the position is one barSpacing below the last line; that is taken back
        // and axisLabelGap added, and the X labels hang from that Y with their top on it.
        gridLineY += (-barSpacing + axisLabelGap)
        xAxisLabelStyle.apply()
        xLabelBaseline = gridLineY - fontMetrics.ascent
    }

    /**
     * Draw order decides stacking: grid lines, then labels, then columns over the grid, the
     * polyline over the columns and the markers on top.
     */
    override fun onDraw(canvas: Canvas) {
        titleStyle.apply()
        canvas.drawText(chartTitle, 0f, titleBaseline, textPaint)
        // 标记文案
        columnMarkStyle.apply()
        //绘制折线图图例
        annotationIcon?.draw(canvas)
        //绘制折线图文案
        val lineMarkTextWidth = textPaint.measureText(lineMarkText)
        // columnMarkStyle aligns left, so starting at measuredWidth minus the text width ends the
        // text on the right edge.
        canvas.drawText(
            lineMarkText,
            measuredWidth - lineMarkTextWidth,
            lineMarkBaseline,
            textPaint
        )
        //绘制柱状图图例
        legendDrawable.draw(canvas)
        //绘制柱状图文案
        canvas.drawText(
            columnMarkText,
            legendDrawable.bounds.right + textGap.toFloat(),
            lineMarkBaseline,
            textPaint
        )

        // 绘制分割线
        val lineStartX = leftAxisWidth.toFloat()
        val lineEndX = (measuredWidth - rightPadding).toFloat()
        // The last entry is the bottom line and gets highlightGridColor; the color is set on each
        // pass because the paint keeps the previous one.
        gridLineYs.forEachIndexed { index, gridLineY ->
            gridPaint.color = if (index == gridLineYs.lastIndex) highlightGridColor else gridColor
            canvas.drawLine(lineStartX, gridLineY, lineEndX, gridLineY, gridPaint)
        }

        // 绘制Y轴刻度文案
        axisLabelStyle.apply()
        // With right alignment at yAxisLabelX, every label ends labelOffset to the left of where
        // the grid lines begin.
        yLabelYs.forEachIndexed { index, yCommentYs ->
            canvas.drawText(yAxisLabels[index], yAxisLabelX, yCommentYs, textPaint)
        }
        //绘制X轴刻度文案
        xAxisLabelStyle.apply()
        // Loops over all xAxisCount centers, so xAxisLabels needs at least that many entries.
        columnCenterXs.forEachIndexed { index, cx ->
            canvas.drawText(xAxisLabels[index], cx, xLabelBaseline, textPaint)
        }
        //绘制柱形
        columnPaint.color = columnColor
        canvas.drawPath(columnPath, columnPaint)
        //绘制折线
        linePaint.color = lineColor
        // Color and width are reset because the marker loop below leaves the shared paint white at
        // pointCoreWidth after each frame.
        linePaint.strokeWidth = lineStrokeWidth
        canvas.drawPath(linePath, linePaint)

        //绘制折线点（中心高亮点）
        linePointYs.forEachIndexed { index, yPoint ->
            linePaint.color = lineColor
            // Two round points at one spot: the wide line-colored one, then a narrower white one
            // on top, which leaves a ring.
            linePaint.strokeWidth = pointRingWidth
            canvas.drawPoint(columnCenterXs[index], yPoint, linePaint)
            linePaint.color = Color.WHITE
            linePaint.strokeWidth = pointCoreWidth
            canvas.drawPoint(columnCenterXs[index], yPoint, linePaint)
        }
    }

    /**
     * Height depends only on text styles and constants, never on the data; the width comes from
     * getMeasureSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //计算总高度--标题文案高度 + 标题与分割线之间的间距 + 分割线及其间距高度 + X轴刻度文案间距 + X轴刻度文案高度
        titleStyle.apply()
        val titleHeight = textPaint.textHeightCeil(fontMetrics)
        // This local shadows the plotHeight field and holds the distance from the top of the view
        // to the chart bottom.
        val plotHeight =
            titleHeight + xAxisTopGap + gridLineWidth * yAxisCount + (yAxisCount - 1) * barSpacing
        // Base of the columns and zero level of the line; it is only set here, so buildPaths
        // relies on onMeasure having run.
        plotBottom = plotHeight.toFloat()
        val totalHeight = plotHeight + axisLabelGap
        xAxisLabelStyle.apply()
        val xAxisLabelHeight = textPaint.textHeightCeil(fontMetrics)
        val measuredHeight = totalHeight + xAxisLabelHeight
        val measuredWidth = getMeasureSize(widthMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Layout runs before paths because buildPaths reads columnGap from layoutChart.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //图表基础数据进行布局
        layoutChart()
        //绘制图表
        buildPaths()
    }

    /**
     * 更新图表整体数据
     *
     * @param chartViewTitle 图表标题
     * @param columnMarkText 柱形标记文案
     * @param lineMarkText 折线图标记文案
     * @param xAxisValueList X轴数据列表
     * @param columnDataList 柱形图数据
     * @param lineDataList 折线图数据
     */
    fun setChartData(
        chartViewTitle: String,
        columnMarkText: String,
        lineMarkText: String,
        xAxisValueList: List<String>,
        columnDataList: List<String>,
        lineDataList: List<String>
    ) {
        this.chartTitle = chartViewTitle
        this.columnMarkText = columnMarkText
        this.lineMarkText = lineMarkText
        this.xAxisLabels = xAxisValueList
        // toFloat throws NumberFormatException on any entry that is not a number; max() and min()
        // below throw on an empty list.
        this.columnValues = columnDataList.map { it.toFloat() }
        this.lineValues = lineDataList.map { it.toFloat() }
        // Axis top rounded up from the largest column; for example, 2,400 becomes 2,500.
        maxYAxis = roundAxisMax(columnValues.max())
        val yAxisList = mutableListOf<String>()
        // Splits the axis top into five equal steps for six ticks; yAxisLabels.size is 6 from the
        // previous list, so the tick count never changes.
        val step = maxYAxis / (yAxisLabels.size - 1)
        repeat(yAxisLabels.size) { i ->
            yAxisList.add(formatAxisLabel(i * step, i == yAxisLabels.lastIndex))
        }
        yAxisLabels = yAxisList
        lineMax = lineValues.max()
        lineMin = lineValues.min()
        Log.d("RisingTrendChartView", "columnDataList:$columnDataList")
        Log.d("RisingTrendChartView", "------")
        Log.d("RisingTrendChartView", "columnValueList:$columnDataList")
        Log.d("RisingTrendChartView", "lineValueList:${this.lineValues}")
        Log.d("RisingTrendChartView", "maxYAxis:${maxYAxis}")
        Log.d("RisingTrendChartView", "yAxisList:${this.yAxisLabels}")
        //重新绘制图表
        layoutChart()
        buildPaths()
        invalidate()
    }

    // region 预定义工具
    private inner class TextStyle(
        private val color: Int,
        private val textSize: Float,
        private val typeface: Typeface = Typeface.DEFAULT,
        private val fakeBold: Boolean = false,
        private val align: Paint.Align = Paint.Align.LEFT
    ) {
        /**
         * Sets all five text properties on the shared paint, so nothing from the previous style
         * carries over.
         */
        fun apply() {
            textPaint.color = color
            textPaint.textSize = textSize
            textPaint.typeface = typeface
            textPaint.isFakeBoldText = fakeBold
            textPaint.textAlign = align
        }
    }
    // endregion
}
