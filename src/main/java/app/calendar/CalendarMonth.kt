/*
 * Describes one month of a calendar grid by year, month number, a weekday offset for its first day
 * and its day count, orders months chronologically, and derives how many week rows the month
 * fills.
 */
package app.calendar

class CalendarMonth(
    val year: Int,
    val month: Int,
    val dayOfWeek: Int,
    val maxDay: Int,
) : Comparable<CalendarMonth> {
    // 该月跨越的周数
    val weekCount: Int = run {
        // Example: dayOfWeek 3 and maxDay 31 give count 33, so 33 / 7 = 4 full weeks plus a
        // remainder of 5, which adds one more week for 5 in all.
        val count = dayOfWeek + maxDay - 1
        val week = count / 7
        if (count % 7 != 0) week + 1 else week
    }

    override fun compareTo(other: CalendarMonth): Int {
        return if (year == other.year) {
            month - other.month
        } else {
            year - other.year
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        val cm = other as? CalendarMonth
        return cm != null && cm.year == year && cm.month == month
    }

    fun formatTitle(): String {
        return "${year}年${month}月"
    }

    override fun hashCode(): Int {
        var result = year.hashCode()
        result = 31 * result + month.hashCode()
        result = 31 * result + dayOfWeek.hashCode()
        result = 31 * result + maxDay.hashCode()
        return result
    }

    override fun toString(): String {
        return "$year 年:$month 月:$dayOfWeek -$maxDay  -$weekCount"
    }
}
