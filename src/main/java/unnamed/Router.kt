package unnamed

import android.content.Context
import android.net.Uri
import router.RouterDispatcher
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.router3.ResultCode

/**
 * Calls routes (qzd://app/...) from Kotlin. Each call builds a UriRequest from the URI, the
 * context (may be null), an optional action (what the handler switches on, UriRequest.getAction)
 * and "key" to value extras, hands it to the route's handler and returns the handler's result
 * (RouterResponse.data of its first response, null when it answers later or the route is
 * missing). The calls with callbacks get the handler's responses as they come.
 *
 * The many names are the ones the callers use; calls of one shape do the same thing.
 */
object Router {

    private fun request(uri: Uri, context: Context?, action: String?, params: Array<out Pair<String, Any?>>): UriRequest {
        val extras = HashMap<String, Any?>()
        params.forEach { extras[it.first] = it.second }
        if (action != null) {
            extras[UriRequest.KEY_TITLE] = action
        }
        return UriRequest(context, uri).apply { this.extras = extras }
    }

    private fun execute(uri: Uri, context: Context?, action: String?, params: Array<out Pair<String, Any?>>): Any? =
        RouterDispatcher.execute(request(uri, context, action, params)).data

    /** Sends every response the handler gives to the callback. */
    @JvmStatic
    fun start(uri: Uri, context: Context?, action: String?, params: Array<out Pair<String, Any?>>, callback: UriCallback?) {
        RouterDispatcher.start(request(uri, context, action, params), callback)
    }

    /** Success data goes to onSuccess; any other response to onError with its code and message. */
    private fun startSplit(
        uri: Uri, context: Context?, action: String?, params: Array<out Pair<String, Any?>>,
        onError: (Int, String?) -> Unit, onSuccess: (Any?) -> Unit
    ) {
        start(uri, context, action, params) { response: RouterResponse ->
            if (response.code == ResultCode.SUCCESS) onSuccess(response.data) else onError(response.code, response.message)
        }
    }

    // Calls that return the handler's result.

    fun open(url: Uri, context: Context? = null, vararg params: Pair<String, Any?>): Any? = execute(url, context, null, params)

    @JvmName("openAction")
    fun open(url: Uri, context: Context?, action: String?, vararg params: Pair<String, Any?>): Any? = execute(url, context, action, params)

    /** One extra, given by name: open(uri = .., activity = .., params = "key" to value). */
    @JvmName("openOne")
    fun open(uri: Uri, activity: Context?, params: Pair<String, Any?>): Any? = execute(uri, activity, null, arrayOf(params))

    @JvmName("openPairs")
    fun open(url: Uri, context: Context? = null, pairs: Array<out Pair<String, Any?>>): Any? = execute(url, context, null, pairs)

    fun openUri(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    fun openRoute(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    fun openWithExtra(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    fun openWithParams(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    @JvmName("openWithParamsAction")
    fun openWithParams(uri: Uri, context: Context?, action: String?, vararg params: Pair<String, Any?>): Any? =
        execute(uri, context, action, params)

    fun openByName(uri: Uri, context: Context?, action: String?, vararg params: Pair<String, Any?>): Any? =
        execute(uri, context, action, params)

    fun go(uri: Uri, context: Context?, action: String?, vararg params: Pair<String, Any?>): Any? =
        execute(uri, context, action, params)

    fun dispatch(uri: Uri, context: Context?, action: String?, vararg params: Pair<String, Any?>): Any? =
        execute(uri, context, action, params)

    fun navigate(uri: Uri, context: Context? = null, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    @JvmName("navigateAction")
    fun navigate(uri: Uri, context: Context?, action: String?, vararg params: Pair<String, Any?>): Any? =
        execute(uri, context, action, params)

    fun navigateWithExtras(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    fun navigateWithParams(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    fun navigateForResult(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    @JvmName("navigateForResultNoContext")
    fun navigateForResult(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun navigation(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun request(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun call(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun callWithParams(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    @Suppress("UNCHECKED_CAST")
    fun <T> callRoute(uri: Uri, vararg params: Pair<String, Any?>): T = execute(uri, null, null, params) as T

    @Suppress("UNCHECKED_CAST")
    fun <T> callRouteWithContext(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): T = execute(uri, context, null, params) as T

    fun callForResult(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun routeToObservable(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun getResult(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun resolve(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun newInstance(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun createInstance(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun findTarget(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun close(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    fun route(uri: Uri, vararg params: Pair<String, Any?>): Any? = execute(uri, null, null, params)

    fun route(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): Any? = execute(uri, context, null, params)

    // The same with the result's type given by the caller (an unchecked cast).

    @Suppress("UNCHECKED_CAST")
    @JvmName("routeAs")
    fun <T> route(uri: Uri, vararg params: Pair<String, Any?>): T? = execute(uri, null, null, params) as T?

    @Suppress("UNCHECKED_CAST")
    @JvmName("routeAs")
    fun <T> route(uri: Uri, context: Context?, vararg params: Pair<String, Any?>): T? = execute(uri, context, null, params) as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> get(uri: Uri, vararg params: Pair<String, Any?>): T? = execute(uri, null, null, params) as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> invokeMethod(uri: Uri, action: String?, vararg params: Pair<String, Any?>): T? =
        execute(uri, null, action, params) as T?

    // Calls whose results come through callbacks.

    fun call(uri: Uri, context: Context?, onError: (Int, String?) -> Unit, onSuccess: (Any?) -> Unit) =
        startSplit(uri, context, null, emptyArray(), onError, onSuccess)

    fun openDialog(
        uri: Uri, context: Context?, action: String?, params: Array<out Pair<String, Any?>>,
        onError: (Int, String?) -> Unit, onSuccess: (Any?) -> Unit
    ) = startSplit(uri, context, action, params, onError, onSuccess)

    /** Every response's data goes to the callback (null for one without data). */
    fun openForResult(uri: Uri, context: Context?, vararg params: Pair<String, Any?>, onResult: (Any?) -> Unit) =
        start(uri, context, null, params) { onResult(it.data) }
}
