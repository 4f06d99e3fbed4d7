package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * 更多筛选项的包装类
 */
class WrapMoreFilter(data: List<MoreFilter>) : Bean2<MoreFilter>() {
    /**
     * Narrows the data field inherited from Bean2 to a list of MoreFilter.
     */
    override var data: List<MoreFilter> = data
}
