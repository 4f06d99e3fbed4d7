/*
 * Declares an empty singleton object in the search drawables package, with no members.
 */
package feature.search.drawables

object DrawableRes {
}
