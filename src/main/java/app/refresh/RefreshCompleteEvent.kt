/*
 * Pairs the refresh flag with whether the operation succeeded.
 */
package app.refresh

data class RefreshCompleteEvent(val refresh: Boolean, val success: Boolean)
