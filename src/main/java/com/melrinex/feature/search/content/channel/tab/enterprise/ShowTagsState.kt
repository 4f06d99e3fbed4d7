/*
 * Immutable bundle of tags to show, a show-more flag, and two measured layout sizes.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import androidx.compose.runtime.Immutable
import search.tag.Tag

@Immutable
class ShowTagsState(
    val showTags: List<Tag>,
    val isShowMore: Boolean,
    val measureHeight: Int,
    val moreMeasureWidth: Float,
)
