package com.rallato.clientapp.home.home.top

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Wraps a list of card groups as the data of a Bean2 response.
 */
class WrapAppBeanSet(override var data: List<AppBeanSet>) : Bean2<AppBeanSet>()
