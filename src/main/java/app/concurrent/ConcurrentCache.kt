/*
 * Wraps a ConcurrentHashMap so get and put can be called from several threads; absent keys give
 * null, and null keys or values throw NullPointerException.
 */
package app.concurrent

import java.util.concurrent.ConcurrentHashMap

class ConcurrentCache<K,V> {
    private val map = ConcurrentHashMap<K,V>()

    // get()/put() 本身是线程安全的，不需要额外加锁
    fun get(key: K): V? {
        return map.get(key)
    }

    fun put(key: K, value: V) {
        map.put(key, value)
    }
}
