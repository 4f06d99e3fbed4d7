/*
 * Observer called when a filter item, possibly null, is selected, and asked, given a permission
 * flag, whether to intercept.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.FilterItem

/**
 * 更多筛选项观察者
 */
interface MoreFilterListener {
    fun onFilterSelected(data: FilterItem?)

    fun interceptPermission(isPermission: Boolean): Boolean
}
