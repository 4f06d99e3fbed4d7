/*
 * Base for cache keys whose identity is the cacheKey string alone, paired with a suspend bitmap
 * transform.
 */
package app.image.cache

import android.graphics.Bitmap
import app.image.pool.BitmapPool

/**
 * 图片缓存Key
 */
abstract class ImageCacheKey {

    /**
     * 获取Key
     */
    abstract val cacheKey: String

    /**
     * 转换Bitmap,返回处理后的Bitmap
     */
    abstract suspend fun transform(bitmap: Bitmap, pool: BitmapPool): Bitmap

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageCacheKey) return false

        // The subclass is ignored, so two different transforms with equal cacheKey strings collide
        // in any map.
        return cacheKey == other.cacheKey
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    override fun toString(): String {
        return "${this::class.simpleName}(cacheKey=$cacheKey)"
    }
}
