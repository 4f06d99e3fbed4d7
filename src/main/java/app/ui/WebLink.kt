package app.ui

import android.content.Context
import app.route.RouteBuilder

/**
 * 打开浏览页
 * @param url 链接url
 * @param title 标题
 */
fun Context.openUrl(url: String, title: String? = null) {
    // The title may be null; it is passed through as is.
    RouteBuilder("qzd://app/bs/open")
            .setContext(this)
            .putExtra("url", url)
            .putExtra("title", title)
            .start()
}
