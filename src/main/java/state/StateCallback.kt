package state

import app.signature.viewmodel.StateViewListenerAdapter

/**
 * A state view listener for pages that only care about two moments: the content was shown
 * ([onShowContent], reached through [onContent], or [onShow] when the view is shown with show2 as
 * the global search page does when its search starts, or [onEmpty] when the page shows its empty
 * state for a result with no rows) and the user asked to retry ([onRetry]).
 */
open class StateCallback : StateViewListenerAdapter() {
    open fun onShowContent() {}

    open fun onRetry() {}

    override fun onContent() = onShowContent()

    override fun onShow() = onShowContent()

    override fun onEmpty() = onShowContent()
}
