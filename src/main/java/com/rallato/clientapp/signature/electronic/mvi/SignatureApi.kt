/*
 * Wraps signature-related backend POST endpoints as Flows: each method sends a request through
 * createApi, parses the reply with asSafeFlow into a wrapper class, unwraps its data, and moves
 * upstream work onto Dispatchers.IO. The class has no fields, so calls share no state.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.signature.electronic.mvi

import kotlinx.coroutines.flow.mapNotNull
import app.debug.UrlConfig
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.signature.fadada.FaDaDaAuthInfo
import com.rallato.clientapp.signature.fadada.FaDaDaAuthUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class SignatureApi {

  /**
   * Sends createId as unifiedCreditCode in a hand-built JSON body instead of through
   * postJsonResponse; a reply whose data is null emits nothing.
   */
  fun getCompanyAuthInfo(createId: String): Flow<CompanyBaseInfoBean> {
    val jsonObj = JSONObject().apply {
      put("unifiedCreditCode", createId)
    }
    val body = RequestBody.create(
      MediaType.parse("application/json;charset=utf-8"),
      jsonObj.toString()
    )

    return createApi()
      .postBody(
        "/qzd-bff-app/qzd/v1/company/authentication/companyInfo",
        body
      )
      .asSafeFlow(CompanyBaseInfoBean.CompanyBaseInfoWrapBean::class.java)
      .mapNotNull { it.data }
      .flowOn(Dispatchers.IO)
  }

  /**
   * 获取法大大授权用户信息
   */
  fun getFaDaDaAuthInfo(): Flow<FaDaDaAuthInfo> = createApi()
    .postJsonResponse("/qzd-bff-app/qzd/v1/signature/fadada/findAuth", mapOf<String, String>())
    .asSafeFlow(FaDaDaAuthInfo.FaDaDaAuthStateWrap::class.java)
    .mapNotNull { it.data }
    .flowOn(Dispatchers.IO)

  /**
   * accountType goes out as its decimal string, for example 2 becomes "2"; a reply whose authUrl
   * is null is dropped.
   */
  fun getFaDaDaAuthUrl(accountType: Int): Flow<String> =
    createApi()
      .postJsonResponse(
        "/qzd-bff-app/qzd/v1/signature/fadada/getAuthUrl",
        mapOf("accountType" to accountType.toString())
      )
      .asSafeFlow(FaDaDaAuthUrl.FaDaDaAuthUrlWrap::class.java)
      .mapNotNull { it.data.authUrl }
      .flowOn(Dispatchers.IO)

  /**
   * Uses map rather than mapNotNull, so data passes through unfiltered, and the path comes from
   * UrlConfig.buildBffPath.
   */
  fun querySignatureUseInfo(): Flow<String> =
    createApi()
      .postJsonResponse(
        UrlConfig.buildBffPath("qzd/v1/signature/querySignatureUseInfo"),
        emptyMap()
      )
      .asSafeFlow(StringBean::class.java)
      .map { it.data }
      .flowOn(Dispatchers.IO)
}
