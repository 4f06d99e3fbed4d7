/*
 * SC_EVENT_00001 payload: a company name plus a success flag.
 */
package com.rallato.clientapp.sensors

class JoiningEnterprise : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00001) {
    var companyName: String? = null
    var isSuccess: String? = null
}
