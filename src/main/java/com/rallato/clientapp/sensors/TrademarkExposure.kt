package com.rallato.clientapp.sensors

/**
 *  @Description: 商标曝光类
 */
class TrademarkExposure : ClickTrademark(AnalyticsEvent.SC_EVENT_00006)
