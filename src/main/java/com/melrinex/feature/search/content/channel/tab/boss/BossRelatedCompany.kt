/*
 * Deserialized related-company payload; only company has no default, so its key must be present
 * when decoding.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import kotlinx.serialization.Serializable

@Serializable
data class BossRelatedCompany(
    val related_company_prove: String? = null,
    val companyNums: Int? = null,
    val company: List<BossCompany>?
)
