/*
 * Holds one project record decoded with kotlinx.serialization, with its application window, region
 * codes and names, tags and subsidy figures; it has no logic of its own beyond the generated
 * serializer and data-class members.
 */
package com.melrinex.feature.search.content.channel.other.box

import com.melrinex.feature.search.content.channel.tab.policy.bean.Subsidy
import kotlinx.serialization.Serializable

/**
 * Under default Json settings every property but projectSubsidy must appear in the input, even as
 * null, or decoding fails; a missing projectSubsidy key becomes null.
 */
@Serializable
data class RelevanceProjectVO(
    val applyEndTime: String?,
    val applyStartTime: String?,
    val applyStatus: Int?,
    val bodyList: List<Body>?,
    val cancelFlag: Int?,
    val certificate: List<String>?,
    val cityCode: String?,
    val cityName: String?,
    val countyCode: String?,
    val countyName: String?,
    val departmentName: String?,
    val favourablePolicySimple: String?,
    val marketingFlag: Int?,
    val proBriefIntroduction: String?,
    val projectEightTypeName: String?,
    val projectGrade: Int?,
    val projectId: String?,
    val projectName: String?,
    val projectSubsidy: Subsidy? = null,
    val projectTypeNew: Int?,
    val provinceCode: String?,
    val provinceName: String?,
    val residueEndTime: String?,
    val subsidyCompanyCount: Int?,
    val suitList: List<String>?,
    val tagList: List<String>?,
    val testEvaluation: Int?,
    val totalSubsidyMoney: Int?
)
