/*
 * Reports list click and exposure events for one fixed page title through SensorsTracker. Both
 * functions set the same page title and requirement id and differ only in event class and
 * track_sign; callers pass title, module and order, any of which may be null and is set as given.
 */
package com.rallato.clientapp.me.content

import com.rallato.clientapp.sensors.SC_LIST_CLICK_EVENT
import com.rallato.clientapp.sensors.SC_LIST_SHOW_EVENT
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * APP我的关注页列表点击、曝光埋点
 */
class FollowPageTracking {

    companion object Events {

        /**
         * Lives on the companion, so it is called as FollowPageTracking.trackClick without an
         * instance.
         */
        fun trackClick(contentTitle: String?, moduleName: String?, pageOrder: String?) {
            val event = SC_LIST_CLICK_EVENT()
            event.apply {
                this.contentTitle = contentTitle
                pageTitle = "APP我的关注页"
                this.moduleName = moduleName
                this.pageOrder = pageOrder
                requirement_id = "108"
                track_sign = "ageneral.b722.click.SC_LIST_CLICK_EVENT"
            }
            SensorsTracker.report(event)
        }

        fun trackShow(contentTitle: String?, moduleName: String?, pageOrder: String?){
            val event = SC_LIST_SHOW_EVENT()
            event.apply {
                this.contentTitle = contentTitle
                pageTitle = "APP我的关注页"
                this.moduleName = moduleName
                this.pageOrder = pageOrder
                requirement_id = "108"
                track_sign = "ageneral.b722.show.SC_LIST_SHOW_EVENT"
            }
             SensorsTracker.report(event)
        }
    }
}
