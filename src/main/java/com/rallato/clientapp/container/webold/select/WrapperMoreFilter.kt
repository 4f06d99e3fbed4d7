package com.rallato.clientapp.container.webold.select

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Wraps the filter groups so they arrive as the data field of Bean2.
 */
class WrapperMoreFilter(override var data: List<MoreFilter>) : Bean2<MoreFilter>()
