/*
 * Serializable phone-list payload whose five fields all default to null, so missing keys decode
 * without error.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise.mvvm

import kotlinx.serialization.Serializable

@Serializable
data class EnterprisePhoneBean(
    val phoneList: List<String>? = null,
    val highlight: String? = null,
    val highlightColor: String? = null,
    val appLinkUrl: String? = null,
    val prompt: String? = null
)
