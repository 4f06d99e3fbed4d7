/*
 * Returns the singleton login provider, and copies any Map entry by entry into a new ArrayMap.
 */
package com.melrinex.vendor.channel.login

import android.util.ArrayMap

/**
 * 获取登录服务提供者实例
 */
fun getProvider(): LoginProvider = LoginProviderImpl

/**
 * 将Map转换为ArrayMap的扩展方法
 */
fun <K, V> Map<K, V>.toArrayMap(): ArrayMap<K, V> {
    return ArrayMap<K, V>().apply {
        this@toArrayMap.forEach { (key, value) -> put(key, value) }
    }
}
