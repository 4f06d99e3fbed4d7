/*
 * Base for calendar cards, carrying a year and month that toString prints.
 */
package mehome

/**
 * 给日历卡片用的，不是日历数据
 */
abstract class MeHomeCalendarBase constructor(val year: Int, val month: Int) {

    override fun toString(): String {
        return "year=$year, month=$month"
    }
}
