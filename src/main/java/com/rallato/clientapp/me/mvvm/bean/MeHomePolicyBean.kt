/*
 * Holds one page of policy items with paging counters and is a HomeCard; current and records are
 * required, while pages, size and total may be null.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import mehome.HomeCard

/**
 * 个人中心 政策列表
 */
data class MeHomePolicyBean(
    //当前页
    val current: Int,
    //总共多少页
    val pages: Int?,
    //列表记录
    val records: List<MePolicyItemBean>,
    //每页显示条数
    val size: Int?,
    //总共多少条数据
    val total: Int?
) : HomeCard, IApiBean {

    class Wrapper(data: MeHomePolicyBean) : Bean<MeHomePolicyBean>() {
        override var data: MeHomePolicyBean = data
    }
}
