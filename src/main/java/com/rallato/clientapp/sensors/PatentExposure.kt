/*
 * Reuses every ClickPatent field but reports them under SC_EVENT_00004 instead.
 */
package com.rallato.clientapp.sensors

class PatentExposure: ClickPatent(AnalyticsEvent.SC_EVENT_00004)
