/*
 * Serializable record of one ranked project with its department, application end time, subsidy and
 * link; every field is nullable.
 */
package com.melrinex.feature.search.content.channel.other.box

import com.melrinex.feature.search.content.channel.tab.policy.bean.Subsidy
import kotlinx.serialization.Serializable

/**
 * Only jumpUrl has no default, so constructor calls must pass it.
 */
@Serializable
data class HotProjectVo(
    val applyEndTime: String? = null,
    val departmentId: String? = null,
    val departmentName: String? = null,
    val projectId: String? = null,
    val projectName: String? = null,
    val projectSubsidy: Subsidy? = null,
    val rank: Int? = null,
    val jumpUrl:String?
)
