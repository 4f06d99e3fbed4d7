/*
 * Draws one calendar month as a grid of seven columns and weekCount rows, and turns taps into
 * OnDayClickListener callbacks. setMonth stores the month and decides between invalidate and
 * requestLayout. onMeasure computes the column x and row y positions that the drawing and
 * hit-testing code both read. Each draw asks the shared CalendarModel for the range and the
 * selected endpoints, paints the range tint first and then the day numbers, all over a large month
 * label. The view listens to the model only while it is attached, and each model change triggers a
 * redraw.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import app.calendar.CalendarMonth
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.container.global.home.channel.stand.date.CalendarModel
import kotlin.math.max

/**
 * 月
 */
@SuppressLint("ClickableViewAccessibility")
internal class MonthView(
    context: Context,
    val c: CalendarModel
) : CustomView(context) {

    private var month: CalendarMonth? = null
    private var label: String = ""

    /**
     * Holds the month's weekCount, so it is the number of grid rows, not a number of days.
     */
    private var dayCount = 0
    private val cellWidth = intDpToPx(60) // 每列宽度
    private val cellHeight = intDpToPx(56) // 每行高度
    /**
     * Recomputed in onMeasure from the available width.
     */
    private var cellGap = 0
    private val padding = intDpToPx(24) // 每行之间的间隔
    private val margin = intDpToPx(32)
    /**
     * Cell under the last ACTION_DOWN, or -1 when the press landed outside every cell.
     */
    private var selectedColumn: Int = -1 // 选择列
    private var selectedRow: Int = -1 // 选择行
    private val columnX = Array(7) { 0 } // 每列的X坐标
    /**
     * Reallocated in setMonth whenever the row count changes, and filled in onMeasure.
     */
    private var rowY = Array(0) { 0 } // 每行的Y坐标
    private val textColor = Color.parseColor("#292A2D")
    private val textPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }

    // 渲染已选择
    private val selectedColor = Color.parseColor("#3981F4")
    private val rangeColor = Color.parseColor("#1A3981F4")
    private val fillPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val rect = RectF()
    private val cornerRadius = intDpToFloatPx(4)

    /**
     * Set at the start of each drawDays pass and read by drawRange for every cell.
     */
    private var inRange = false
    private var rangeStart = -1
    private var rangeEnd = -1

    private var onMonthViewDayClickListener: OnDayClickListener? = null

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so a detached view
     * does not keep redrawing.
     */
    private val calendarListener = object : CalendarModel.OnChangeListener {
        override fun onChanged() {
            invalidate()
        }
    }

    init {
        // A tap counts only if ACTION_DOWN and ACTION_UP fall in the same cell. ACTION_DOWN always
        // returns true so that the view keeps getting the rest of the gesture.
        setOnTouchListener { _, event ->
            // 计算点击所选的区域
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val (column, row) = pickCell(event)
                    selectedColumn = column
                    selectedRow = row
                    true
                }

                // 点击后释放状态，
                MotionEvent.ACTION_UP -> finishTouch(event)

                // 拦截事件后，重置选项
                MotionEvent.ACTION_CANCEL -> {
                    selectedColumn = -1
                    selectedRow = -1
                    false
                }

                else -> {
                    false
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        c.addListener(calendarListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        c.removeListener(calendarListener)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        drawLabel(canvas)
        drawDays(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no month or zero rows, the view takes no space and positions are left as they were.
        if (dayCount <= 0) {
            setMeasuredDimension(0, 0)
            return
        }

        val width = getMeasureSize(widthMeasureSpec)
        // Three spacings stack up: with density 1, 5 rows give 5*56 + 5*24 + 32 = 432px.
        val height = dayCount * cellHeight + dayCount * padding + margin

        // 获取第一列的X
        var columnTmp: Int = margin
        // 每列之间的间隔
        cellGap = ((width - margin - margin) - 7 * cellWidth) / 6 // 减去第一个和最后一个的宽度，平分六个空间

        // 获取第一行的Y
        var rowTmp = padding
        // One pass fills both arrays: columnX takes the first 7 values, rowY takes dayCount
        // values. With width 600 at density 1, cellGap = (600 - 64 - 420) / 6 = 19 after integer
        // division.
        for (i in 0 until max(dayCount, 7)) {

            // 表格最多一周
            if (i < 7) {
                columnX[i] = columnTmp
                columnTmp += (cellWidth + cellGap)
            }

            // 表格最多一个月
            if (i < dayCount) {
                rowY[i] = rowTmp
                rowTmp += (cellHeight + padding) + 0
            }
        }

        setMeasuredDimension(width, height)
    }

    /**
     * 设置日历月份的数据
     */
    fun setMonth(m: CalendarMonth?) {
        dayCount = m?.weekCount ?: 0
        // Row positions are sized here but only filled by the next onMeasure.
        if (rowY.size != dayCount) rowY = Array(if (dayCount > 0) dayCount else 0) { 0 }
        label = m?.month?.toString() ?: ""

        // 与上次相等
        if (month?.weekCount == m?.weekCount) {

            // 更换月份后重绘
            month = m
            // The row count is the same, so the positions from the last measure still fit.
            invalidate()
        } else {
            // 月份数据不同，重新布局
            month = m
            // The row count changed, so height and rowY must be measured again before drawing.
            requestLayout()
        }
    }

    fun getMonth(): CalendarMonth? {
        return month
    }

    fun setOnMonthViewDayClickListener(onMonthViewDayClickListenerProperty: OnDayClickListener?) {
        onMonthViewDayClickListener = onMonthViewDayClickListenerProperty
    }

    fun getOnMonthViewDayClickListener(): OnDayClickListener? {
        return onMonthViewDayClickListener
    }

    /**
     * 判断点是否在某个区域内
     */
    private fun indexAt(values: Array<Int>, value: Float, unit: Int): Int {
        // Bounds are strict, so a point on a cell edge or in the gap between cells gives -1.
        return values.indexOf { index ->
            value > index && value < (index + unit)
        }
    }

    /**
     * 找到满足的索引，找不到放回-1
     */
    private fun Array<Int>.indexOf(callback: (index: Int) -> Boolean): Int {
        // Returns the position of the first element that satisfies the predicate, or -1 if none
        // does; it differs from the standard indexOf(element).
        var res = 0
        forEach {
            if (callback(it)) {
                return res
            }

            res++
        }

        return -1
    }

    /**
     * 选择点击列的下标
     */
    private fun pickCell(event: MotionEvent): Pair<Int, Int> {
        val column = indexAt(columnX, event.x, cellWidth) // 获取被点击列
        val row = indexAt(rowY, event.y, cellHeight) // 获取被点击行

        return Pair(column, row)
    }

    private fun finishTouch(event: MotionEvent): Boolean {
        // The press began outside a cell, so the release is ignored.
        if (selectedColumn < 0 || selectedRow < 0) {
            selectedRow = -1

            return false
        }

        val (column, row) = pickCell(event)
        // Releasing in a different cell than the press cancels the click.
        if (column == selectedColumn && row == selectedRow) {
            onDayClicked(selectedColumn, selectedRow)
            return true
        }

        // 只响应初始点击全局事件
        return false
    }

    /**
     * 点击了日期
     */
    private fun onDayClicked(x: Int, y: Int) {
        // Column index month.dayOfWeek - 1 holds day 1. For example, dayOfWeek 4 gives offset 3:
        // row 0, column 3 → day 1, and row 1, column 0 → day 5. Leading or trailing blank cells
        // fall outside 1..maxDay and are dropped.
        val day = y * 7 + x + 1 - (month!!.dayOfWeek - 1)
        if (day > 0 && day <= month!!.maxDay) {
            onMonthViewDayClickListener?.onDayClick(month!!, day)
        }
    }

    /**
     * 绘制日期范围
     */
    private fun drawRange(canvas: Canvas, day: Int, x: Int, y: Int, index: Int) {
        // The tint covers rangeStart..rangeEnd of this month and is drawn under the day from
        // drawDay.
        if (inRange) {
            fillPaint.color = rangeColor // 渲染范围

            // 开始和结束不能是同一天，以及不是日期，不在渲染范围内
            if (rangeStart != rangeEnd && day <= rangeEnd && rangeStart <= day) {
                rect.left = x.toFloat()
                // Reaching into the gap joins neighbouring cells into a continuous band.
                rect.right = (x + cellWidth + cellGap).toFloat() // 多余的cellGap也需要绘制，防止两边有空白
                rect.top = y.toFloat()
                rect.bottom = (y + cellHeight).toFloat()

                // 绘制圆角
                path.reset()
                when {
                    // Left corners round at the start of a week row or at the range start, and
                    // right corners round at the end of a row or at the range end. The first
                    // matching branch wins.
                    index % 7 == 0 || day == rangeStart -> {
                        // 最前或起始日
                        setCornerRadii(cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius)
                    }
                    index % 7 == 6 || day == rangeEnd -> {
                        // 最后或结束日
                        setCornerRadii(0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f)
                    }
                    else -> {
                        setCornerRadii(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                    }
                }

                // No gap is added past the range end or the last column, so the band stops at the
                // cell edge.
                if (day == rangeEnd || index % 7 == 6) {
                    rect.right = (x + cellWidth).toFloat() // 最后一个不需要绘制该宽度的空隙
                }

                // addRoundRect reads radii as x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, which is the order setCornerRadii fills.
                path.addRoundRect(rect, radii, Path.Direction.CCW)
                canvas.drawPath(path, fillPaint)
            }
        }

    }

    /**
     * 绘制日期
     */
    private fun drawDay(canvas: Canvas, day: Int, x: Int, y: Int) {
        val dataX = x + cellWidth / 2f
        val fontMetrics = textPaint.fontMetrics
        // Moves the baseline so that the glyph box is vertically centred at the middle of the
        // cell.
        val dateY = (y + cellHeight / 2).toFloat() +
                (((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom)

        // 绘制选择中的背景色
        val isSelected = c.isSelected(month!!, day)
        if (isSelected) {
            rect.left = x.toFloat()
            rect.right = (x + cellWidth).toFloat()
            rect.top = y.toFloat()
            rect.bottom = (y + cellHeight).toFloat()
            fillPaint.color = selectedColor
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        }

        textPaint.color = when {
            isSelected -> Color.WHITE
            else -> textColor
        }
        canvas.drawText(day.toString(), dataX, dateY, textPaint)
    }

    /**
     * 绘制所有日期
     */
    private fun drawDays(canvas: Canvas) {
        // Requires a month set through setMonth, because month is dereferenced with !!.
        textPaint.color = Color.parseColor("#292A2D")
        textPaint.textSize = intDpToFloatPx(32)

        // 本月第一天位置
        val firstDayIndex = month!!.dayOfWeek - 1
        // 本月最后一天位置
        val lastDayIndex = month!!.maxDay + firstDayIndex

        // 是否在日期范围内
        inRange = c.isInRange(month!!)

        if (inRange) {
            // 准备渲染的日期范围
            rangeStart = c.getSelectionStartDay(month!!)
            rangeEnd = c.getSelectionEndDay(month!!)
        } else {
            rangeStart = -1
            rangeEnd = -1
        }

        // Cell index runs over the month's days only: the column is index % 7 and the row is index
        // / 7. With offset 3 and 30 days, indexes 3..32 cover five rows.
        for (index in firstDayIndex until lastDayIndex) {
            val xIndex = columnX[index % 7]
            val yIndex = rowY[index / 7]

            // 先绘制范围，再绘制日期
            drawRange(canvas, index - firstDayIndex + 1, xIndex, yIndex, index)
            drawDay(canvas, index - firstDayIndex + 1, xIndex, yIndex)
        }
    }

    /**
     * 绘制数字
     */
    private fun drawLabel(canvas: Canvas) {
        // Drawn before the days in onDraw, so the large label sits behind the grid, centred in the
        // view.
        if (label.isEmpty()) return

        textPaint.color = Color.parseColor("#F5F5F5")
        textPaint.textSize = intDpToFloatPx(300)
        val fontMetrics = textPaint.fontMetrics
        val dataY = (measuredHeight / 2).toFloat() +
                (((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom)
        canvas.drawText(label, measuredWidth / 2f, dataY, textPaint)

    }

    interface OnDayClickListener {
        fun onDayClick(month: CalendarMonth, day: Int)
    }

    /**
     * Shared buffer reused for every range cell to avoid allocating while drawing.
     */
    private val radii: FloatArray = FloatArray(8)
    private fun setCornerRadii(
        leftTopDx: Float, leftTopDy: Float,
        rightTopDx: Float, rightTopDy: Float,
        rightBtmDx: Float, rightBtmDy: Float,
        leftBtmDx: Float, leftBtmDy: Float
    ) {
        radii[0] = leftTopDx
        radii[1] = leftTopDy
        radii[2] = rightTopDx
        radii[3] = rightTopDy
        radii[4] = rightBtmDx
        radii[5] = rightBtmDy
        radii[6] = leftBtmDx
        radii[7] = leftBtmDy
    }

    private val path: Path = Path()
}
