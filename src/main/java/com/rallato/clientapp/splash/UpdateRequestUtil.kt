/*
 * Builds a version-check request and returns a cold flow that emits the parsed update result once
 * collected. The flow builder creates the JSON body, flatMapConcat posts it through the coroutine
 * API, and transform parses the response into HttpResult<ApkVersion>.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.splash

import android.content.Context
import android.util.ArrayMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.coroutine.CoroutineApi
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.widget.update.ApkVersion
import com.rallato.library.http.HttpResult
import app.debug.UrlConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.transform
import okhttp3.MediaType
import okhttp3.RequestBody
import app.util4.JsonUtils
import app.util4.getVersionCode

/**
 * 检测版本是否有更新
 */
fun reqVersionMessage(context: Context): Flow<HttpResult<ApkVersion>> {
    return flow {
        // Capacity 2 matches the two keys added below.
        val map = ArrayMap<String, Any?>(2)
        map["platform"] = 2
        map["compareVersion"] = context.getVersionCode()
        val jsonStr = Gson().toJson(map)
        // In OkHttp 4 this create(MediaType, String) overload is deprecated at error level, which
        // the file-level Suppress covers.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr)
        emit(requestBody)
    }.flatMapConcat {
        val api: CoroutineApi = createApi()
        // Only one body is emitted upstream, so flatMapConcat makes exactly one request.
        api.postBody(UrlConfig.buildBffPath("qzd/v1/version/getAppLatestVersion"), it, "")
    }.transform {
        // The anonymous TypeToken keeps the generic ApkVersion argument at runtime. A null parse
        // throws, which fails the flow for its collector.
        val data: HttpResult<ApkVersion> = JsonUtils.fromJsonGeneric(
            it,
            object : TypeToken<HttpResult<ApkVersion>>() {}.type
        ) ?: throw NullPointerException("$it cannot map to null")
        emit(data)
    }
}
