/*
 * Holds one region's subsidy record, with province, city and county codes and names, money amounts
 * kept as strings, formulas and a nested SubsidyChildForBox, as a serializable value.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to null, with -1 for subsidyType and 0 for
 * first. Under the default Json settings, properties still at their defaults are left out when
 * encoding.
 */
@Serializable
data class Subsidy (
    var projectId: String? = null,
    var provinceCode: String? = null,
    var cityCode: String? = null,
    var countyCode: String? = null,
    var subsidyType: Int = -1,
    var firstMoney: String? = null,
    var againMoney: String? = null,
    var provinceName: String? = null,
    var cityName: String? = null,
    var countyName: String? = null,
    var firstFormula: String? = null,
    var secondFormula: String? = null,
    var firstFormulaName: String? = null,
    var secondFormulaName: String? = null,
    var maxSubsidyMoney: String? = null,
    var priceDescription: String? = null,
    var subsidyMethod: String? = null,
    var subsidyRatio: Double? = null,
    var minSubsidyMoney: String? = null,
    var regionNum: Int? = null,
    var maxSubsidyregionName: String? = null,
    var first: Int = 0,
    val subsidyChildForBox: SubsidyChildForBox? = null
)
