/*
 * Holds a blackAndWhite flag that defaults to 0, plus a Bean subclass that carries it as data.
 */
package com.rallato.clientapp.home.home

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class MournState(val blackAndWhite: Int = 0) : IApiBean {
    class WrapperMMournState(override var data: MournState) : Bean<MournState>()
}
