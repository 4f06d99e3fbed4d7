/*
 * Identifies one day inside a CalendarMonth and orders days by month first, then by day number;
 * equality and hashing use both the month and the day.
 */
package app.calendar

class CalendarDate(
    val month: CalendarMonth,
    val day: Int,
) : Comparable<CalendarDate> {
    override fun compareTo(other: CalendarDate): Int {
        return if (month == other.month) {
            day - other.day
        } else {
            month.compareTo(other.month)
        }
    }

    override fun equals(other: Any?): Boolean {
        val cm = other as? CalendarDate
        return cm != null && cm.month == month && cm.day == day
    }

    override fun hashCode(): Int {
        return 31 * month.hashCode() + day
    }

    override fun toString(): String {
        return "$month  $day"
    }
}
