/*
 * Loads two backend dictionary configs (equity and sample sharing) from one getConfig endpoint
 * with different keys, combines them into one EmpowerConfigData and publishes it through a
 * StateFlow. The state stays EmpowerConfigEmpty until both responses arrive, and it stays empty if
 * either request fails.
 */
package com.rallato.clientapp.empower.share.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.empower.share.bean.CompanyEmpowerEquityBean
import com.rallato.clientapp.empower.share.bean.CompanyEmpowerSampleConfigBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip

class EmpowerConfigViewModel: ViewModel() {
    /**
     * Starts as EmpowerConfigEmpty so collectors always have a value before the requests finish.
     */
    private val mutableState = MutableStateFlow<EmpowerConfigState>(EmpowerConfigEmpty)
    val state: StateFlow<EmpowerConfigState> = mutableState.asStateFlow()

    init {
        // Runs in init, so each ViewModel instance requests the configs once.
        requireData()
    }

    private fun requireData() {
        // zip pairs the first item of each flow, so data is published only after both requests
        // succeed; each request runs on Dispatchers.IO through its own flowOn.
        requireEmpowerEquityConfigBean().flowOn(Dispatchers.IO).zip(
            requireEmpowerConfigBean().flowOn(Dispatchers.IO)
        ) { equityConfig, sampleConfig ->
            EmpowerConfigData(equityConfig, sampleConfig)
        }.onEach {
            // Errors thrown here or upstream reach the catch below and leave the state unchanged;
            // the collection is cancelled along with viewModelScope.
            mutableState.emit(it)
        }.catch {
            // 请求失败时保持当前状态
        }.launchIn(viewModelScope)
    }

    /**
     * 获取授权分享后台配置
     */
    private fun requireEmpowerConfigBean(): Flow<CompanyEmpowerSampleConfigBean> = createApi()
        .postJsonResponse(
            "/qzd-bff-app/dictionary/getConfig", mapOf<String, String>(
                "group" to "app",
                "key" to "app_user_company_empower"
            )
        )
        .asSafeFlow(CompanyEmpowerSampleConfigBean.Wrapper::class.java)
        .map { it.data }

    /**
     * 获取股权授权后台配置
     */
    private fun requireEmpowerEquityConfigBean(): Flow<CompanyEmpowerEquityBean> = createApi()
        .postJsonResponse(
            "/qzd-bff-app/dictionary/getConfig",
            mapOf<String, String>("group" to "app", "key" to "app_empower_equity_config")
        )
        .asSafeFlow(CompanyEmpowerEquityBean.Wrapper::class.java)
        .map { it.data }

}
