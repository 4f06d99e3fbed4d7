package com.rallato.clientapp.container.global.home.channel.filter.industry.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Holds the industry list as the data of a BeanList response.
 */
class WrapIndustry(override var data: List<Industry>) : BeanList<Industry>()
