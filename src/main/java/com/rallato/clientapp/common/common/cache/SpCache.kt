/*
 * Reads and writes strings by key in the private SharedPreferences file "app_cache_how_are_you",
 * separate from the file-based cache.
 */
package com.rallato.clientapp.common.common.cache

import android.annotation.SuppressLint
import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * 获取sp缓存，动态获取
 */
fun Context.getSpDataForFlow(key: String): Flow<String> {
    return flow {
        // The read happens at collection, so each collect sees the latest stored value, and a
        // missing key yields "".
        emit(getSharedPreferences("app_cache_how_are_you", Context.MODE_PRIVATE).getString(key, "") ?: "")
    }
}

/**
 * 保存sp缓存
 */
@SuppressLint("ApplySharedPref")
fun Flow<String>.saveSpCache(
    context: Context, key: String
): Flow<String> {
    // Each value is committed synchronously on the collecting thread before it passes downstream
    // unchanged.
    return onEach {
        context.getSharedPreferences("app_cache_how_are_you", Context.MODE_PRIVATE)
            .edit().putString(key, it).commit()
    }
}

/**
 * 写入sp缓存
 */
@SuppressLint("ApplySharedPref")
fun Context.putSpCache(
    key: String, data: String
){
        getSharedPreferences("app_cache_how_are_you", Context.MODE_PRIVATE)
            .edit().putString(key, data).commit()
}
