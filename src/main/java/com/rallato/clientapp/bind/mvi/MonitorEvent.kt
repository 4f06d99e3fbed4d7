/*
 * Sealed set of monitor outcomes: adding a monitor either succeeds or hits a limit, both carrying
 * the add result and trade bean, while deleting carries only the trade bean.
 */
package com.rallato.clientapp.bind.mvi

import com.rallato.clientapp.management.bean.AddMonitorResultBean
import com.rallato.clientapp.management.bean.BindCompanyTradeBean

sealed interface MonitorEvent {

    data class AddMonitorSuccess(
        val addMonitorResult: AddMonitorResultBean,
        val tradeBean: BindCompanyTradeBean,
    ) : MonitorEvent

    data class AddMonitorOverLimit(
        val addMonitorResult: AddMonitorResultBean,
        val tradeBean: BindCompanyTradeBean,
    ) : MonitorEvent

    data class DeleteMonitorSuccess(val tradeBean: BindCompanyTradeBean) : MonitorEvent
}
