package com.rallato.clientapp.home.home.top

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Wraps a flat list of cards as the data of a Bean2 response.
 */
class WrapAppBeans(override var data: List<AppBean>) : Bean2<AppBean>()
