/*
 * Names the filter panel that can be open; null means none.
 */
package com.melrinex.feature.search.content.channel.content.enterprise

/** 筛选面板 **/
enum class EnterpriseTab {
    ADDRESS,
    INDUSTRY,
    MORE,
}
