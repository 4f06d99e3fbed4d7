package com.rallato.clientapp.container.global.home.channel.filter.region

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Response wrapper whose data holds the hot city list read by RegionViewModel.
 */
class WrapHotCity(override var data: List<HotCity>) : Bean2<HotCity>()
