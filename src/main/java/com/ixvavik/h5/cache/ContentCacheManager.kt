/*
 * Singleton facade over one ContentDataCache and the resource-data DAO. cacheData starts a
 * lifecycle-scoped flow that stores a template's data. isCacheValid, getResource and deleteExpired
 * read or prune cached entries synchronously.
 */
package com.ixvavik.h5.cache

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.ixvavik.h5.cache.content.ContentDataCache
import com.rallato.clientapp.common.common.bean.TemplateModel
import com.rallato.greendao.curd.ResourceDataDaoCRUD
import com.rallato.greendao.resource.ResourceData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn

object ContentCacheManager {

    private val cache = ContentDataCache()

    fun cacheData(lifecycle: Lifecycle, template: TemplateModel?, resourceId: String?, lastUpdateTime: Long?) {
        // Nothing happens when template is null or when the cache returns no flow. Errors in the
        // flow are swallowed by the empty catch, and collection ends when the lifecycle's
        // coroutine scope is cancelled.
        template?.run {
            cache.cacheData(dataUrl, pageType, resourceId, lastUpdateTime)
                ?.catch { }
                ?.launchIn(lifecycle.coroutineScope)
        }
    }

    fun isCacheValid(resourceId: String?, pageType: String?, lastUpdateTime: Long?): Boolean {
        return cache.isCached(resourceId, pageType, lastUpdateTime)
    }

    fun deleteExpired(effectiveDay: Int) {
        ResourceDataDaoCRUD.getInstance().deleteEffectiveDaysResourceData(effectiveDay)
    }

    fun getResource(resourceId: String?, pageType: String?, lastUpdateTime: Long? = null): ResourceData? {
        return cache.loadResourceData(resourceId, pageType, lastUpdateTime)
    }

}
