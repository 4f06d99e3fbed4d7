/*
 * Fetches one config entry as a Flow. A JSON POST with a group and key pair goes to the config
 * path, and the response is typed as BindPrivilegeCompareBean.Wrapper. BeanUnwrapFlow then
 * re-emits each wrapper's data field.
 */
package com.rallato.clientapp.bind.compare.viewmodel

import com.rallato.clientapp.bind.compare.bean.BindPrivilegeCompareBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BindPrivilegeCompareRepository {
    fun requireEmpowerEquityConfigBean(): Flow<BindPrivilegeCompareBean> = createApi().postJsonResponse(
        DEFAULT_CONFIG_PATH,
        mapOf(DEFAULT_GROUP_KEY to DEFAULT_GROUP_VALUE, DEFAULT_KEY_KEY to DEFAULT_KEY_VALUE),
    ).asSafeFlow(BindPrivilegeCompareBean.Wrapper::class.java).let { BeanUnwrapFlow(it) }


    /**
     * A hand-written map: every Wrapper emitted upstream is passed downstream as its data, so
     * collecting this flow collects the wrapped one.
     */
    private class BeanUnwrapFlow(private val flow: Flow<BindPrivilegeCompareBean.Wrapper>) :
        Flow<BindPrivilegeCompareBean> {

        class BeanUnwrapCollector(private val collector: FlowCollector<BindPrivilegeCompareBean>) :
            FlowCollector<BindPrivilegeCompareBean.Wrapper> {
            override suspend fun emit(value: BindPrivilegeCompareBean.Wrapper) {
                collector.emit(value.data)
            }
        }

        override suspend fun collect(collector: FlowCollector<BindPrivilegeCompareBean>) {
            flow.collect(BeanUnwrapCollector(collector))
        }
    }

    companion object {
        private const val DEFAULT_CONFIG_PATH = "/example-bff-app/dictionary/getConfig"
        private const val DEFAULT_GROUP_KEY = "group"
        private const val DEFAULT_GROUP_VALUE = "app"
        private const val DEFAULT_KEY_KEY = "key"
        private const val DEFAULT_KEY_VALUE = "app_bind_company_equity_config"
    }
}
