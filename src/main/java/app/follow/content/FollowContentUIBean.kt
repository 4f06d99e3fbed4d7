package app.follow.content

import com.rallato.clientapp.home.follow.bean.DynamicModule

/**
 * One row of the followed-news list, flattened from a record (year/time), its model (company) and
 * one dynamic module of a data entry.
 */
class FollowContentUIBean {
    var dynamicLabel: String? = null
    var class1: String? = null
    var dynamicTypeName: String? = null
    var class2: String? = null
    var class1Name: String? = null

    var enterpriseName: String? = null
    var eid: String? = null
    var logoUrl: String? = null
    var url: String? = null

    var year: String? = null
    var time: String? = null
    var date: String? = null

    var dynamicModule: DynamicModule? = null
    var viewType: Int = 0
    var indexStr: String = ""
    var level: FollowLevel = FollowLevel.NONE

    /** Rows of the same data entry folded under this one until expanded. */
    var children: MutableList<FollowContentUIBean>? = null

    /** The row this one was expanded from; null for a top-level row. */
    var parent: FollowContentUIBean? = null

    var showLine: Boolean = false
    var hideBottomLine: Boolean = false
}
