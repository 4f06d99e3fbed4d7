package op

/**
 * A presenter as its page sees it: the page hands it over with [Adapter.t2] and calls [detach]
 * when its view goes away.
 */
interface BaseMvpView {
    fun detach()
}
