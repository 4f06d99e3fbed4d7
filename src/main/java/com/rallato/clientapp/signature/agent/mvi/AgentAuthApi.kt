/*
 * Builds a JSON request holding the auth type and an optional certificate URL. It posts the
 * request to the signature-application endpoint and returns the response's data string as a Flow
 * whose upstream work runs on the IO dispatcher.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.signature.agent.mvi

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class AgentAuthApi {
    fun reqSignatureApply(authType: String, url: String?): Flow<String> {
        val params = JSONObject()
        params.put("authType", authType)
        // When url is null the certificateAuthUrl key is left out of the body entirely, rather
        // than being sent as a JSON null.
        url?.let {
            params.put("certificateAuthUrl", it)
        }
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString())
        val response = createApi()
            .postBody("/qzd-bff-app/qzd/v1/company/identityAuth/signatureApplication", body!!)
            .asSafeFlow(StringBean::class.java)
        return response
            .map { it.data }
            .flowOn(Dispatchers.IO)
    }
}
