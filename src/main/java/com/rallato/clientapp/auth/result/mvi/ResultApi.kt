/*
 * Wraps backend POST endpoints for company authentication, archives, innovation-fund details,
 * QR-code status, admin messaging and e-signature authorization results as Flows. Each method
 * builds a request and sends it with a fresh createApi() instance: either a map through
 * postJsonResponse, or a JSON string in a RequestBody through postBody. asSafeFlow then parses the
 * response into a wrapper bean, map emits only its data field, and flowOn moves the upstream
 * request and parsing onto Dispatchers.IO. The file-level suppression permits the okhttp3
 * MediaType.parse and RequestBody.create calls.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.auth.result.mvi

import android.util.ArrayMap
import com.rallato.clientapp.auth.bean.CompanyArchivesBean
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.bean.CompanyAuthInfoWrapBean
import com.rallato.clientapp.auth.bean.CompanyIdentityAuthInfoBean
import com.rallato.clientapp.auth.bean.InnovationFundBean
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.signature.fadada.FaDaDaAuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Holds no fields, so instances are interchangeable and calls share no state.
 */
class ResultApi {

    /**
     * 检查档案权限并填充
     */

    fun checkPermissionAndFill() = createApi().postJsonResponse("/qzd-bff-app/qzd/v1/archives/checkPermissionAndFill", emptyMap<String, String>())
        .asSafeFlow(CompanyArchivesBean.CompanyArchivesWrapBean::class.java)
        .map { it.data }
        .flowOn(Dispatchers.IO)

    /**
     * The body has a single "id" key; the explicit return type fixes the emitted element as
     * InnovationFundBean.
     */
    fun getInnovationFundInfo(id: String):Flow<InnovationFundBean> = createApi().postJsonResponse("/qzd-bff-app/qzd/v1/my/certifiedInnovationFund", ArrayMap<String, String>().apply { this["id"] = id })
        .asSafeFlow(InnovationFundBean.InnovationFundWrapBean::class.java)
        .map { it.data }
        .flowOn(Dispatchers.IO)

    /**
     * 获取最新的认证信息
     */
    fun getLastCompanyAuthDetail() = createApi().postJsonResponse("/qzd-bff-app/qzd/v1/company/authentication/getLastCompanyAuthOrBind", emptyMap<String, String>())
        .asSafeFlow(CompanyAuthInfoWrapBean::class.java)
        .map { it.data }
        .flowOn(Dispatchers.IO)

    /**
     * Sends {"id": id}; JSONObject escapes quotes or special characters in id.
     */
    fun getCompanyAuthDetail(id: String) = JSONObject().apply {
        put("id", id)
    }.toString().let {
        // Sends the string as a UTF-8 JSON body, so postBody receives the payload as-is rather
        // than a map.
        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), it)
    }.let {
        createApi().postBody("/qzd-bff-app/qzd/v1/company/authentication/companyAuthDetail", it)
            .asSafeFlow(CompanyAuthInfoWrapBean::class.java)
            .map { item -> item.data }
            .flowOn(Dispatchers.IO)
    }

    /**
     * 查询二维码的状态信息
     */
    fun getQrCodeInfo(id: String, type: String) = JSONObject().apply {
        // This endpoint expects the identifier under "authId", not "id" as in
        // getCompanyAuthDetail.
        put("authId", id)
        // type is sent as a JSON string exactly as the caller passes it.
        put("type", type)
    }.toString().let {
        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), it)
    }.let {
        createApi().postBody("/qzd-bff-app/qzd/v1/company/authentication/getAuthQrCode", it)
            .asSafeFlow(StringBean::class.java)
            .map { item -> item.data }
            .flowOn(Dispatchers.IO)
    }

    /**
     * 向管理员发送消息
     */

    fun pushMsgToAdmin() = createApi().postJsonResponse("/qzd-bff-app/qzd/v1/company/authentication/sendAdminMsg", emptyMap<String, String>())
        .asSafeFlow(StringBean::class.java)
        .map { it.data }
        .flowOn(Dispatchers.IO)

    /**
     * 查询法大大认证结果
     */

    fun getFaDaDaAuthResult(phone: String, accountType: Int):
            Flow<FaDaDaAuthResult> = JSONObject().apply {
        // accountType is written as a JSON number, while phone is a string.
        put("accountType", accountType)
        put("phone", phone)
        // Only phone and accountType come from the caller; the next three keys are always sent
        // with fixed values.
        put("companyId", "")
        put("userId", "")
        put("username", "")
    }.toString().let {
        println("getFaDaDaAuthResult : $it")
        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), it)
    }.let {
        createApi().postBody("/qzd-bff-app/qzd/v1/signature/fadada/getAuthorizeResult", it)
            .asSafeFlow(FaDaDaAuthResult.FaDaDaAuthResultWrap::class.java)
            .map { item -> item.data }
            .flowOn(Dispatchers.IO)
    }

    /**
     * 查询身份认证详情
     */
    fun getIdentityAuthDetail(id: String):Flow<CompanyIdentityAuthInfoBean> = JSONObject().apply {
        // Uses "authId", matching getQrCodeInfo rather than getCompanyAuthDetail.
        put("authId", id)
    }.toString().let {
        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), it)
    }.let {
        createApi().postBody("/qzd-bff-app/qzd/v1/company/identityAuth/realAuthApproveInfo", it)
            .asSafeFlow(CompanyIdentityAuthInfoBean.CompanyIdentityAuthInfoWrapBean::class.java)
            .map { item -> item.data }
            .flowOn(Dispatchers.IO)
    }
}
