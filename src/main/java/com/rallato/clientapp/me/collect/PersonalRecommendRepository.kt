/*
 * Builds JSON requests for two privacy-setting endpoints and returns asynchronous streams of each
 * response's unwrapped data. Each method fills a map, always adds platform "1", serializes it with
 * JsonUtils (empty string if that yields null), posts it as a UTF-8 JSON body, then parses the
 * reply and maps it to its data field.
 */
package com.rallato.clientapp.me.collect

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.me.collect.bean.PersonRecommendDeployBean
import network2.getApiService
import network2.parseJsonAsync
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import app.util4.JsonUtils
import app.util4.StringUtils

class PersonalRecommendRepository {

    fun fetchPrivacyInfo() = run {
        val param = mutableMapOf<String, Any>()
        param["platform"] = "1"
        val body = StringUtils.orDefault(JsonUtils.toJson(param), "").toRequestBody(
            "application/json;charset=utf-8".toMediaTypeOrNull()
        )
        val request = getApiService().post("/qzd-bff-app/cms/privacy/findPrivacyInfo", body)
        request.parseJsonAsync(PersonRecommendDeployBean.PersonRecommendDeployWrapBean::class.java).map { it.data }
    }

    fun saveOrUpdatePrivacyInfo(
        currentCityPower: Int? = null,
        historyDataPower: Int? = null,
        individualizationPower: Int? = null
    ) = run {
        val param = mutableMapOf<String, Any>()
        // Only non-null arguments are added, so any power the caller omits is left out of the JSON
        // body entirely instead of being sent as null.
        currentCityPower?.let { param["currentCityPower"] = it }
        historyDataPower?.let { param["historyDataPower"] = it }
        individualizationPower?.let { param["individualizationPower"] = it }
        param["platform"] = "1"
        val body = StringUtils.orDefault(JsonUtils.toJson(param), "").toRequestBody(
            "application/json;charset=utf-8".toMediaTypeOrNull()
        )
        val request =
            getApiService().post("/qzd-bff-app/cms/privacy/saveOrUpdatePrivacyInfo", body)
        // The stream emits the parsed StringBean's data rather than the whole response bean.
        request.parseJsonAsync(StringBean::class.java).map { it.data }
    }
}
