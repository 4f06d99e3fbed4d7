/*
 * Asks ConnectivityManager whether the currently active network has passed the system's
 * connectivity validation.
 */
package com.rallato.clientapp.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 检查当前网络是否已连通（已通过验证）
 * @receiver 上下文
 * @return true 表示当前网络可用，false 表示不可用
 */
fun Context.hasInternetAccess(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork
    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
    // When there is no active network, its capabilities come back null, so the result is false. An
    // active network that is connected but not validated also gives false.
    return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
