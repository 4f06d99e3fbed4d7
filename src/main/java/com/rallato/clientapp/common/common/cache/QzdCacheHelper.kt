/*
 * Top-level Context extensions for a key-to-file string cache that uses the same getOtherPath
 * arguments and file-name rule as FileCache, so both reach the same files. Reads are wrapped in
 * cold flows that touch the file only when collected, and CacheStore forwards to the string read
 * and to saveCache.
 */
package com.rallato.clientapp.common.common.cache

import android.content.Context
import app.util4.deleteFileTree
import app.util4.getOtherPath
import fileutil.isNonEmptyFile
import app.util4.readFileAs
import fileutil.saveStream
import com.rallato.clientapp.common.coroutine.asSafeFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

/**
 * 删除缓存
 */
fun Context.removeCache(key: String) {
    val cacheDir = getOtherPath("other", "app")
    val cacheName = cacheFileName(key)
    val cacheFile = File(cacheDir, cacheName)
    // Only an existing file is passed to deleteFileTree, so removing a key with no file does
    // nothing.
    if (cacheFile.exists()) {
        cacheFile.deleteFileTree()
    }
}

/**
 * 缓存fordata，一次性
 */
fun Context.getCacheDataForFlow(key: String): Flow<String> {
    return flow {
        emit(readCacheFile(key))
    }
}

/**
 * 获取数据模型
 */
fun <T> Context.getCacheDataForFlow(key: String, clazz: Class<T>): Flow<T> {
    // The raw string, "" when nothing is stored, is handed to asSafeFlow together with clazz.
    return flow {
        emit(readCacheFile(key))
    }.asSafeFlow(clazz)
}

private fun cacheFileName(fileName: String): String {
    return "cache_${fileName.replace("/", "_")}" + ".txt"
}

/**
 * 获取缓存
 */
private fun Context.readCacheFile(key: String): String {
    val cacheDir = getOtherPath("other", "app")
    val cacheName = cacheFileName(key)
    return try {
        File(cacheDir, cacheName).readFileAs(String::class.java) ?: ""
    } catch (e: Exception) {
        ""
    }
}

/**
 * 保存缓存
 */
fun Context.saveCache(key: String, data: String) {
    val cacheDir = getOtherPath("other", "app")
    val cacheName = cacheFileName(key)
    val old = File(cacheDir, cacheName)
    if (old.absolutePath.isNonEmptyFile) old.delete()
    // 开始写
    val byteStream = data.toByteArray().inputStream()
    byteStream.saveStream(cacheDir!!, cacheName, null)
}

/**
 * The cache above under the names the recommendation services call: a string per key, read back
 * as a one-shot flow ("" when nothing is stored).
 */
object CacheStore {
    /**
     * A null context fails here with a NullPointerException at call time, before any flow is
     * built.
     */
    fun load(context: Context?, key: String): Flow<String> = context!!.getCacheDataForFlow(key)
    fun save(context: Context?, key: String, data: String) = context!!.saveCache(key, data)
}
