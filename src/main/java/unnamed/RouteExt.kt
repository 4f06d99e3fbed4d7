package unnamed

import android.content.Context
import android.net.Uri

/*
 * Uri forms of the Router calls: uri.navigate(context, "key" to value) and the like.
 */

fun Uri.navigate(context: Context? = null, vararg params: Pair<String, Any?>): Any? =
    Router.navigate(this, context, *params)

/** Every response's data goes to the callback, as Any?. */
@JvmName("navigateForAny")
fun Uri.navigate(context: Context? = null, vararg params: Pair<String, Any?>, callback: (Any?) -> Unit) =
    Router.start(this, context, null, params) { callback(it.data) }

/** Every response's data goes to the callback, cast to the type the callback takes. */
@Suppress("UNCHECKED_CAST")
@JvmName("navigateForType")
fun <T> Uri.navigate(context: Context? = null, vararg params: Pair<String, Any?>, callback: (T) -> Unit) =
    Router.start(this, context, null, params) { callback(it.data as T) }

fun Uri.navigateWithParams(context: Context? = null, vararg params: Pair<String, Any?>): Any? =
    Router.navigate(this, context, *params)

fun Uri.navigateWithTag(context: Context?, action: String?, vararg params: Pair<String, Any?>): Any? =
    Router.navigate(this, context, action, *params)

fun Uri.route(context: Context? = null, vararg params: Pair<String, Any?>): Any? =
    Router.navigate(this, context, *params)

/** One extra, given by name: route(context, params = "key" to value). */
fun Uri.route(context: Context?, params: Pair<String, Any?>): Any? =
    Router.navigate(this, context, params)

/** Every response's data goes to onResult. */
fun Uri.routeForResult(context: Context?, params: Pair<String, Any?>, onResult: (Any?) -> Unit) =
    Router.start(this, context, null, arrayOf(params)) { onResult(it.data) }
