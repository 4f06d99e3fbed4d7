/*
 * Wraps the backend calls used by personal identity authentication: submitting an auth record,
 * running OCR on certificate or ID card images, and reading dictionary config values. Each method
 * builds a JSON payload, posts it with a freshly created api from createApi(), parses the response
 * into a wrapper bean with asSafeFlow and maps it down to the wrapper's data field. Every returned
 * Flow is cold, so nothing is sent until it is collected. flowOn(Dispatchers.IO) moves the request
 * and parsing onto IO while the collector stays in its own context. The class holds no state, so
 * calls can be made in any order.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.auth.personal.mvi

import android.util.ArrayMap
import com.google.gson.Gson
import com.rallato.clientapp.auth.bean.AuthCardTypeBean
import com.rallato.clientapp.auth.bean.DictionaryGetConfig
import com.rallato.clientapp.auth.bean.IDCardModel
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.dictionary.DictionaryApi
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import app.debug.UrlConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class PersonalAuthApi {
    fun identityAuth(
        authLevel: String,
        authType: String,
        cardType: String,
        frontImg: String?,
        certificateAuthUrl: String?,
        certificateType: String,
        faceId: String,
        idNumber: String,
        name: String,
        orderNo: String,
        realStatus: String
    ): Flow<String> {
        val content = JSONObject()
        content.put("authLevel", authLevel)
        content.put("certificateType", certificateType)
        content.put("authType", authType)
        // cardType replaces the certificateType value put above
        content.put("certificateType", cardType)
        // A null frontImg leaves the key out of the JSON entirely rather than sending a JSON null.
        if (frontImg != null) {
            content.put("frontImg", frontImg)
        }
        // The certificate URL goes out under the key businessLicenseUrl, not under a key matching
        // the parameter name.
        if (certificateAuthUrl != null) {
            content.put("businessLicenseUrl", certificateAuthUrl)
        }
        content.put("faceId", faceId)
        content.put("idNumber", idNumber)
        content.put("name", name)
        content.put("orderNo", orderNo)
        content.put("realStatus", realStatus)
        // The body is the serialized JSONObject text, sent with a UTF-8 JSON media type.
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content.toString())
        return createApi().postBody("/qzd-bff-app/qzd/v1/company/identityAuth/addIdentityAuth", body)
            .asSafeFlow(StringBean::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Gson serializes the two-entry map into a flat JSON object. The result is the wrapper's data,
     * so collectors must handle a null IDCardModel.
     */
    fun ocrCertificate(type: String, pathUrl: String): Flow<IDCardModel?> {
        val rubbish = ArrayMap<String, String>()
        rubbish["certificateType"] = type
        rubbish["imageUrl"] = pathUrl
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"), Gson().toJson(
                rubbish
            )
        )
        return createApi().postBody("/qzd-bff-app/qzd/v1/tencent/ocr/recognizeCertificate", body)
            .asSafeFlow(IDCardModel.IDCardModelWrapModel::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Same flow as ocrCertificate, but it sends only imageUrl to the ID-card endpoint.
     */
    fun ocrIdCard(pathUrl: String): Flow<IDCardModel?> {
        val rubbish = ArrayMap<String, String>()
        rubbish["imageUrl"] = pathUrl
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), Gson().toJson(rubbish))
        return createApi().postBody("/qzd-bff-app/qzd/v1/tencent/ocr/recognizeIdCard", body)
            .asSafeFlow(IDCardModel.IDCardModelWrapModel::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
    }

    /**
     * The list comes from the app_certificate_type config read through DictionaryApi rather than a
     * direct post.
     */
    fun reqCardTypeList(): Flow<List<AuthCardTypeBean>> =
        DictionaryApi.getAppConfigFlow("app_certificate_type")
            .asSafeFlow(AuthCardTypeBean.AuthCardTypeWrapBean::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)

    fun reqIsSkipFaceCore(): Flow<DictionaryGetConfig?> {
        val rubbish = ArrayMap<String, String>()
        rubbish["group"] = "app"
        rubbish["key"] = "app_realoauth_switch"
        // postJson takes the map itself instead of a prebuilt RequestBody, and
        // UrlConfig.buildBffPath builds the path.
        return createApi().postJson(UrlConfig.buildBffPath("dictionary/getConfig"), rubbish)
            .asSafeFlow(DictionaryGetConfig.WrapperDictionaryGetConfig::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
    }

}
