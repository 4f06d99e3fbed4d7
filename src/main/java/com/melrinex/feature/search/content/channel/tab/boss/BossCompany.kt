/*
 * Serializable record of four related-company strings, each defaulting to null so that decoding
 * accepts input with any of their keys missing.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import kotlinx.serialization.Serializable

@Serializable
data class BossCompany(
    val related_company_name: String? = null,
    val related_company_id: String? = null,
    val related_company_prove: String? = null,
    val related_company_reg_capi: String? = null
)
