/*
 * A named group of filters parsed from the response. infos may be null.
 */
package com.rallato.clientapp.container.webold.select

import com.rallato.clientapp.common.common.api.bean.IApiBean

class MoreFilter(val infos: List<Filter>? = null, val name: String? = null) : IApiBean
