/*
 * Holds FollowContentBean records with integer counters; pages and records have no default and
 * must always be given.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Description:  关注动态首页
 *  
 */
data class FollowContentHomeBean(
    val current: Int = 0,
    val pages: Int,
    val records: List<FollowContentBean>,
    val size: Int = 0,
    val total: Int = 0,
    val expansion: Int = 0
) : IApiBean {
    /**
     * Overrides Bean's data with this type as a var.
     */
    class Wrapper(override var data: FollowContentHomeBean) : Bean<FollowContentHomeBean>()

}
