/*
 * Fetches a small page of recommended companies once, when the view model is created, and exposes
 * the records as a read-only state flow that starts as an empty list.
 */
package com.rallato.login.completeinfo.recommend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.company.bean.WrapCompany
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class CompleteRecommendViewModel : ViewModel() {
    private val _companyList = MutableStateFlow<List<Company>>(emptyList())
    val companyList = _companyList.asStateFlow()

    /**
     * Each new instance sends exactly one request, and nothing in this class sends it again.
     */
    init {
        reqRecommendCompany()
    }

    private fun reqRecommendCompany() {
        val params = mapOf("phoneRecommend" to "1", "pageSize" to "3")
        createApi().postJsonResponse(
            "/qzd-bff-enterprise/qzd/v1/enterprise/app/pageQuerySimpleEnterpriseInfo",
            params
        ).asSafeFlow(WrapCompany::class.java).map {
            it.data.records
        }.flowOn(Dispatchers.IO)
            .onEach {
                Log.d("CompleteRecommendViewModel", "reqRecommendCompany list:$it")
                _companyList.emit(it)
            }.catch {
                // A failure is only logged, so companyList keeps the empty list it started with.
                Log.e("CompleteRecommendViewModel", "error:${it.message}")
            }.launchIn(viewModelScope)
    }
}
