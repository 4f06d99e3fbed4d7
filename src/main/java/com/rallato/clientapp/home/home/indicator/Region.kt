/*
 * Holds a region's province, city and country names and codes plus a type, as an API bean.
 */
package com.rallato.clientapp.home.home.indicator

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * All seven fields default to null and take part in data-class equality.
 */
data class Region(
    val province: String? = null,
    /**
     *省份编号
     */
    val provinceId: String? = null,

    val city: String? = null,
    /**
     *城编号
     */
    val cityId: String? = null,
    val country: String? = null,
    /**
     *县编号
     */
    val countryId: String? = null,
    /**
     * 类型
     */
    val positionType: Int? = null
) : IApiBean
