/*
 * Posts a JSON object, serialized with toString(), to the user-history save endpoint as a
 * fire-and-forget call on the IO scheduler; both subscribe handlers are empty, so callers learn
 * nothing of the outcome.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.sensors

import io.reactivex.schedulers.Schedulers
import network2.HttpClient
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 用户历史相关上报
 */
fun saveUserHistory(data: JSONObject) {
    val body: RequestBody = RequestBody.create(
        MediaType.parse("application/json;charset=utf-8"),
        (data.toString()),
    )
    HttpClient.api()
        .postBody("/qzd-bff-app/qzd/v1/user/history/save", body)
        .subscribeOn(Schedulers.io())
        .subscribe(
            { /* 成功 */
            },
            { /* 失败 */
            })
}
