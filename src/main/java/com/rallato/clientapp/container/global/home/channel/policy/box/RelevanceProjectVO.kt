/*
 * Holds one project record as an immutable data class marked with IApiBean, so instances compare
 * by value and can be copied with selected fields changed.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.ProjectSubsidy

/**
 * Every property is nullable except cancelFlag and countyName, so constructing one requires
 * non-null values for those two; projectSubsidy alone has a default, so it may be omitted.
 */
data class RelevanceProjectVO(
    val applyEndTime: String?,
    val applyStartTime: String?,
    val applyStatus: Int?,
    val bodyList: List<Body>?,
    val cancelFlag: Int,
    val certificate: List<String>?,
    val cityCode: String?,
    val cityName: String?,
    val countyCode: String?,
    val countyName: String,
    val departmentName: String?,
    val favourablePolicySimple: String?,
    val marketingFlag: Int?,
    val proBriefIntroduction: String?,
    val projectEightTypeName: String?,
    val projectGrade: Int?,
    val projectId: String?,
    val projectName: String?,
    val projectSubsidy: ProjectSubsidy? = null,
    val projectTypeNew: Int?,
    val provinceCode: String?,
    val provinceName: String?,
    val residueEndTime: String?,
    val subsidyCompanyCount: Int?,
    val suitList: List<String>?,
    val tagList: List<String>?,
    val testEvaluation: Int?,
    val totalSubsidyMoney: Int?
) : IApiBean
