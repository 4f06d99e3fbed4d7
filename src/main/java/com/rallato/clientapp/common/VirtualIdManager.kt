/*
 * Caches one virtual ID in a process-wide singleton. fetchVirtualId requests it over HTTP and
 * stores the response's data field, getVirtualId reads it, and clearVirtualId resets it.
 */
package com.rallato.clientapp.common

import com.rallato.clientapp.common.common.api.bean.StringBean
import network2.HttpClient

/**
 * 虚拟ID管理
 */
object VirtualIdManager {
    private var virtualId: String? = null

    fun clearVirtualId() {
        virtualId = null
    }

    fun getVirtualId(): String? {
        return virtualId
    }

    fun fetchVirtualId() {
        val request = HttpClient.api().get(
            "/qzd-bff-app/qzd/v1/user/invite/getCurrentUserVirtualId"
        )
        val observable = HttpClient.toObservable(
            request,
            StringBean::class.java
        )
        // Errors are swallowed, and any previous ID stays in place. Until a fetch succeeds, or
        // after a clear, getVirtualId returns null.
        observable.subscribe(
            { data ->
                virtualId = data.data
            },
            { })
    }
}
