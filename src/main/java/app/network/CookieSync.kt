/*
 * Writes a list of cookie strings into the WebView CookieManager and reads cookies back out.
 * syncCookies is the entry point. For a null or empty list it clears every cookie. Otherwise
 * syncParsedCookies parses each string against the release base URL and skips any that fail to
 * parse or have expired. It stores the cookie, a copy under the shared domain and param_sign
 * cookies through setCookieForDomain, setParamSignCookie and setCookie. Both paths end with flush,
 * so the writes are persisted.
 */
package app.network

import app.debug.UrlConfig
import app.util4.LogUtils
import com.tencent.smtt.sdk.CookieManager
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * X5 WebView Cookie 同步器。
 *
 * 将 Cookie 字符串同步注入到 X5 WebView 的 CookieManager 中，只处理未过期的 Cookie。注入策略：
 * 1. hostOnly → 设置到当前 host
 * 2. 非 hostOnly → 设置到 Cookie 自身的 domain
 * 3. 两种情况都再复制一份到通用域名
 * 4. 为 Cookie 的 domain 和通用域名各注入一个 param_sign cookie，值为传入的参数签名
 *
 * @see SignatureInterceptors
 */
object CookieSync {
    /**
     * 从 X5 WebView CookieManager 读取指定域名的 Cookie 字符串。
     */
    @JvmStatic
    fun getCookie(domain: String?): String? {
        // Cookie acceptance is turned on before the read, as syncCookies also does before writing.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        return cookieManager.getCookie(domain)
    }

    // 把 cookie 复制一份到指定域名
    private fun setCookieForDomain(
        cookieManager: CookieManager,
        cookie: Cookie,
        domain: String
    ) {
        // The copy keeps only name, value, path and, for persistent cookies, expiresAt, with the
        // domain replaced. A session cookie stays a session cookie. Secure and httpOnly are left
        // at the Builder defaults rather than copied.
        cookie.run {
            val newCookie = Cookie.Builder()
                .name(name)
                .value(value)
                .domain(domain)
                .also { if (persistent) it.expiresAt(expiresAt) }
                .path(path)
                .build()
                .toString()

            setCookie(cookieManager, domain, newCookie)
        }
    }

    private fun syncParsedCookies(
        cookieManager: CookieManager,
        cookies: List<String>,
        paramsSig: String
    ) {
        for (cookie in cookies) {
            // The base URL is fetched again on every iteration. It is both the URL each string is
            // parsed against and the key that host-only cookies are stored under.
            val currentHost = UrlConfig.getAppBaseUrl("release")
            val parsedCookie = Cookie.parse(currentHost.toHttpUrl(), cookie)
            // Cookie.parse gives null for malformed strings and for domains that do not match the
            // base URL. A cookie with expiresAt at or before now is skipped too. A list of only
            // expired cookies therefore writes nothing but is still flushed.
            if (parsedCookie == null || parsedCookie.expiresAt <= System.currentTimeMillis()) continue

            LogUtils.log("cookie", "%s", "-parse-x5-->>${parsedCookie.name}; domain=${parsedCookie.domain}")
            // For a host-only cookie, parsedCookie.domain is the base URL's host, so the raw
            // string is stored under the full base URL. Otherwise it goes under the cookie's own
            // domain.
            if (parsedCookie.hostOnly) {
                // 1. hostOnly 的 Cookie 设置到当前 host
                setCookie(cookieManager, currentHost, cookie)
                // 2. 再复制一份到通用域名
                setCookieForDomain(cookieManager, parsedCookie, "cookiehost.example")
            } else {
                setCookie(cookieManager, parsedCookie.domain, cookie)
                setCookieForDomain(cookieManager, parsedCookie, "cookiehost.example")
            }
            // param_sign is keyed by parsedCookie.domain in both branches. For host-only cookies
            // this is the bare host, while the cookie itself was keyed by the full base URL.
            setParamSignCookie(cookieManager, parsedCookie, paramsSig, parsedCookie.domain)
            // 3. 通用域名也注入 param_sign
            setParamSignCookie(cookieManager, parsedCookie, paramsSig, "cookiehost.example")
        }
    }

    /**
     * 为指定域名注入规范化的 param_sign cookie（过期跟随原始 cookie）。
     */
    private fun setParamSignCookie(
        cookieManager: CookieManager,
        parsedCookie: Cookie,
        signValue: String,
        domain: String
    ) {
        // The sign cookie takes the source cookie's path and, when that cookie is persistent, its
        // expiry, so both end together. A session source gives a session param_sign.
        val signCookie = Cookie.Builder()
            .name("param_sign")
            .value(signValue)
            .domain(domain)
            .also { if (parsedCookie.persistent) it.expiresAt(parsedCookie.expiresAt) }
            .path(parsedCookie.path)
            .build()
            .toString()
        setCookie(cookieManager, domain, signCookie)
    }

    private fun setCookie(
        cookieManager: CookieManager,
        domain: String,
        cookie: String
    ) {
        cookieManager.setCookie(domain, cookie, true)
    }

    /**
     * 核心同步方法：将 Cookie 列表同步到 X5 CookieManager。
     *
     * - **cookies 为空**：调用 removeAllCookies 清除后 flush
     * - **cookies 非空**：逐条注入后 flush；开关开启时额外解析 domain 做日志
     */
    @JvmStatic
    fun syncCookies(cookies: List<String>?, paramsSig: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // Null and empty lists both take the clearing branch below.
        if (!cookies.isNullOrEmpty()) {
            // 解析出第一个带 domain 的 Cookie，仅用于打日志
            if (UrlConfig.isTrackingDisabled()) {
                // This pass only builds a domain for the log line. It parses every cookie a second
                // time, and an empty fallback is logged when none has a domain.
                val domain = cookies
                    .map { cookie -> Cookie.parse(UrlConfig.getAppBaseUrl("release").toHttpUrl(), cookie) }
                    .filterNotNull()
                    .firstOrNull { cookie -> cookie.domain.isNotEmpty() }
                    ?.domain
                    ?: ""
                LogUtils.log("cookie", "%s", "-domain--x5-->$domain")
            }
            syncParsedCookies(cookieManager, cookies, paramsSig)
            cookieManager.flush()
        } else {
            // Clears every stored cookie, not just ones written by earlier syncs, with no
            // completion callback, then flushes.
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
        }
    }
}
