/*
 * Holds one company entry decoded with kotlinx.serialization; every field is nullable and defaults
 * to null, so absent keys decode without error, and a styled display text is attached afterwards.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import androidx.compose.ui.text.AnnotatedString
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class BoxCompany(
    /**
     * 公司名称
     */
    val companyName: String? = null,
    /**
     * 信用代码
     */
    val creditCode: String? = null,
    /**
     * 补贴金额
     */
    val subsidyMoney: Float? = null,
    /**
     * 补贴数量
     */
    val subsidyNum: Int? = null,
    /**
     * 简称
     */
    val nameShort: String? = null,
    /**
     * 公司logo
     */
    val logoUrl: String? = null,
    val provinceCode: String? = null,
    val cityCode: String? = null,
    val countyCode: String? = null,
    /**
     * 省
     */
    val provinceName: String? = null,
    /**
     * 市
     */
    val cityName: String? = null,
    /**
     * 区
     */
    val countyName: String? = null,
    val paramsCode: String? = null,
    /**
     * 跳转link
     */
    val jumpUrl: String? = null,
) {
    /**
     * Skipped by serialization, so decoding never sets it; assign it before reading, or the
     * lateinit access throws.
     */
    @Transient
    lateinit var showExtraInfo: AnnotatedString
}
