/*
 * A cache strategy that serves every cached response as it is and writes every network response
 * back to the cache. A 304 revalidation is the one case that changes what is written.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package coil3.network.internal

import coil3.network.CacheStrategy
import coil3.network.NetworkRequest
import coil3.network.NetworkResponse
import coil3.request.Options

internal class HeaderMergingCacheStrategy : CacheStrategy {

    override suspend fun write(
        cacheResponse: NetworkResponse?,
        networkRequest: NetworkRequest,
        networkResponse: NetworkResponse,
        options: Options,
    ): CacheStrategy.WriteResult {
        // 304: keep the network response but merge in the cached headers
        if (networkResponse.code == 304 && cacheResponse != null) {
            // The cached headers are combined with those of the 304, because that answer carries
            // only its new headers.
            val headers = cacheResponse.headers + networkResponse.headers
            return CacheStrategy.WriteResult(networkResponse.copy(headers = headers, body = null))
        } else {
            // Any other status, or a 304 with nothing cached, is written exactly as received.
            return CacheStrategy.WriteResult(networkResponse)
        }
    }

    override suspend fun read(
        cacheResponse: NetworkResponse,
        networkRequest: NetworkRequest,
        options: Options,
    ): CacheStrategy.ReadResult {
        // No freshness check is made here: whatever the cache holds is returned.
        return CacheStrategy.ReadResult(cacheResponse)
    }
}
