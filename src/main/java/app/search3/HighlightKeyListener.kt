/*
 * Highlightable that also receives the search keyword, possibly null, from the list highlight
 * operators in SearchHighlight.
 */
package app.search3

import app.api.Highlightable

interface HighlightKeyListener : Highlightable {
    fun setKeyword(key: String?)
}
