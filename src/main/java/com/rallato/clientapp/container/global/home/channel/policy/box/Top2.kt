/*
 * Immutable record for one latest-published entry, whose name, publish time and jump URL the
 * department card shows and opens.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Top2(val top: Int,
                val subClass: String?,
                val publicityId: String?,
                val publishTime: String?,
                val publicityName: String?,
                val jumpUrl: String?) : IApiBean
