package cache

import android.content.Context
import app.util4.formatFileSize
import app.util4.getTotalSize
import com.rallato.library.BaseApplication

/**
 * The size of the app's cache folders (the internal and external ones that clearAllCaches
 * empties) and its text in megabytes for the general settings screen.
 */
object CacheDataManager {

    private const val MB = 1024L * 1024L

    fun getCacheSize(context: Context): Long =
        context.cacheDir.getTotalSize(0L) + (context.externalCacheDir?.getTotalSize(0L) ?: 0L)

    fun formatSize(size: Long): String? = size.formatFileSize(BaseApplication.mContext, MB, MB)
}
