/*
 * Implements HttpService by handing each request to the API object from createApi, after turning
 * any body into a JSON request body. post sends its string unchanged, while postMap first flattens
 * kotlinx JSON values with convertToPlainMap and then serializes the map with the shared gson. A
 * null signatureKey is replaced by an empty string before each signed call.
 */
package com.melrinex.vendor.http

import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object HttpServiceImpl : HttpService {

    private fun toRequestBody(body: String): RequestBody {
        // Every request body is sent with a JSON content type in UTF-8.
        return body.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
    }

    private fun mapToRequestBody(bodyMap:  Map<String, Any>): RequestBody {
        val bodyJson = gson.toJson(bodyMap)
        return toRequestBody(bodyJson)
    }

    override fun get(url: String, query: Map<String, String>): Flow<String> {
        return createApi().get(url, query)
    }

    override fun post(url: String, body: String, signatureKey: String?): Flow<String> {
        val bodyObject = toRequestBody(body)
        return createApi().postBody(url, bodyObject, signatureKey ?: "")
    }

    override fun getWithSignature(url: String, query: Map<String, String>, signatureKey: String?): Flow<String> {
        //拼接get请求参数，并签名
        return createApi().getSigned(url, query, signatureKey ?: "")
    }

    override fun postMap(
        url: String,
        bodyMap: Map<String, Any>,
        signatureKey: String?
    ): Flow<String> {
        // Flattening turns JsonPrimitive values into their text, so a JsonPrimitive 5 is sent as
        // the JSON string "5".
        val postPlainParams = convertToPlainMap(bodyMap)
        val bodyObject = mapToRequestBody(postPlainParams)
        return createApi().postBody(url, bodyObject, signatureKey ?: "")
    }

}
