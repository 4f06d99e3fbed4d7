/*
 * Holds a URL, passes it once to createUrl at construction to fix displayName, and carries a
 * mutable untyped payload.
 */
package app.url2

import app.net2.UrlParts
import app.net2.createUrl
import app.net2.format

open class UrlHolder(private val url: String) {

    private var payload: Any? = null
    private val parsedUrl: UrlParts = createUrl(url)

    /** 从 URL 解析结果中提取的名称。 */
    val displayName: String = parsedUrl.format

    open fun getPayload(): Any? = payload

    open fun setPayload(payload: Any?) {
        this.payload = payload
    }
}
