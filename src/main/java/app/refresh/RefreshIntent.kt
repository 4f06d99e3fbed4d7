package app.refresh

data class RefreshIntent(val isRefresh: Boolean, val needCompleteCallback: Boolean)
