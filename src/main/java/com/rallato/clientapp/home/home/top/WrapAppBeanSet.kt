package com.rallato.clientapp.home.home.top

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Wraps a list of card groups as the data of a BeanList response.
 */
class WrapAppBeanSet(override var data: List<AppBeanSet>) : BeanList<AppBeanSet>()
