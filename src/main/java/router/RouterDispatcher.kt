package router

import android.util.Log
import app.route.RouteCache

/**
 * Hands a request to the handler of its route. The handler runs on the caller's thread.
 */
object RouterDispatcher {
    private const val TAG = "RouterDispatcher"

    /**
     * Calls the route's handler; the callback (may be null) gets what the handler sends. With no
     * handler for the route the callback gets a NOT_FOUND response.
     */
    @JvmStatic
    fun start(request: UriRequest, callback: UriCallback?) {
        val service = RouteCache.getInstance().resolve(request.uri)
        if (service == null) {
            Log.w(TAG, "no handler for ${request.uri}")
            callback?.onResult(RouterResponse.notFound(request))
            return
        }
        service.call(request, callback)
    }

    /**
     * Calls the route's handler and returns the first response it sends before returning. A
     * handler that answers only later (after a dialog, a page) gives an EMPTY response here.
     */
    @JvmStatic
    fun execute(request: UriRequest): RouterResponse {
        var first: RouterResponse? = null
        start(request) { if (first == null) first = it }
        return first ?: RouterResponse.empty()
    }
}
