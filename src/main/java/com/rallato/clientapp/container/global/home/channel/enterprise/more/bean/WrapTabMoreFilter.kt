package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * 更多筛选tab
 */
class WrapTabMoreFilter(data: List<TabMoreFilter>) : Bean2<TabMoreFilter>() {
    /**
     * Narrows the data field inherited from Bean2 to a list of TabMoreFilter.
     */
    override var data: List<TabMoreFilter> = data
}
