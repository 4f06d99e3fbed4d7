/*
 * Holds five optional filter entries as one serializable value.
 */
package com.melrinex.feature.search.content.channel.content.report

import kotlinx.serialization.Serializable

/**
 * Fields missing from serialized input decode to their null defaults.
 */
@Serializable
data class Filter(
    val industry_algo: FilterNameAndValue? = null,
    val featured_tag: FilterNameAndValue? = null,
    val page_num: FilterNameAndValue? = null,
    val report_type: FilterNameAndValue? = null,
    val publish_date: FilterNameAndValue? = null,
)
