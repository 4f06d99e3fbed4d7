/*
 * Returns the index-th run of three items, wrapping past the end; size 5, index 1 gives items 3,
 * 4, 0.
 */
package com.rallato.clientapp.common

/**
 * 环形取 3 个不重复（总数 <=3 时返回整列）
 */
fun <T> List<T>.chunkWindow(index: Int): List<T> {
    val total = size
    if (total <= 3) return this

    val start = (index * 3) % total
    val end = start + 3

    return if (end <= total) {
        subList(start, end)
    } else {
        subList(start, total) + subList(0, end - total)
    }
}
