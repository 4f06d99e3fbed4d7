/*
 * Lets an item rewrite its text through a caller-supplied CharSequence transform.
 */
package app.api

interface Highlightable {
  fun highlight(transform: (CharSequence) -> CharSequence)
}
