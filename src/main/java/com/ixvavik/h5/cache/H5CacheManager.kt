package com.ixvavik.h5.cache

/**
 * Entry point for the offline H5 templates: fetches the template list (one code, or all for an
 * empty code) and queues the packages that are not on disk yet.
 */
object H5CacheManager {
    fun preload(templateCode: String?) {
        TemplateCacheManager.cacheTemplateByCode(templateCode)
    }
}
