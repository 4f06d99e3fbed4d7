package app.url2

import urlparser.UrlKeyExtractor
import urlparser.UrlParts
import urlparser.parseUrl

open class UrlHolder(private val url: String) {

    private var payload: Any? = null
    /**
     * Parsed once at construction, so a malformed url fails here rather than on first use.
     */
    private val parsedUrl: UrlParts = parseUrl(url)

    /** 从 URL 解析结果中提取的名称。 */
    val displayName: String = UrlKeyExtractor.extract(parsedUrl)

    open fun getPayload(): Any? = payload

    open fun setPayload(payload: Any?) {
        this.payload = payload
    }
}
