/*
 * Company entry in which every field is nullable and defaults to null, so any subset may be set.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Region is carried both as codes and as names for province, city and county.
 */
data class BoxCompany(
    val companyName: String? = null,
    val creditCode: String? = null,
    val subsidyMoney: Float? = null,
    val subsidyNum: Int? = null,
    val nameShort: String? = null,
    val logoUrl: String? = null,
    val provinceCode: String? = null,
    val cityCode: String? = null,
    val countyCode: String? = null,
    val provinceName: String? = null,
    val cityName: String? = null,
    val countyName: String? = null,
    val paramsCode: String? = null,
    val jumpUrl: String? = null
) : IApiBean
