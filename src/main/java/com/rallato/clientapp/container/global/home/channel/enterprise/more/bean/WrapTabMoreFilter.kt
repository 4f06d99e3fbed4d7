package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * 更多筛选tab
 */
class WrapTabMoreFilter(data: List<TabMoreFilter>) : BeanList<TabMoreFilter>() {
    /**
     * Narrows the data field inherited from BeanList to a list of TabMoreFilter.
     */
    override var data: List<TabMoreFilter> = data
}
