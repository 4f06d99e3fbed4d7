/*
 * Fetches the signed-in user's company list and switches the login to a chosen company, producing
 * a LoginUserModel. The list response goes through asSafeFlow into a wrapper bean. The private
 * Flow wrappers at the bottom of the file then work as chained operators: they unwrap the
 * wrapper's data, keep only single-entry lists and take the first entry. forceSwitchCompany
 * composes these steps so that a switch happens only when exactly one company comes back. Both
 * checkCompany and switchUserLoginCompany pass their raw response through handleLoginCookie, which
 * saves the user before emitting it.
 */
package com.rallato.login.repository

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.LoginProvider
import app.network.SignatureInterceptors
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.greendao.login.LoginUserModel
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onEach

class CompanyRepository {

    /**
     * 强制切到一个公司或者个人
     * 仅当用户只有一个公司或个人身份时，切到该公司或个人
     */
    fun forceSwitchCompany(context: Context): Flow<LoginUserModel> {
        // For a list of [A], this switches to A.companyId. For [A, B] or an empty list, singleList
        // drops the list, the flow completes without emitting, and the switch request is never
        // made.
        return getUserCompanyList()
            .singleList()
            .firstCompany()
            .flatMapConcat { switchUserLoginCompany(context, it.companyId) }
    }

    /**
     * 获取用户公司列表
     */
    fun getUserCompanyList(): Flow<List<FirstCompanySimpleModel>> {
        // The request sends no body map, and dataList unwraps the wrapper bean's data into the
        // plain company list.
        return createApi()
            .postJsonResponse("/qzd-bff-app/qzd/v1/sso/user/getUserCompanyList")
            .asSafeFlow<FirstCompanySimpleModel.WrapperFirstCompanySimpleModelBean>()
            .dataList()
    }

    /**
     * 通过Ticket获取用户信息
     */
    fun checkCompany(companyId: String, ticket: String): Flow<LoginUserModel> {
        // The time field is the current epoch milliseconds as decimal text, so the body differs on
        // every call.
        return createApi()
            .postJsonResponse(
                "/qzd-bff-app/qzd/v1/sso/user/checkCompany",
                mapOf(
                    "companyId" to companyId,
                    "ticket" to ticket,
                    "time" to System.currentTimeMillis().toString(),
                    "platformType" to "2"
                ),
                sign = SignatureInterceptors.SignatureType.LOGIN_SIG_TYPE.type
            )
            .handleLoginCookie()
    }

    /**
     * 切换用户登录公司
     */
    fun switchUserLoginCompany(context: Context, companyId: String): Flow<LoginUserModel> {
        // The application context is captured up front, so the broadcast callback does not keep
        // the caller's Context alive.
        val application = context.applicationContext
        return createApi()
            .postJsonResponse(
                "/qzd-bff-app/qzd/v1/sso/user/switchUserLoginCompany",
                mapOf("companyId" to companyId, "platformType" to "2")
            )
            .handleLoginCookie()
            .onEach {
                // This callback runs only after handleLoginCookie has emitted, which is after
                // LoginUserStore saved the user. Receivers of these broadcasts and the state
                // change therefore see the new user. If the request or parsing fails, nothing is
                // broadcast and the state is not set.
                sendLocalBroadcast(application, "com.company.change.action")
                sendLocalBroadcast(application, "com.update.company.auth")
                sendLocalBroadcast(application, "com.melrinex.service.application")
                LoginProvider.provider.setUserState(LoginState.LOGIN)
            }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it inside this process.
     */
    private fun sendLocalBroadcast(context: Context, action: String) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action))
    }

}

/**
 * Each list from the upstream flow is routed through SingleCompanyListFlowCollector, which decides
 * whether it continues.
 */
private class SingleCompanyListFlow(private val flow: Flow<List<FirstCompanySimpleModel>>) :
    Flow<List<FirstCompanySimpleModel>> {
    override suspend fun collect(collector: FlowCollector<List<FirstCompanySimpleModel>>) {
        flow.collect(SingleCompanyListFlowCollector(collector))
    }
}

private class SingleCompanyListFlowCollector(private val collector: FlowCollector<List<FirstCompanySimpleModel>>) :
    FlowCollector<List<FirstCompanySimpleModel>> {
    override suspend fun emit(value: List<FirstCompanySimpleModel>) {
        // Lists whose size is not exactly one are dropped silently rather than raising an error.
        if (value.size == 1) {
            collector.emit(value)
        }
    }
}

private class FirstCompanyFlow(private val flow: Flow<List<FirstCompanySimpleModel>>) :
    Flow<FirstCompanySimpleModel> {

    override suspend fun collect(collector: FlowCollector<FirstCompanySimpleModel>) {
        flow.collect(FirstCompanyFlowCollector(collector))
    }

}

/**
 * first() throws NoSuchElementException on an empty list. forceSwitchCompany places singleList
 * ahead of this, so each list arriving here has one element.
 */
private class FirstCompanyFlowCollector(private val collector: FlowCollector<FirstCompanySimpleModel>) :
    FlowCollector<List<FirstCompanySimpleModel>> {

    override suspend fun emit(value: List<FirstCompanySimpleModel>) {
        collector.emit(value.first())
    }
}

private class CompanyListFlow(private val flow: Flow<FirstCompanySimpleModel.WrapperFirstCompanySimpleModelBean>) :
    Flow<List<FirstCompanySimpleModel>> {
    override suspend fun collect(collector: FlowCollector<List<FirstCompanySimpleModel>>) {
        flow.collect(CompanyListFlowCollector(collector))
    }
}

private class CompanyListFlowCollector(private val collector: FlowCollector<List<FirstCompanySimpleModel>>) :
    FlowCollector<FirstCompanySimpleModel.WrapperFirstCompanySimpleModelBean> {
    override suspend fun emit(value: FirstCompanySimpleModel.WrapperFirstCompanySimpleModelBean) {
        // The wrapper's data list is forwarded as is, with no filtering.
        collector.emit(value.data)
    }
}

/**
 * These extensions let the wrapper classes chain like ordinary Flow operators, each wrapping the
 * flow before it.
 */
private fun Flow<FirstCompanySimpleModel.WrapperFirstCompanySimpleModelBean>.dataList(): Flow<List<FirstCompanySimpleModel>> {
    return CompanyListFlow(this)
}

private fun Flow<List<FirstCompanySimpleModel>>.singleList(): Flow<List<FirstCompanySimpleModel>> {
    return SingleCompanyListFlow(this)
}

private fun Flow<List<FirstCompanySimpleModel>>.firstCompany(): Flow<FirstCompanySimpleModel> {
    return FirstCompanyFlow(this)
}
