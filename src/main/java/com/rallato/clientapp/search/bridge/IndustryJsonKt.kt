/*
 * Builds a JSONObject of up to four padded industry codes, each with its name, from an
 * IndustryLevelSelector.
 */
package com.rallato.clientapp.search.bridge

import amount.padWithZeros
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryLevelSelector
import org.json.JSONObject

internal fun IndustryLevelSelector.industryToJson() = JSONObject().apply {
    // Unlike policyIndustryToJson, also returns the level itself, so only a null level ends the
    // build through return@apply. A level with a blank code is skipped, and deeper levels are
    // still written. For example, a blank level 0 with a coded level 1 gives only industryCode2
    // and industryName2.
    levels[0]?.also { industry ->
        industry.industry_code?.takeIf { it.isNotBlank() }?.let {
            put("industryCode1", it.padWithZeros())
            put("industryName1", industry.industry_name)
        }
    } ?: return@apply
    levels[1]?.also { industry ->
        industry.industry_code?.takeIf { it.isNotBlank() }?.let {
            put("industryCode2", it.padWithZeros())
            put("industryName2", industry.industry_name)
        }
    } ?: return@apply
    levels[2]?.also { industry ->
        industry.industry_code?.takeIf { it.isNotBlank() }?.let {
            put("industryCode3", it.padWithZeros())
            put("industryName3", industry.industry_name)
        }
    } ?: return@apply
    levels[3]?.also { industry ->
        industry.industry_code?.takeIf { it.isNotBlank() }?.let {
            put("industryCode4", it.padWithZeros())
            put("industryName4", industry.industry_name)
        }
    } ?: return@apply
}
