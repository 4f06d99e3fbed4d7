/*
 * A search action with text, an optional tab type, and a page order that defaults to -1.
 */
package com.melrinex.feature.search

class SearchRequest(
    val text: String,
    val tabType: Int? = null,
    val pageOrder: Int = -1
) : SearchAction
