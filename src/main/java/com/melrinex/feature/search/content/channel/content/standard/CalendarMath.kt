/*
 * Calendar helpers over kotlinx-datetime LocalDate: a Sunday-based weekday index, the number of a
 * month's last day, and two text formats.
 */
package com.melrinex.feature.search.content.channel.content.standard

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus

object CalendarMath {
    fun weekdayIndex(date: LocalDate): Int {
        // Sunday = 0
        return when (date.dayOfWeek) {
            DayOfWeek.SUNDAY -> 0
            DayOfWeek.MONDAY -> 1
            DayOfWeek.TUESDAY -> 2
            DayOfWeek.WEDNESDAY -> 3
            DayOfWeek.THURSDAY -> 4
            DayOfWeek.FRIDAY -> 5
            DayOfWeek.SATURDAY -> 6
            else -> 0
        }
    }


    fun lastDayOfMonth(date: LocalDate): Int {
        val year = date.year
        val month = date.monthNumber
        // December rolls over to January of the next year. For example, 2024-12-10 gives
        // 2025-01-01; one day earlier is 2024-12-31, so the result is 31.
        val (nextYear, nextMonth) = if (month == 12) (year + 1) to 1 else year to (month + 1)
        val nextMonthStart = LocalDate(nextYear, nextMonth, 1)
        val last = nextMonthStart.minus(DatePeriod(days = 1))
        return last.dayOfMonth
    }

    /**
     * No zero padding here, so March 2024 renders as 2024年3月.
     */
    fun formatYearMonth(date: LocalDate): String = "${date.year}年${date.monthNumber}月"

    fun formatDate(date: LocalDate): String {
        // Month and day are zero-padded, so 2024-3-5 becomes 2024-03-05, the form submitFilters
        // sends.
        val m = date.monthNumber.toString().padStart(2, '0')
        val d = date.dayOfMonth.toString().padStart(2, '0')
        return "${date.year}-${m}-${d}"
    }
}
