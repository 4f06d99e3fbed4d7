/*
 * Launch fields for SC_EVENT_00045: the URL, the start mode and the background-rouse flag, all
 * nullable strings.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00045 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00045) {
    var rouseUrl: String? = null
    var startMode: String? = null
    /**
     * isBackRouse is typed as String, not Boolean, so callers set it as text.
     */
    var isBackRouse: String? = null
}
