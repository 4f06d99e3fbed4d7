/*
 * Immutable value pair of a search key string and an integer mode, compared by value.
 */
package search

data class VoiceSearchResultInfo(
    val searchKey: String,
    val searchMode: Int
)
