/*
 * Mutable holder for a chosen date range, kept both as Date and as CalendarDate, with equality
 * over all four fields.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date

import app.calendar.CalendarDate
import java.util.Date

/**
 * 选择时间的数据描述
 */
class DateChoice(
    /**
     * 开始时间
     */
    var beginDate: Date?,

    /**
     * 结束时间
     */
    var endDate: Date?,

    /**
     * 开始日期
     */
    var beginDay: CalendarDate?,

    /**
     * 结束日期
     */
    var endDay: CalendarDate?
) {
    /**
     * Fields are compared with ==, so two choices whose four fields are all null are equal, as are
     * freshly created entries from choiceFor.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateChoice) return false

        if (beginDate != other.beginDate) return false
        if (endDate != other.endDate) return false
        if (beginDay != other.beginDay) return false
        if (endDay != other.endDay) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in declaration order with the usual 31 multiplier and treats null as
        // 0, which keeps equal choices on equal hashes.
        var result = beginDate?.hashCode() ?: 0
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (beginDay?.hashCode() ?: 0)
        result = 31 * result + (endDay?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataChoice(beginData=$beginDate, endData=$endDate, beginDay=$beginDay, endDay=$endDay)"
    }
}
