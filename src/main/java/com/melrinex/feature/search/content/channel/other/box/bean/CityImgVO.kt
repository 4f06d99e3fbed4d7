/*
 * Holds a region's province, city and county names and codes, plus an image and a jump link, all
 * nullable.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import kotlinx.serialization.Serializable

/**
 * Null defaults let kotlinx decoding accept missing keys.
 */
@Serializable
data class CityImgVO(
    val provinceCode: String? = null, //省code
    val cityCode: String? = null,//市code
    val provinceName: String? = null, //省名字
    val cityName: String? = null,   //市名字
    val countyName: String? = null,//县名字
    val smallestCityLevel: String? = null,//县级别
    val landmarkUrl: String? = null,//区域图片
    val jumpUrl: String? = null//跳转链接
)
