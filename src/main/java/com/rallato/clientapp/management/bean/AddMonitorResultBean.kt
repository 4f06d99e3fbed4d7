/*
 * Holds the result of adding a monitor: remaining and total counts for enterprise and
 * talent-report monitoring, plus a wrapper that decides whether the request succeeded.
 */
package com.rallato.clientapp.management.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class AddMonitorResultBean : IApiBean {
    var appRiskMgrUrl: String? = null
    var enterpriseLimit: Int = 0 //企业监控数量剩余
    var enterpriseTaskCount: Int = 0 //企业监控总数量
    var identifier: String? = null
    var technologyLimit = 0 //科技人才报告监控剩余数量
    var technologyTaskCount = 0 //科技人才报告监控总数量

    class AddMonitorResultWrapBean(override var data: AddMonitorResultBean) : Bean<AddMonitorResultBean>() {
        override fun isReqSuccess(): Boolean {
            // Code -2 counts as success just like 0, so callers go on to read data.
            return code == 0 || code == -2
        }
    }
}
