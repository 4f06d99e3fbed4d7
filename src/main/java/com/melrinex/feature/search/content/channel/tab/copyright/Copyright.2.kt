package com.melrinex.feature.search.content.channel.tab.copyright

import com.melrinex.vendor.http.service

import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.http.json

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// 保存历史记录
fun Copyright.saveRecord(url: String) {
    // Nothing is sent for a user who is not logged in, because the request carries the login
    // identifier.
    if (getProvider().isLoggedIn()) {
        // The request is fire-and-forget: any failure is swallowed by the empty catch, and nothing
        // reports back to the caller.
        service.post(
            "/qzd-bff-app/qzd/v1/user/history/save", buildJsonObject {
                put("word", fullName)
                put("wid", registerNo)
                put("linkUrl", url)
                put("type", 7)
                put("identifier", getProvider().getIdentifier())
                put("expandVal1", 0)
                put("historyCode", "comprehensive")
                // A missing PC detail URL is sent as an empty string rather than dropped, so the
                // field is always present.
                put("pcDetailUrl", pcDetailUrl ?: "")
            }.let { obj ->
                json.encodeToString(JsonObject.serializer(), obj)
            }
        )
            .flowOn(Dispatchers.IO)
            .catch { }
            .launchIn(MainScope())
    }
}
