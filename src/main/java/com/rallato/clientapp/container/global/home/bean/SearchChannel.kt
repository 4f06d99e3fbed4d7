/*
 * Describes a search channel through mutable nullable fields. Two channels are equal when type,
 * name, dataType and channelCode match, and limitCode is ignored. A nested class carries a channel
 * list in the BeanList envelope.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

class SearchChannel : IApiBean {

    /**
     * 渠道类型
     */
    var type: Int? = null

    /**
     * 名称
     */
    var name: String? = null

    /**
     * 渠道数据类型
     */
    var dataType: String? = null

    /**
     * 机构 code
     */
    var channelCode: String? = null

    var limitCode: String? = null

    override fun equals(other: Any?): Boolean {
        if (other is SearchChannel) {
            other.let {
                return it.type == type && it.name == name && it.dataType == dataType && it.channelCode == channelCode

            }
        }
        // Reached only when other is not a SearchChannel, so Any's reference check returns false.
        return super.equals(other)
    }

    /**
     * Wraps the channel list response in the shared BeanList envelope.
     */
    class WraperSearchChannel(override var data: List<SearchChannel>) : BeanList<SearchChannel>()
}
