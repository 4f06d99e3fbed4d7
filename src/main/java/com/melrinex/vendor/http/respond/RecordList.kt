/*
 * Paged list reply: ServiceStatus fields plus page counters defaulting to zero and nullable
 * records.
 */
package com.melrinex.vendor.http.respond

import kotlinx.serialization.Serializable

/**
 * 分页列表响应
 *
 * */
@Serializable
class RecordList<T> : ServiceStatus() {

    val total: Int = 0
    val size: Int = 0
    val pages: Int = 0
    val current: Int = 0

    val records: List<T>? = null

}
