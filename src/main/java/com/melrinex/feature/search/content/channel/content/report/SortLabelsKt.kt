/*
 * Maps sort codes 1 to 3 to fixed labels, and any other value to an empty label.
 */
package com.melrinex.feature.search.content.channel.content.report

fun Int.sortLabel(): String = when (this) {
    1 -> "综合排序"
    2 -> "时间倒排"
    3 -> "时间正排"
    else -> ""
}
