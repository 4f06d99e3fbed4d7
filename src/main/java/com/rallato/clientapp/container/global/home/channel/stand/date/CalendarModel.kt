/*
 * Holds the date-picker state: a fixed month-index scheme anchored to the month current at
 * construction, plus a start/end day selection. Month indexes are plain integers that step by one
 * per month from startIndex, and CalendarMonth objects are built from them on demand through
 * java.util.Calendar. select and clear change the selection and then call every registered
 * OnChangeListener synchronously. Views read the state back through isSelected, isInRange and the
 * getSelection*Day methods while they draw.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date

import app.calendar.CalendarDate
import app.calendar.CalendarMonth
import java.util.Calendar

/**
 * 管理日历状态
 */
internal class CalendarModel {

    /**
     * selectedEnd is only set while selectedStart is non-null, and select keeps start no later
     * than end, so a non-null end always has a non-null start before it.
     */
    var selectedStart: CalendarDate? = null
        private set
    var selectedEnd: CalendarDate? = null
        private set
    private val
            /**
             * Notified in insertion order after every select and clear; addListener ignores
             * duplicates.
             */
            listeners = ArrayList<OnChangeListener>()
    val startYear: Int
    val maxYear: Int
    private val startMonth: Int
    private val startWeekday: Int
    private val startMonthDays: Int
    private val startIndex: Int

    /**
     * Runs once, so startYear, startMonth, startWeekday, startMonthDays and startIndex stay fixed
     * to the month current at construction even if the object outlives that month.
     */
    init {
        val today = Calendar.getInstance()

        today.set(Calendar.DAY_OF_MONTH, 1)
        startYear = today.get(Calendar.YEAR)
        startMonth = today.get(Calendar.MONTH) + 1

        today.set(Calendar.DATE, 1)
        startWeekday = today.get(Calendar.DAY_OF_WEEK)
        startMonthDays = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        maxYear = startYear + 20
        // 本月对应的月份索引
        startIndex = 2147483406 - (12 - startMonth)
    }

    /**
     * Reuses the cached month data but reads the day number from a fresh Calendar each call.
     */
    val today: CalendarDate
        get() {
            val monthPart = CalendarMonth(startYear, startMonth, startWeekday, startMonthDays)
            return CalendarDate(monthPart, Calendar.getInstance().get(Calendar.DATE))
        }

    /**
     * Starts from the 1st of the current month and adds (monthIndex - startIndex) months; for
     * example, startIndex + 10 in March yields January of the next year, and a negative offset
     * goes back in time.
     */
    fun getMonthAt(monthIndex: Int): CalendarMonth {
        val dt = Calendar.getInstance()
        dt.set(Calendar.DATE, 1)

        return when (monthIndex) {
            startIndex -> CalendarMonth(startYear, startMonth, startWeekday, startMonthDays)
            else -> {
                dt.add(Calendar.MONTH, monthIndex - startIndex)
                dt.firstDayOfWeek = Calendar.MONDAY
                CalendarMonth(
                    dt.get(Calendar.YEAR),
                    dt.get(Calendar.MONTH) + 1,
                    dt.get(Calendar.DAY_OF_WEEK),
                    dt.getActualMaximum(Calendar.DAY_OF_MONTH)
                )
            }
        }
    }

    /**
     * 获取某年一月的月份索引（当年返回本月的索引）
     */
    fun getYearStartIndex(year: Int): Int {
        // Returns the index of January of year, or startIndex itself for the current year. With
        // startMonth 3, year + 1 gives startIndex + 12 - 3 + 1 = startIndex + 10, the same January
        // that getMonthAt maps from that index.
        return when {
            year == startYear -> startIndex
            year > startYear -> startIndex + (year - startYear) * 12 - startMonth + 1
            else -> startIndex - (startYear - year) * 12 - startMonth + 1
        }
    }

