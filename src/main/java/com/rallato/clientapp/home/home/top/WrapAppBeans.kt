package com.rallato.clientapp.home.home.top

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Wraps a flat list of cards as the data of a BeanList response.
 */
class WrapAppBeans(override var data: List<AppBean>) : BeanList<AppBean>()
