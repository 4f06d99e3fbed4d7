/*
 * Context extensions that open the search, video and web view pages by building a qzd route,
 * adding the arguments as extras and starting it.
 */
package app.scheme

import android.content.Context
import app.route.RouteBuilder

fun Context.openSearch(hintText: String, resultPagePath: String) {
    RouteBuilder("qzd://app/search/mid").setContext(this)
        .putExtra("hintText", hintText)
        .putExtra("resultPagePath", resultPagePath)
        .start()
}

fun Context.openVideo(resourceId: String?, videoType: String?) {
    // Only the exact string "1" picks the digital affair route; null or any other value opens the
    // short video route, with resourceId passed as is.
    if (videoType == "1") {
        RouteBuilder("qzd://app/digitalAffair/open").setContext(this)
            .putExtra("resourceId", resourceId)
            .start()
    } else {
        RouteBuilder("qzd://app/shortVideo/open").setContext(this).putExtra(
            "resourceId",
            resourceId
        ).start()
    }
}

//isOpenScal 控制是否打开放大缩小功能，默认不打开
//isForceIgnoreReceivedTitle ：true 忽略传递的title，使用host; false 以传递的title为准，没有传值就用host
fun Context.openWebView(
    url: String,
    title: String? = "",
    isOpenScal: Boolean = false,
    isForceIgnoreReceivedTitle: Boolean = false
) {
    // putTitle gets the fixed text "openWebView", not the title argument, which goes in as an
    // extra alongside both flags.
    RouteBuilder("qzd://app/bs/open").
    putTitle("openWebView").setContext(this)
        .putExtra("url", url)
        .putExtra("title", title)
        .putExtra("isOpenScal", isOpenScal)
        .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
        .start()
}
