package app.signature.viewmodel

/**
 * Told by [StateViewImpl] which state its view moves to.
 */
interface StateViewListener {
    fun onError()
    fun onLoading()
    fun onShow()
    fun onContent()
    fun onEmpty()
    fun onNetworkError()

    /** The state view was put over its target view. */
    fun onAttach(target: android.view.View) {}

    /** The state view was hidden. */
    fun onHide() {}

    /** The empty state for a user without the permission shows. */
    fun onShowNoPermission() {}

    /** The empty state that asks to log in shows. */
    fun onShowLoginEmpty() {}
}

/**
 * A [StateViewListener] whose callbacks do nothing; callers override the states they need.
 */
open class StateViewListenerAdapter : StateViewListener {
    override fun onError() {}
    override fun onLoading() {}
    override fun onShow() {}
    override fun onContent() {}
    override fun onEmpty() {}
    override fun onNetworkError() {}
}
