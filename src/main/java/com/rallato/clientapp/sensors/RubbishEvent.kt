/*
 * RUBBISH_EVENT payload whose init fixes ifGeneralComponent to 1 and requirement_id to "457",
 * replacing the base default of null.
 */
package com.rallato.clientapp.sensors

/**
 * 描述
 * 求发布流程流失漏洞事件
 */
class RubbishEvent(rouseUrl: String, pageName: String) : ReportedBaseBean(AnalyticsEvent.RUBBISH_EVENT) {
    val rouseUrl: String
    val pageName: String
    val ifGeneralComponent: Int
    init{
        this.rouseUrl = rouseUrl
        this.pageName = pageName
        this.ifGeneralComponent = 1
        requirement_id = "457"
    }
    
}
