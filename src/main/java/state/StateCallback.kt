package state

import app.signature.viewmodel.StateViewListenerAdapter

/**
 * A state view listener for pages that only care about two moments: the content was shown
 * ([onShowContent], reached through [onContent], or [onShow] when the view is shown with show2 as
 * the global search page does when its search starts) and the user asked to retry ([onRetry]).
 */
open class StateCallback : StateViewListenerAdapter() {
    open fun onShowContent() {}

    open fun onRetry() {}

    override fun onContent() = onShowContent()

    override fun onShow() = onShowContent()
}
