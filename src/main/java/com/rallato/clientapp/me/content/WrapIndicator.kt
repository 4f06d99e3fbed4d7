package com.rallato.clientapp.me.content

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Wraps a list of Indicator so it can be parsed as a BeanList whose data is that list.
 */
data class WrapIndicator(
    override var data: List<Indicator>
): BeanList<Indicator>()
