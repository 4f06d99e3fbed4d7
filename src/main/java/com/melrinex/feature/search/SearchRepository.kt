/*
 * Exposes the search channel list as a Flow by decoding the getFlow response for the search-type
 * path into WrapSearchChanel, passing it through handleResult, and unwrapping its data.
 */
package com.melrinex.feature.search

import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.content.WrapSearchChanel
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.getFlow
import com.melrinex.vendor.http.handleResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class SearchRepository {
    fun getChanel(): Flow<List<SearchChannel>?> {
        val flow = "/qzd-bff-app/app/index/search/type".getFlow()
        val serializer = WrapSearchChanel.serializer()
        // flowOn affects every upstream step, so fetching, decoding and unwrapping run on the IO
        // dispatcher while collectors keep their own context.
        return flow
            .map { decodeFromString(it, serializer) }
            .handleResult(false)
            .map { it.data }
            .flowOn(Dispatchers.IO)
    }
}
