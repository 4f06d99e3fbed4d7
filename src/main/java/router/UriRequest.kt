package router

import android.content.Context
import android.net.Uri

/**
 * One route request: the target URI, the caller's context (may be null) and the extras the
 * caller put. Every getter looks in the extras first and then in the URI's query, so a value can
 * come either way (Router/RouteBuilder extras or a link's query string). The several names for
 * one getter are the names the handlers use.
 */
class UriRequest(context: Context?, uri: Uri) : AbsUriRequest(context, uri) {

    /** The raw value: the extra, else the query parameter (a String), else null. */
    fun getField(key: String): Any? {
        val value = extras?.get(key)
        if (value != null) return value
        return if (uri.isHierarchical) uri.getQueryParameter(key) else null
    }

    /** The value if it is a T, else null. */
    fun <T> getField(clazz: Class<T>, key: String): T? {
        val value = getField(key) ?: return null
        return if (clazz.isInstance(value)) clazz.cast(value) else null
    }

    /** A string value; numbers and other values give their text form. */
    fun getString(key: String): String? = getField(key)?.let { it as? String ?: it.toString() }

    fun getInt(key: String): Int? = when (val value = getField(key)) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }

    fun getNumber(key: String): Number? = when (val value = getField(key)) {
        is Number -> value
        is String -> value.toIntOrNull() ?: value.toDoubleOrNull()
        else -> null
    }

    fun getBoolean(key: String): Boolean? = when (val value = getField(key)) {
        is Boolean -> value
        is String -> value.toBooleanStrictOrNull()
        else -> null
    }

    /** The extras and query parameters together (extras win). */
    fun getParams(): Map<String, Any?> {
        val params = LinkedHashMap<String, Any?>()
        if (uri.isHierarchical) {
            uri.queryParameterNames.forEach { params[it] = uri.getQueryParameter(it) }
        }
        extras?.let { params.putAll(it) }
        return params
    }

    fun context(): Context? = context

    fun d(): Context? = context

    fun action(): String? = getAction()

    fun path(): String? = getAction()

    // Other names used by the handlers for the getters above.
    fun getAny(key: String): Any? = getField(key)
    fun getExtra(key: String): Any? = getField(key)
    fun h(key: String): Any? = getField(key)
    fun getParameter(key: String): String? = getString(key)
    fun getQueryParameter(key: String): String? = getString(key)
    fun getStringField(key: String): String? = getString(key)
    fun getStringParam(key: String): String? = getString(key)
    fun getStringExtra(key: String): String? = getString(key)
    fun getParam(key: String): String? = getString(key)
    fun optString(key: String): String? = getString(key)
    fun k(key: String): String? = getString(key)
    fun getInteger(key: String): Int? = getInt(key)
    fun getIntField(key: String): Int? = getInt(key)
    fun getIntParam(key: String): Int? = getInt(key)
    fun getIntParameter(key: String): Int? = getInt(key)
    fun <T> getObject(clazz: Class<T>, key: String): T? = getField(clazz, key)
    fun <T> getParam(clazz: Class<T>, key: String): T? = getField(clazz, key)
    fun <T> get(clazz: Class<T>, key: String): T? = getField(clazz, key)
    fun <T> getData(clazz: Class<T>, key: String): T? = getField(clazz, key)
    fun <T> getService(clazz: Class<T>, key: String): T? = getField(clazz, key)
    fun <T> getTypedField(clazz: Class<T>, key: String): T? = getField(clazz, key)
    fun <T> getSerializable(clazz: Class<T>, key: String): T? = getField(clazz, key)
    fun <T> g(clazz: Class<T>, key: String): T? = getField(clazz, key)

    override fun toString(): String = "UriRequest(uri=$uri, action=${getAction()}, extras=${extras?.keys})"

    companion object {
        const val KEY_TITLE = AbsUriRequest.KEY_TITLE
        const val KEY_BUNDLE = AbsUriRequest.KEY_BUNDLE
    }
}
