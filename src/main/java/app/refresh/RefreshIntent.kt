/*
 * Carries the refresh flag and whether a completion callback is wanted.
 */
package app.refresh

data class RefreshIntent(val refresh: Boolean, val needCompleteCallback: Boolean)
