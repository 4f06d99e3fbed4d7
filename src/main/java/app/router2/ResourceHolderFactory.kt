/*
 * Turns a JSON element into a ResourceManagerVO, stamps it with the caller's search flag, business
 * source and layout style, and can register its template, id and update time with the content
 * cache before returning it as a holder metadata provider.
 */
package app.router2

import androidx.lifecycle.Lifecycle
import app.util4.JsonUtils
import com.ixvavik.h5.cache.ContentCacheManager
import com.google.gson.JsonElement
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import network2.HttpClient

/**
 * Create ResourceManagerVO from JsonElement
 *
 * */
fun createResourceHolder(
    lifecycle: Lifecycle?,
    element: JsonElement?,
    isCacheResource: Boolean,
    businessSource: String?,
    isSearchModel: Boolean,
    layoutStyle: Int?
): HolderMetaDataProvider? =
    parseResourceVO(lifecycle, element,isCacheResource, businessSource, isSearchModel, layoutStyle)


private fun parseResourceVO(
    lifecycle: Lifecycle?,
    jsonElement: JsonElement?,
    isCacheResource: Boolean,
    businessSource: String?,
    isSearchModel: Boolean,
    layoutStyle: Int?
): HolderMetaDataProvider? {
    val resourceManagerVO = try {
        JsonUtils.gson.fromJson(jsonElement, ResourceManagerVO::class.java)
    } catch (e: Exception) {
        HttpClient.report(e)
        null
    }
    if (resourceManagerVO != null) {
        resourceManagerVO.run {
            this.isSearchModel = isSearchModel //搜索结果页中的小视频需要特殊处理
            // Null arguments become an empty source and layout style 0; caching happens only when
            // isCacheResource is set and a lifecycle is given.
            this.businessSource = businessSource ?: ""
            this.layoutStyle = layoutStyle ?: 0
            if (isCacheResource) {
                lifecycle?.let {
                    ContentCacheManager.cacheData(
                        lifecycle,
                        this.template,
                        this.id,
                        this.lastUpdateTime
                    )
                }
            }
        }
    }
    return resourceManagerVO
}
