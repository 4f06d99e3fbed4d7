/*
 * Caches downloaded content strings under a hash of page type and resource id, in an in-memory LRU
 * cache backed by a database table. cacheData builds a flow that fetches the URL.
 * ServerResponseFlow rejects responses whose JSON status is not a success. ResourceSaveFlow then
 * writes the body to memory and the database, with the upstream running on the IO dispatcher. A
 * pending map blocks a second download of the same key until the first flow completes. isCached
 * and loadResourceData check memory first and then the database, and treat entries older than the
 * requested updateTime as not usable.
 */
package com.ixvavik.h5.cache.content

import android.util.ArraySet
import android.util.LruCache
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import com.rallato.greendao.curd.ResourceDataDaoCRUD
import com.rallato.greendao.resource.ResourceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import net.ApiException
import network.GsonStringConverterFactory
import java.util.Collections

class ContentDataCache {

    private val apiName = "getContentData"

    /**
     * Returns null and starts nothing when url is null, the key cannot be built, fresh content
     * already exists, or the key is already pending. Otherwise the caller must collect the
     * returned cold flow for the download to run.
     */
    fun cacheData(url: String?, pageType: String?, resId: String?, updateTime: Long?): Flow<Unit>? {
        if (url == null) return null
        val key = getKey(resId, pageType) ?: return null
        if (isCached(resId, pageType, updateTime)) return null
        if (PENDING_DOWNLOAD_URL_MAP[key] != null) return null
        // The key is marked pending here, before collection, and is cleared only in onCompletion.
        PENDING_DOWNLOAD_URL_MAP[key] = url

        return createApi().get(url).toServerResponseFlow()
            .toResourceSaveFlow(key, updateTime).flowOn(Dispatchers.IO).onCompletion {
            PENDING_DOWNLOAD_URL_MAP.remove(key)
            removeKeyFromContent(key)
        }
    }

    fun isCached(resId: String?, pageType: String?, updateTime: Long?): Boolean {
        val key = getKey(resId, pageType)
        if (key.isNullOrEmpty()) return false
        // A memory hit skips the database query.
        if (isExistInContent(key, updateTime)) return true
        return ResourceDataDaoCRUD.getInstance().resourceDataExist(key, updateTime)
    }

    fun loadResourceData(resId: String?, pageType: String?, updateTime: Long?): ResourceData?{
        val key = getKey(resId, pageType) ?: return null

        var resourceData = CONTENT_MAP[key]

        if (resourceData == null) {
            resourceData = ResourceDataDaoCRUD.getInstance().getResourceData(key, updateTime)
            resourceData?.apply {
                CONTENT_MAP.put(key, this)
            }
        }

        // A null lastUpdateTime or updateTime counts as 0. For example, a stored time of 100
        // against a requested 120 fails, so the entry is removed from memory and deleted from the
        // database.
        if (resourceData != null && (resourceData.lastUpdateTime ?: 0) >= (updateTime ?: 0)) {
            return resourceData
        }

        return if (resourceData != null) {
            CONTENT_MAP.remove(key)
            ResourceDataDaoCRUD.getInstance().deleteResourceData(key)
            null
        } else {
            // resourceData is always null here.
            resourceData
        }
    }

    private fun Flow<String>.toServerResponseFlow() = ServerResponseFlow(this)
    private fun Flow<String>.toResourceSaveFlow(key: String, updateTime: Long?) =
        ResourceSaveFlow(this, key, updateTime, this@ContentDataCache)

    private class ServerResponseFlow(private val flow: Flow<String>): Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(ResponseCheckCollector(collector))
        }

        private class ResponseCheckCollector(private val collector: FlowCollector<String>): FlowCollector<String> {
            override suspend fun emit(value: String) {
                val jsonBean = GsonStringConverterFactory.gson.fromJson(value, ServerStatusBean::class.java)
                if (!jsonBean.isReqSuccess()) {
                    // Throwing here ends the flow before ResourceSaveFlow sees the value, so
                    // nothing is saved.
                    throw ApiException(jsonBean.code, jsonBean.msg ?: "错误")
                }
                collector.emit(value)
            }
        }
    }

    private class ResourceSaveFlow(private val flow: Flow<String>, private val key: String, private val updateTime: Long?, private val owner: ContentDataCache): Flow<Unit> {

        override suspend fun collect(collector: FlowCollector<Unit>) {
            flow.collect(ResourceSaveCollector(collector, key, updateTime, owner))
        }

        private class ResourceSaveCollector(private val collector: FlowCollector<Unit>, private val key: String, private val updateTime: Long?, private val owner: ContentDataCache): FlowCollector<String> {
            override suspend fun emit(value: String) {
                // Each emitted body is stored with the requested updateTime and the current clock
                // time.
                val resourceData = ResourceData(key, value, updateTime, System.currentTimeMillis())
                // The memory write comes before the database write, so readers of this instance
                // see the content at once.
                owner.CONTENT_MAP.put(key, resourceData)
                ResourceDataDaoCRUD.getInstance().saveResourceData(resourceData)
                collector.emit(Unit)
            }
        }
    }

    /**
     * No sizeOf is shown, so each entry counts as 1 and at most 100 entries are kept.
     */
    private val CONTENT_MAP = LruCache<String, ResourceData>(100)

    private val PENDING_DOWNLOAD_URL_MAP = HashMap<String, String>(50)

    private val ADDED_CONTENT_KEY: MutableSet<String> by lazy { Collections.synchronizedSet(ArraySet<String>()) }

    private fun isExistInContent(key: String, updateTime: Long?): Boolean {
        // With a null updateTime, any cached entry counts. Otherwise the cached time must be at
        // least updateTime; for example, 150 against 120 is true.
        return if (updateTime == null) {
            CONTENT_MAP[key] != null
        } else {
            val resourceData = CONTENT_MAP[key] ?: return false
            (resourceData.lastUpdateTime ?: 0) >= updateTime
        }
    }

    private fun removeKeyFromContent(key: String) {
        // The cached entry is dropped only if its key was in ADDED_CONTENT_KEY.
        if (ADDED_CONTENT_KEY.isNotEmpty() && ADDED_CONTENT_KEY.remove(key)) {
            CONTENT_MAP.remove(key)
            ResourceDataDaoCRUD.getInstance().deleteResourceData(key)
        }
    }

    private fun getKey(resId: String?, pageType: String?): String? {
        return if (!resId.isNullOrEmpty() && !pageType.isNullOrEmpty()) {
            // For example, pageType "home" and resId "42" hash "home_42". An empty part gives no
            // key.
            DownloadKeyUtils.hash("${pageType}_${resId}")
        } else null
    }
}
