/*
 * Wraps a Filter as the mutable data of a Bean response.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapFilter(override var data: Filter) : Bean<Filter>()
