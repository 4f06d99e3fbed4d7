/*
 * Wraps a single HomeConfig as the data of a Bean response.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapHomeConfig(override var data: HomeConfig) : Bean<HomeConfig>()
