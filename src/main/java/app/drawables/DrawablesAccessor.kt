/*
 * Empty singleton used as the receiver for drawable extension properties such as bg_voice_search.
 */
package app.drawables

object DrawablesAccessor
