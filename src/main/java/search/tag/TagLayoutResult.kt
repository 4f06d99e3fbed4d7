/*
 * Pairs a list of visible tags with a hasMore flag, marked immutable for Compose.
 */
package search.tag

import androidx.compose.runtime.Immutable

@Immutable
data class TagLayoutResult(val visibleTags: List<Tag>, val hasMore: Boolean)
