/*
 * Wraps four search-history HTTP calls on the shared service as cold Flow<Unit> values, so nothing
 * is sent until a caller collects. clearRecord and deleteRecord discard the response body, while
 * deleteHistory and saveHistory decode it into ServiceStatus and pass it through
 * handleResult(false) first.
 */
package com.melrinex.feature.search.explore.mvvm

import com.melrinex.feature.search.explore.SearchRecord
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.respond.ServiceStatus
import com.melrinex.vendor.http.service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer

class ExploreRepository {
    fun clearRecord(): Flow<Unit> {
        // flowOn comes before map here, so only the request runs on Dispatchers.IO and the empty
        // map runs in the collector's context.
        return service.postMap(
            "/qzd-bff-app/qzd/v1/user/history/clear",
            hashMapOf("historyCode" to "comprehensive", "platform" to "0")
        ).flowOn(Dispatchers.IO).map { }
    }

    fun deleteHistory(): Flow<Unit> {
        val serializer: KSerializer<ServiceStatus> = ServiceStatus.serializer()
        // Decoding sits upstream of flowOn, so parsing also happens on Dispatchers.IO.
        return service.get("/qzd-bff-enterprise/qzd/v1/enterprise/app/clearHisAndView").map {
            decodeFromString(it, serializer)
        }.handleResult(false).map { }.flowOn(Dispatchers.IO)
    }

    fun deleteRecord(record: SearchRecord): Flow<Unit> {
        // A null wid or expandVal1 is sent as an empty string instead of being left out of the
        // body.
        return service.postMap(
            "/qzd-bff-app/qzd/v1/user/history/delById",
            hashMapOf(
                "historyCode" to "comprehensive",
                "wid" to (record.wid ?: ""),
                "expandVal1" to (record.expandVal1 ?: "")
            )
        ).flowOn(Dispatchers.IO).map { }
    }

    fun saveHistory(text: String): Flow<Unit> {
        val serializer: KSerializer<ServiceStatus> = ServiceStatus.serializer()
        return service.postMap(
            "/qzd-bff-pcweb/qzd/v1/qxb/reportHisWord",
            hashMapOf(
                "words" to text,
                "type" to 1
            )
        ).map {
            decodeFromString(it, serializer)
        }.handleResult(false).map { }.flowOn(Dispatchers.IO)
    }
}
