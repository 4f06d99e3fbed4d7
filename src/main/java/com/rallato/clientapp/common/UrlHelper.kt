package com.rallato.clientapp.common

import android.net.Uri

/** Small edits of link strings. */
object UrlHelper {

    /** The link with each pair appended as a query parameter (encoded), after those it has. */
    fun appendQueryParameters(url: String, vararg params: Pair<String, String>): String {
        val builder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
