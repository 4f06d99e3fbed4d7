/*
 * Holds a region returned by the API: province, city and country names, each with an id, plus a
 * position type. Every field is nullable and defaults to null.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class DefaultRegion(
    val province: String? = null,
    val provinceId: String? = null,
    val city: String? = null,
    val cityId: String? = null,
    val country: String? = null,
    val countryId: String? = null,
    val positionType: Int? = null,
) : IApiBean
