/*
 * Failed calendar card for a year and month, holding no calendar data.
 */
package mehome

/**
 * 日历失败卡片
 */
class MeHomeCalendarErrorBean constructor(year: Int, month: Int) : MeHomeCalendarBase(year, month), CalendarCardItem {

    override fun toString(): String {
        return "MeHomeCalendarErrorBean(${super.toString()})"
    }
}
