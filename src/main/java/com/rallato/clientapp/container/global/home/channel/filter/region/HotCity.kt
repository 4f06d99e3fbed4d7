/*
 * Holds a hot city from the API by name and code along with its province. Only provinceName has no
 * default.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import com.rallato.clientapp.common.common.api.bean.IApiBean

class HotCity(
    val cityName: String? = null,
    val cityCode: String? = null,
    val provinceName: String?,
    val provinceCode: String? = null,
) : IApiBean
