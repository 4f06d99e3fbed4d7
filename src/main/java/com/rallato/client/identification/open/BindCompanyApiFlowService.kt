/*
 * Hands the caller a flow of booleans for a company-binding request. call builds the bind flow
 * from BindCompanyApi with the request's params and wraps it in MappedBindFlow. That flow is cold:
 * nothing is bound until the caller collects, and each bind result then reaches the caller as
 * true.
 */
package com.rallato.client.identification.open

import android.util.ArrayMap
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.bind.mvi.BindCompanyApi
import com.rallato.clientapp.management.bean.BindCompanyResultBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BindCompanyApiFlowService : JsApiService {

    /**
     * 将 Flow<BindCompanyResultBean> 映射成 Flow<Boolean> 再返回出去
     * */
    private class MappedBindFlow(val flow: Flow<BindCompanyResultBean>) : Flow<Boolean> {

        /**
         * Adapts the caller's Boolean collector so the upstream flow can emit into it; the
         * contents of the result bean are dropped.
         */
        private class MappedFlowCollector(val collector: FlowCollector<Boolean>) : FlowCollector<BindCompanyResultBean> {
            override suspend fun emit(value: BindCompanyResultBean) {
                // 每收到一个绑定结果就发出 true
                collector.emit(true)
            }
        }
        /**
         * Each call to collect starts a fresh collection of the wrapped flow.
         */
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(MappedFlowCollector(collector))
        }

    }

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // The params entry must be an ArrayMap<String, String>. This is a plain cast, so a missing
        // or differently typed value throws before the listener is called.
        val params = uriRequest.getAny(key = "params") as ArrayMap<String, String>

        listener?.onResult(
            RouterResponse.success(
                data = MappedBindFlow(
                    flow = BindCompanyApi().bindCompany(params)
                )
            )
        )
    }
}