    /**
     * Converts the selected start's year and month into an index. With startMonth 3 and a start in
     * May of the next year, this gives startIndex + 12 + 2. It falls back to startIndex when
     * nothing is selected.
     */
    val selectedMonthIndex: Int
        get() {
            val start = selectedStart
            return when {
                start != null -> startIndex +
                        (start.month.year - startYear) * 12 +
                        (start.month.month - startMonth)
                else -> startIndex
            }
        }

    /**
     * 指定的日期是否已选
     */
    fun isSelected(month: CalendarMonth, day: Int): Boolean {
        val start = selectedStart
        val end = selectedEnd
        // Only the two endpoint days count as selected; the days between them are handled through
        // isInRange and the getSelection*Day methods.
        return when {
            start == null && end == null -> false
            matchesDay(start, month, day) -> true
            matchesDay(end, month, day) -> true
            else -> false
        }
    }

    private fun matchesDay(selectDay: CalendarDate?, month: CalendarMonth, day: Int): Boolean {
        return selectDay != null && selectDay.month == month && selectDay.day == day
    }

    /**
     * 该月份是否在已选范围内
     */
    fun isInRange(month: CalendarMonth): Boolean {
        val start = selectedStart
        val end = selectedEnd

        return when {
            // Compares whole months with CalendarMonth's ordering and needs both endpoints, so a
            // lone start day never marks a range.
            start != null && end != null -> month >= start.month && month <= end.month
            else -> false
        }
    }

    /**
     * 获取被选择的第一天
     */
    fun getSelectionStartDay(month: CalendarMonth): Int =
        when (val start = selectedStart) {
            // -1 when there is no start; MonthView only asks after isInRange is true, so the -1
            // result is not drawn there.
            null -> -1
            else -> {
                when {
                    start.month < month -> 1 // 起始日在本月之前，从本月第一天开始
                    else -> start.day // 起始日需显示出来
                }
            }
        }


    /**
     * 指定月份被选择的最后一天
     */
    fun getSelectionEndDay(month: CalendarMonth): Int =
        when (val end = selectedEnd) {
            // -1 when there is no end; a later end month clamps to this month's maxDay, so the
            // range runs to the month's last cell.
            null -> -1
            else -> {
                when {
                    end.month > month -> month.maxDay // 结束日在本月之后，选到本月最后一天
                    else -> end.day
                }
            }
        }

    /**
     * 选择日期
     */
    fun select(select: CalendarDate) {
        val start = selectedStart
        val end = selectedEnd

        // Acts as a two-click state machine: first click sets start; a click while a full range
        // exists starts over; otherwise the click completes the range in ascending order.
        when {
            start == null -> selectedStart = select
            start != null && end != null -> {
                // 已选中一个范围时，重新选择起始时间
                selectedStart = select
                // 取消时间范围
                selectedEnd = null
            }
            // Clicking the same day twice makes a one-day range with start == end, which MonthView
            // draws without a range tint.
            select == start -> {  // 在选中一个时间时，重复选择同一日期
                selectedStart = select
                selectedEnd = select
            }
            else -> {
                // 从小到大的添加到范围中
                if (start > select) {
                    // An earlier day was clicked, so the old start becomes the end and the order
                    // stays ascending.
                    selectedEnd = selectedStart
                    selectedStart = select
                } else {
                    // 选中范围之后的日期，表示将最后的日子选中
                    selectedEnd = select
                }
            }
        }

        // Listeners are notified even when the click did not change the state.
        listeners.forEach {
            it.onChanged()
        }
    }

    fun getSelectionStart(): CalendarDate? {
        return selectedStart
    }

    fun getSelectionEnd(): CalendarDate? {
        return selectedEnd
    }

    /**
     * Calls onChanged right away so a newly attached view redraws with the current selection.
     */
    fun addListener(listener: OnChangeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            listener.onChanged()
        }
    }

    fun clear() {
        selectedStart = null
        selectedEnd = null

        listeners.forEach {
            it.onChanged()
        }
    }

    fun removeListener(listener: OnChangeListener) {
        listeners.remove(listener)
    }

    interface OnChangeListener {
        fun onChanged()
    }

}
