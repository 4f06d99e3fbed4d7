/*
 * Hosts AuthStateLayout below the title bar and fills it from the launching intent's "authState",
 * "creditCode" and "title" extras. initData hands the layout two fetch callbacks before calling
 * showState, because the no-permission state invokes its callback during showState. Each callback
 * returns a cold flow that posts a JSON body through createApi and converts the reply with
 * asSafeFlow. The flow runs upstream on Dispatchers.IO and is collected by the layout in this
 * activity's lifecycleScope.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.management.state

import android.view.ViewGroup
import com.google.gson.Gson
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.getIntentSerializable
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.management.bean.UserInfoModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody

class AuthStateActivity : CommonTitleFragmentActivity<AuthStateLayout>() {
    private lateinit var creditCode: String
    override fun createContentView(): AuthStateLayout {
        return AuthStateLayout(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Offsets the content by the title bar height so the layout starts directly below
                // it instead of underneath it.
                topMargin = titleView.titleHeight
            }
        }
    }

    override fun initData() {
        var authState = intent.getIntentSerializable("authState", AuthState::class.java)
        // A missing extra becomes "", which is then sent as unifiedCreditCode and passed on by the
        // bind-company action.
        creditCode = intent.getStringExtra("creditCode") ?: ""
        // Both callbacks are assigned before showState, since NoPermission invokes
        // getSuperManagerName synchronously inside showState.
        content.getSuperManagerName = {
            getSupermanName()
        }
        content.getCompanyDetailInfo = {
            fetchCompanyDetail(creditCode)
        }
        // With no state extra, the layout keeps its construction defaults: the default image,
        // empty texts and a button with no click listener.
        authState?.let {
            content.showState(it, creditCode)
        }
    }

    override fun initListener() {
    }

    override fun initView() {
        val title = intent.getStringExtra("title") ?: ""
        setTitleText(title)
    }

    // Emits the super admin's user name, or "" when it is missing
    private fun getSupermanName(): Flow<String> {
        // The request body is an empty JSON object. flowOn(IO) moves both the network call and the
        // map off the collector's thread.
        return createApi().postBody(
            "/qzd-bff-app/qzd/v1/web/admin/getSuperAdmin",
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}")
        ).asSafeFlow(UserInfoModel.UserInfoModelWrapper::class.java)
            .map { it.data?.username ?: "" }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Sends the credit code as unifiedCreditCode. Nothing is requested until the layout collects
     * the flow, which happens on each bind-company button click.
     */
    private fun fetchCompanyDetail(
        creditCode: String
    ): Flow<CompanyBaseInfoBean.CompanyBaseInfoWrapBean> {
        return createApi().postBody(
            "/qzd-bff-app/qzd/v1/company/authentication/companyInfo",
            RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                Gson().toJson(hashMapOf("unifiedCreditCode" to creditCode))
            )
        ).asSafeFlow(CompanyBaseInfoBean.CompanyBaseInfoWrapBean::class.java)
            .flowOn(Dispatchers.IO)
    }
}
