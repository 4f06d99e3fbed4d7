package com.rallato.clientapp.container.global.home.channel.enterprise

import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.TabMoreFilter

/**
 * 更多筛选相关状态
 */
sealed class EnterpriseFilterState() {
    //没有更多筛选
    class EmptyState : EnterpriseFilterState()
    /** 加载中的状态 **/
    class LoadingState : EnterpriseFilterState()
    /** 筛选列表的状态 **/
    class FilterListState(val moreFilter: List<TabMoreFilter>) : EnterpriseFilterState()
}
