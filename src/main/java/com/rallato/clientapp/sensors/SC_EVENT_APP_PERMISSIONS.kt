/*
 * Permission state for SC_EVENT_APP_PERMISSIONS plus page fields; the permission values use mixed
 * types, an Int for push and Booleans for location.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_APP_PERMISSIONS : ReportedBaseBean(AnalyticsEvent.SC_EVENT_APP_PERMISSIONS) {
    /**
     * 是否授权-push
     */
    var allowPush: Int? = null
    /**
     * 是否授权-定位
     */
    var allowGPS: Boolean? = null //true\false'
    /**
     * 手机大GPS开关状态
     */
    var enableGPS: Boolean? = null
    var pageName: String? = null
    var pageTitle: String? = null
}
