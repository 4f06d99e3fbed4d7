/*
 * Holds styled Compose text for a total and a related-company name, alongside the raw numeric
 * total.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import androidx.compose.ui.text.AnnotatedString

data class BossRelatedCompanyInfo(
    val totalStr: AnnotatedString,
    val relatedCompanyName: AnnotatedString,
    val total: Int,
)
