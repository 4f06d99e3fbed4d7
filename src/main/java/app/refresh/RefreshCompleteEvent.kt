package app.refresh

data class RefreshCompleteEvent(val isRefresh: Boolean, val success: Boolean)
