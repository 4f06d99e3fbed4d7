package com.rallato.clientapp.container.global.home.channel.filter.industry.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Holds the industry list as the data of a Bean2 response.
 */
class WrapIndustry(override var data: List<Industry>) : Bean2<Industry>()
