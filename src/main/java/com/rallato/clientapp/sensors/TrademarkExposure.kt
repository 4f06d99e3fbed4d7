package com.rallato.clientapp.sensors

/**
 *  @Description: 商标曝光类
 */
class TrademarkExposure : ClickTrademark(SensorsEventType.SC_EVENT_00006)
