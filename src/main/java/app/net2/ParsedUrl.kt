/*
 * Parses a URL with java.net.URI and exposes its scheme, authority and path. The query is split
 * into a key-value map. A malformed URL makes the URI constructor throw during construction.
 */
package app.net2

import java.net.URI

class ParsedUrl(url: String) : UrlParts(url) {
    private val uri: URI = URI(url)
    private var queryParams: HashMap<String, String>? = null

    init {
        val query = uri.query
        if (!query.isNullOrEmpty()) {
            queryParams = HashMap()
            for (param in query.split("&")) {
                // For example, a=1 splits to [a, 1], while a= loses its trailing empty part and
                // stores an empty value.
                val kv = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // 空参数（如末尾的&）跳过
                if (kv.isEmpty()) continue
                // A repeated key keeps its last value, and a=b=c stores only b.
                queryParams!![kv[0]] = if (kv.size > 1) kv[1] else ""
            }
        }
    }

    override val scheme: String?
        get() = uri.scheme
    override val authority: String?
        get() = uri.authority
    override val path2: String
        get() = uri.path ?: ""
}
