/*
 * Calendar card that holds a loaded PolicyCalendarBean for its year and month; toString nests the
 * base's year and month text.
 */
package mehome

import com.rallato.clientapp.me.mvvm.bean.PolicyCalendarBean

/**
 * 日历卡片数据
 */
class MeHomeCalendarBean constructor(year: Int, month: Int, val calendarBean: PolicyCalendarBean) : MeHomeCalendarBase(year, month), CalendarCardItem {

    override fun toString(): String {
        return "MeHomeCalendarBean(${super.toString()}, calendarBean=$calendarBean)"
    }
}
