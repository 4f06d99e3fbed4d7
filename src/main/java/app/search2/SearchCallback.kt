/*
 * Contract for starting a search from text and an integer mode, and for cancelling it.
 */
package app.search2

interface SearchCallback {
    fun search(text: String, searchMode: Int)
    fun cancel()
}
