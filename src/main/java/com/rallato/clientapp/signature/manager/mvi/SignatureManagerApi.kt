/*
 * Builds the two signature-user requests: each posts to a path from UrlConfig.buildBffPath, turns
 * the call into a flow of a response bean with asSafeFlow, and wraps that flow in one that emits
 * only the bean's data. flowOn(Dispatchers.IO) is applied last, so the request and the unwrapping
 * run on IO while the collector keeps its own context.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.signature.manager.mvi

import android.util.ArrayMap
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.signature.manager.bean.SignatureManagerResultVO
import app.debug.UrlConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType
import okhttp3.RequestBody

class SignatureManagerApi {

    fun deleteSignatureUser(signatureId: String): Flow<String> {
        // The map holds one entry, signatureId, and postJsonResponse receives it as the request
        // parameters.
        val params = ArrayMap<String, String>().apply {
            put("signatureId", signatureId)
        }
        return DeleteSignatureUserFlow(
            createApi().postJsonResponse(
                UrlConfig.buildBffPath("qzd/v1/signature/deleteSignatureUser"),
                params
            ).asSafeFlow(StringBean::class.java)
        ).flowOn(Dispatchers.IO)
    }

    fun querySignatureUserList(): Flow<SignatureManagerResultVO?> {
        // This query sends no parameters, so the posted body is an empty string tagged with a JSON
        // media type.
        val emptyMapBody = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            ""
        )
        return QuerySignatureUserListFlow(
            createApi().postBody(
                UrlConfig.buildBffPath("qzd/v1/signature/querySignatureUserList"),
                emptyMapBody
            ).asSafeFlow(SignatureManagerResultVO.WrapperSignatureManagerResultVO::class.java)
        ).flowOn(Dispatchers.IO)
    }

    // Unwraps each response bean to its data.
    class DeleteSignatureUserFlow(
        private val flow: Flow<StringBean>
    ) : Flow<String> {

        /**
         * Items are forwarded one at a time in upstream order; an exception from the upstream flow
         * is not caught here and reaches the collector.
         */
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect {
                collector.emit(it.data)
            }
        }
    }

    // Unwraps each response wrapper to its data.
    class QuerySignatureUserListFlow(
        private val flow: Flow<SignatureManagerResultVO.WrapperSignatureManagerResultVO>
    ) : Flow<SignatureManagerResultVO?> {

        /**
         * A null data value is forwarded as null; getSignatureUserList in the view model skips it.
         */
        override suspend fun collect(collector: FlowCollector<SignatureManagerResultVO?>) {
            flow.collect {
                collector.emit(it.data)
            }
        }
    }
}
