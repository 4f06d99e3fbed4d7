package com.rallato.clientapp.container.webold.select

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Wraps the filter groups so they arrive as the data field of BeanList.
 */
class WrapperMoreFilter(override var data: List<MoreFilter>) : BeanList<MoreFilter>()
