/*
 * Serializable set of three report list kinds: recommend, collect, search.
 */
package com.melrinex.feature.search.content.channel.tab.report

import kotlinx.serialization.Serializable

@Serializable
enum class ReportType {
    RECOMMEND,// 推荐
    COLLECT,//收藏
    SEARCH    //搜索
}
