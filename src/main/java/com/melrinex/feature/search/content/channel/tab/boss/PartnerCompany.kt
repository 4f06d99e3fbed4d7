/*
 * Serializable partner-company record whose fields all default to null, so any of them may be
 * absent.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import kotlinx.serialization.Serializable

@Serializable
data class PartnerCompany(
    val id: String? = null,
    val name: String? = null,
    val esid: String? = null
)
