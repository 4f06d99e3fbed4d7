/*
 * Serializable institution id and name, each null when absent.
 */
package com.melrinex.feature.search.content.channel.tab.brinono

import kotlinx.serialization.Serializable

@Serializable
class PerInstitutionVO (
    val institution_id:String? = null,
    val institution_name:String? = null
)
