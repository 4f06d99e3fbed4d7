/*
 * Serves WebView resource requests from unpacked template packages instead of the network.
 * shouldInterceptRequest filters requests with isCacheableRequest, strips the query and fragment,
 * and asks TemplateCacheResolver for the package and its directory. It then maps the URL to a
 * file, either through the package's match rules in findRuleFile or through its location regex in
 * resolveFile. The file is streamed back with a guessed MIME type, CORS headers and any rule
 * headers. Returning null at any step lets the WebView load the request normally.
 */
package web.template

import android.content.Context
import android.os.Build
import app.util4.getFileExtension
import com.ixvavik.h5.cache.MatchRule
import com.ixvavik.h5.cache.TemplateZipApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.net.URLConnection
import java.nio.file.Files

object WebCacheInterceptor {
    private val resolver = TemplateCacheResolver()
    private val gson = Gson()

    /**
     * Subclassing keeps the Map<String, String> type argument available at runtime, so Gson can
     * build the typed map.
     */
    class HeaderMapTypeToken : TypeToken<Map<String, String>>()

    private fun resolveFile(
        pattern: Regex,
        requestUrl: String,
        lastPath: String?,
        dir: File
    ): File {
        if (lastPath.isNullOrEmpty()) {
            return File(dir, "index.html")
        }

        val cleaned = pattern.replace(requestUrl, "")
        // For example, with cleaned "shop/detail" and lastPath "detail", the last "detail" becomes
        // "index.html", giving "shop/index.html". A lastPath with a dot, such as "main.js", keeps
        // the cleaned path unchanged.
        return if (lastPath.indexOf(".") == -1) {
            File(dir, cleaned.lastIndexOf(lastPath).let { i ->
                if (i < 0) cleaned else cleaned.replaceRange(i, i + lastPath.length, "index.html")
            })
        } else {
            File(dir, cleaned)
        }

    }

    private fun findRuleFile(
        zip: TemplateZipApp,
        requestUrl: String,
        dir: File
    ): Pair<File?, MatchRule>? {
        val clearUrl = zip.baseExpRegex!!.replace(requestUrl, "")
        // The first rule whose regex matches the stripped URL wins. fileExp is used as a regex
        // replacement string, so it can refer to groups captured by urlRegex.
        val targetRule = zip.matchRules?.find {
            (it.urlRegex?.containsMatchIn(clearUrl) == true)
        } ?: return null

        var file = try {
            targetRule.urlRegex!!.replace(clearUrl, targetRule.fileExp ?: "")
                .let { File(dir, it) }
        } catch (e: Exception) {
            null
        }

        // If the mapped file is missing, the rule's rewrite path is tried next. The pair can hold
        // a null file; the whole result is null only when no rule matched.
        if (file == null || !file.exists()) {
            file = targetRule.rewrite?.let {
                File(dir, it)
            }
            if (file?.exists() != true) {
                file = null
            }
        }
        return file to targetRule
    }

    private fun isCacheableRequest(request: WebResourceRequest): Boolean {
        val method = request.method.lowercase()
        if (method != "get") {
            return false
        }

        // Requests sending exactly this Accept value are not served from the cache; any other
        // Accept value passes this check.
        if (request.requestHeaders["Accept"] == "application/json, text/plain, */*") {
            return false
        }

        val uri = request.url
        return uri.scheme == "http" || uri.scheme == "https"
    }

    fun shouldInterceptRequest(
        webView: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        if (!isCacheableRequest(request)) {
            request.url.toString()
            return null
        }

        val appContext = webView.context.applicationContext

        // Query and fragment are dropped so the URL maps onto a cached file
        var cleanUri = request.url.takeUnless { it.isOpaque }
        cleanUri = if (cleanUri?.fragment.isNullOrEmpty()) {
            if (cleanUri?.query.isNullOrEmpty()) {
                cleanUri
            } else {
                cleanUri?.buildUpon()?.clearQuery()?.fragment(null)?.build()
            }
        } else {
            cleanUri?.buildUpon()?.clearQuery()?.fragment(null)?.build()
        }

        val requestUrl = cleanUri?.toString()
        val lastSeg = cleanUri?.lastPathSegment

        if (cleanUri == null) {
            return null
        }

        // resolveTemplate returns null for unknown URLs, and the let block also returns null when
        // the package has no directory.
        return resolver.resolveTemplate(appContext, requestUrl!!)?.let { (zip, dir) ->
            if (dir == null) {
                return@let null
            }

            // A null result from findRuleFile becomes (null to null), so it falls into the
            // missing-file check below.
            val (file, rule) = (if (!zip.matchRules.isNullOrEmpty()) {
                findRuleFile(zip, requestUrl, dir)
            } else {
                resolveFile(zip.locationRegex!!, requestUrl, lastSeg, dir) to null
            }) ?: (null to null)

            // Zero-length files are treated as absent, so the request goes to the network.
            if (file == null || !file.exists() || file.length() <= 0L) {
                return@let null
            }

            try {
                val stream = file.inputStream().buffered()
                // Below API 26 the file name is tried first, then the content. The buffered stream
                // supports mark and reset, which guessContentTypeFromStream needs to peek at the
                // bytes without consuming the data served later.
                val mime = if (Build.VERSION.SDK_INT >= 26) {
                    Files.probeContentType(file.toPath())
                } else {
                    URLConnection.guessContentTypeFromName(file.name)
                        ?: URLConnection.guessContentTypeFromStream(stream)
                }

                // The request header map is changed in place and returned as the response headers,
                // so the incoming request headers also appear in the response.
                val headers = request.requestHeaders

                if (mime.isNullOrEmpty()) {
                    if (headers["Content-Type"].isNullOrEmpty() &&
                        file.path.getFileExtension() == "js"
                    ) {
                        headers["Content-Type"] = "text/javascript"
                    }
                }

                headers["Access-Control-Allow-Credentials"] = "true"
                headers["Access-Control-Allow-Methods"] = "GET, POST, PUT, DELETE, HEAD"
                headers["Access-Control-Allow-Origin"] = "*"
                headers["Access-Control-Max-Age"] = "0"

                // Rule headers are parsed from the reHeaders JSON on first use and cached in
                // mRule.headers. A parse failure caches an empty map, so bad JSON is not parsed
                // again. These headers are applied last, so they override any set above.
                rule?.let { mRule ->
                    val resHeaders = mRule.headers ?: mRule.reHeaders?.let { json ->
                        val parsed = try {
                            gson.fromJson<Map<String, String>>(
                                json,
                                HeaderMapTypeToken().type
                            )
                        } catch (e: Exception) {
                            emptyMap()
                        }

                        mRule.headers = parsed
                        parsed
                    }
                    resHeaders?.forEach { (k, v) ->
                        headers[k] = v
                    }
                }

                return WebResourceResponse().apply {
                    data = stream
                    mimeType = mime
                    responseHeaders = headers
                    request.url.toString()
                    file.toString()
                }
            } catch (e: Exception) {
                return@let null
            }
        } ?: run {
            request.url.toString()

            null
        }
    }

    fun hasCachedTemplate(context: Context, url: String): Boolean {
        // Delegates to isTemplateReady, which runs the directory checks without storing a
        // directory on the record.
        return resolver.isTemplateReady(context, url)
    }
}
