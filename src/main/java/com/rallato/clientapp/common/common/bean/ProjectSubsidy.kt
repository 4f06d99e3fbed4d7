/*
 * Carries one project's subsidy figures, their limits and ratio, and the province, city and county
 * they apply to, as a bean marked with IApiBean.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Every property is nullable and defaults to null, so a missing value stays null rather than zero
 * or an empty string, and any subset of fields can be supplied.
 */
data class ProjectSubsidy(
    val againMoney: Int? = null,
    val cityCode: String?=null,
    val cityName: String?=null,
    val countyCode: String?=null,
    val countyName: String?=null,
    val first: Double? = null,
    val firstMoney: Double? = null,
    val id: String? = null,
    val maxSubsidyMoney: Double? = null,
    val maxSubsidyregionName: String? =null,
    val minSubsidyMoney: Double? = null,
    val priceDescription: String? =null,
    val projectId: String? = null,
    val provinceCode: String?=null,
    val provinceName: String? = null,
    val regionNum: Int?  = null,
    val subsidyMethod: String? =null,
    val subsidyRatio: Double? = null,
    val subsidyTotal: Int? = null,
    val subsidyType: Int? = null,
    val subsidyChildForBox: SubsidyChildForBox? = null
): IApiBean
