/*
 * Carries a location's province, city and county codes and names, a level string, a landmark URL
 * and a jump URL; every field defaults to null.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class CityImgVO(
    val provinceCode: String? = null,
    val cityCode: String? = null,
    val provinceName: String? = null,
    val cityName: String? = null,
    val countyName: String? = null,
    val smallestCityLevel: String? = null,
    val landmarkUrl: String? = null,
    val jumpUrl: String? = null

) : IApiBean
