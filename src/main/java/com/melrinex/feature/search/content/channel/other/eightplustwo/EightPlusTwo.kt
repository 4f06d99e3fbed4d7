/*
 * Holds one serializable search result of links, text and titles, and draws it by passing itself
 * to EightPlusTwoView from the composable viewBuilder override.
 */
package com.melrinex.feature.search.content.channel.other.eightplustwo

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import kotlinx.serialization.Serializable
import app.ui.eightplustwo.EightPlusTwoView

/**
 * Under default Json settings, only the two fields with defaults may be missing from the input.
 */
@Serializable
data class EightPlusTwo(
    val appLink: String?,
    val content: String?,
    val industry: String?,
    val lable: String?,
    val pcLink: String?,
    val title1: String?,
    val title2: String?,
    val industryTitle: String? = null,
    val industryMoreDes: String? = null
) : SearchContentBean() {

    /**
     * Checks only the seven fields that have no default, so industryTitle and industryMoreDes do
     * not affect the result.
     */
    fun isEmpty() = appLink == null && content == null && industry == null && lable == null && pcLink == null && title2 == null && title1 == null

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        EightPlusTwoView(this, modifier)
    }
}
