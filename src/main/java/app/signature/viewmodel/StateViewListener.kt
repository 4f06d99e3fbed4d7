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
    fun onShowNoPermission() {}
    fun onShowLoginEmpty() {}
    fun onAttach(target: android.view.View) {}
    fun onHide() {}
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
