package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Response wrapper whose data field holds the filter group list; BeanList takes no type argument.
 */
data class WrapFollowFilterGroupBean(
    override var data: List<FollowFilterGroupBean>
) : BeanList<FollowFilterGroupBean>()
