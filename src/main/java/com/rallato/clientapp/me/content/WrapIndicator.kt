package com.rallato.clientapp.me.content

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Wraps a list of Indicator so it can be parsed as a Bean2 whose data is that list.
 */
data class WrapIndicator(
    override var data: List<Indicator>
): Bean2<Indicator>()
