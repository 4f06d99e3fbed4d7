/*
 * Filter definition with tab grouping, optional selectable items in list, and nested filters in
 * list1.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 更多筛选项
 */
class MoreFilter(
    val code: String,
    val name: String,
    val tab_name: String?,
    val tab_code: String?,
    val order: Int,
    val featureCode: String? = null,
    val componentType: Int?,
    val businessCode: String?,
    val isMultiple: Boolean = false,
    val list: List<FilterItem>?,
    val list1: List<MoreFilter>?
) : IApiBean {
    /**
     * Client-side state that the constructor does not set; it starts false.
     */
    var isExpand: Boolean = false
}
