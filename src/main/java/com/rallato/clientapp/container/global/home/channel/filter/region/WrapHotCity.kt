/*
 * Wraps the hot city list parsed from the hot city response.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import com.rallato.clientapp.common.common.api.bean.BeanList

class WrapHotCity(override var data: List<HotCity>) : BeanList<HotCity>()
