/*
 * Fetches pages of the user's companies from the server. Each method posts a body of page number
 * and page size to its own path, parses the reply into a wrapper bean, and maps it to that bean's
 * data list. The upstream work runs on the IO dispatcher.
 */
package com.rallato.clientapp.management.mvi

import android.util.ArrayMap
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.bean.CompanyAuthInfoListWrapBean
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.empower.bean.CompanyEmpowerHolderBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Holds no fields, so calls share no state between them.
 */
class CompanyManagerApi {

    /**
     * 认证的企业
     */
    fun getAuthCompanyList(currentPage: Int, pageSize: Int = 10): Flow<ListX<CompanyAuthInfoBean>> = createApi()
        .postJsonResponse(
            "/qzd-bff-app/qzd/v1/company/authentication/queryMyCompanyAuth",
            ArrayMap<String, String>().apply {
                // Both values go out as strings; with the default page size, currentPage 2 sends
                // current="2" and pageSize="10".
                put("current", currentPage.toString())
                put("pageSize", pageSize.toString())
            }
        )
        .asSafeFlow(CompanyAuthInfoListWrapBean::class.java)
        .map { it.data }
        .flowOn(Dispatchers.IO)

    /**
     * 关联的企业
     */
    fun getBindCompanyList(currentPage: Int, pageSize: Int = 10): Flow<ListX<CompanyAuthInfoBean>> = createApi()
        .postJsonResponse(
            "/qzd-bff-app/qzd/v1/company/bind/myBindApply",
            ArrayMap<String, String>().apply {
                // Replies are parsed with the same wrapper as the authenticated list, so both
                // lists carry CompanyAuthInfoBean items.
                put("current", currentPage.toString())
                put("pageSize", pageSize.toString())
            }
        )
        .asSafeFlow(CompanyAuthInfoListWrapBean::class.java)
        .map { it.data }
        .flowOn(Dispatchers.IO)

    /**
     * 被代认证的企业
     */
    fun getCompanyEmpowerList(currentPage: Int, pageSize: Int = 10):Flow<ListX<CompanyEmpowerHolderBean>> = createApi()
        .postJsonResponse(
            "/qzd-bff-app/qzd/v1/company/empower/findCompanyEmpower",
            ArrayMap<String, String>().apply {
                // Replies are parsed as CompanyEmpowerHolderBean.ListWrapper, so items are empower
                // holders rather than auth info.
                put("current", currentPage.toString())
                put("pageSize", pageSize.toString())
            }
        )
        .asSafeFlow(CompanyEmpowerHolderBean.ListWrapper::class.java)
        .map { it.data }
        .flowOn(Dispatchers.IO)
}
