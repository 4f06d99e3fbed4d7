package com.rallato.clientapp.container.global.home.channel.report.more

import com.rallato.clientapp.container.global.home.channel.report.more.input.FilterBean

/**
 * <p>筛选项回调接口 </p>
 */
interface FilterListener {

    /**
     * 条件更新时刷新筛选项
     * @param type      筛选类型
     * @param inputFilter   User选中的条件
     */
    fun onFilterSelected(type: String, inputFilter: List<FilterBean>?)
}
