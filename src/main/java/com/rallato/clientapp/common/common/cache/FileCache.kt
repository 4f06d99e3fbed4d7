/*
 * Keeps one string per key in a text file under the directory from getOtherPath("other", "app"),
 * with the file name derived from the key. readCache and writeCache do the file work, and
 * loadObservable wraps readCache in an Observable that emits at most one value and then completes.
 */
package com.rallato.clientapp.common.common.cache

import android.content.Context
import app.util4.getOtherPath
import fileutil.isNonEmptyFile
import app.util4.readFileAs
import fileutil.saveStream
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File

class FileCache {
    companion object {
        /**
         * Each subscription runs the read again, on whatever thread subscribes, because the work
         * sits inside Observable.create.
         */
        @Suppress("NAME_SHADOWING")
        fun loadObservable(
            context: Context,
            key: String,
            isEmptyNext: Boolean
        ): Observable<String> {
            return Observable.create {
                emitCachedOrEmpty(context, key, isEmptyNext, it)
            }
        }

        private fun emitCachedOrEmpty(
            context: Context,
            key: String,
            isEmptyNext: Boolean,
            source: ObservableEmitter<String>
        ) {
            val cached = readCache(context, key)
            // A missing, unreadable or empty file all arrive here as "", so isEmptyNext decides
            // whether subscribers get "" or only completion.
            when {
                cached.isNotEmpty() -> {
                    source.onNext(cached)
                }
                isEmptyNext -> {
                    source.onNext("")
                }
                else -> {
                    // 空
                }
            }
            source.onComplete()
        }

        /**
         * Slashes become underscores, so "feed/home" maps to cache_feed_home.txt, and the key
         * "feed_home" maps to that same file.
         */
        private fun toCacheFileName(fileName: String): String {
            return "cache_${fileName.replace("/", "_")}" + ".txt"
        }

        fun readCache(context: Context, key: String): String {
            val cacheDir = context.getOtherPath("other", "app")
            val cacheName = toCacheFileName(key)
            return try {
                File(cacheDir, cacheName).readFileAs(String::class.java) ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        fun writeCache(context: Context, key: String, data: String) {
            val cacheDir = context.getOtherPath("other", "app")
            val cacheName = toCacheFileName(key)
            val old = File(cacheDir, cacheName)
            if (old.absolutePath.isNonEmptyFile) old.delete()
            // 开始写
            val byteStream = data.toByteArray().inputStream()
            byteStream.saveStream(cacheDir!!, cacheName, null)
        }
    }
}
