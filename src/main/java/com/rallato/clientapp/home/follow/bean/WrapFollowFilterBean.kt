/*
 * Response wrapper that carries one FollowFilterBean as its data.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.Bean

/**
 * The data field is non-null, so every construction must supply one.
 */
data class WrapFollowFilterBean(
    override var data: FollowFilterBean
) : Bean<FollowFilterBean>()
