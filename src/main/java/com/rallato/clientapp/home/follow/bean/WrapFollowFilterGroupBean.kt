package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Response wrapper whose data field holds the filter group list; Bean2 takes no type argument.
 */
data class WrapFollowFilterGroupBean(
    override var data: List<FollowFilterGroupBean>
) : Bean2<FollowFilterGroupBean>()
