package state

import app.signature.viewmodel.StateViewListenerAdapter

/**
 * A state view listener for pages that only care about two moments: the content was shown
 * ([onShowContent], reached through [onContent]) and the user asked to retry ([onRetry]).
 */
open class StateCallback : StateViewListenerAdapter() {
    open fun onShowContent() {}

    open fun onRetry() {}

    override fun onContent() = onShowContent()
}
