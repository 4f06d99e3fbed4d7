package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 广告位
 */
data class Funny(val advertExhibitDTOList: List<Adv>) : IApiBean
