package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * 更多筛选项的包装类
 */
class WrapMoreFilter(data: List<MoreFilter>) : BeanList<MoreFilter>() {
    /**
     * Narrows the data field inherited from BeanList to a list of MoreFilter.
     */
    override var data: List<MoreFilter> = data
}
