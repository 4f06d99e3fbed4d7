/*
 * Keeps one process-wide cache that maps string keys to composable functions taking a UrlHolder:
 * registerComposable stores a function under a key, and getComposable returns it, or null when
 * none is found.
 */
package compose.registry

import androidx.compose.runtime.Composable
import app.concurrent.ConcurrentCache
import app.url2.UrlHolder

/**
 * ComposableRegistry只是一个缓存cache内存类，用于按key缓存Compose可组合函数。
 */
object ComposableRegistry {
    /**
     * 可组合函数缓存
     */
    private val composableCache = ConcurrentCache<String, @Composable (urlHolder: UrlHolder) -> Unit>()

    fun getComposable(key: String): (@Composable (urlHolder: UrlHolder) -> Unit)? {
        return composableCache.get(key)
    }

    fun registerComposable(key: String, composable: @Composable (urlHolder: UrlHolder) -> Unit) {
        composableCache.put(key, composable)
    }

}
