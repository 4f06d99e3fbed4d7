/*
 * Builds route requests for the search, resource, web page and home AI screens, each by filling a
 * RouteBuilder or Router call with extras under fixed key names and starting it from the receiving
 * Context.
 */
package app.router2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.route.RouteBuilder
import app.util4.JsonUtils
import com.rallato.clientapp.home.bean.ResourceManagerVO
import unnamed.Router


fun Context.buildSearchIntent(
    hintText: String? = null,
    channelCode: String? = null,
    channelName: String? = null,
    businessSource: String? = null,
    searchKey: String? = null,
    firstTimedSearch: Boolean? = false,
    isAlterSoftWindow: Boolean? = true,
    isShowVoiceDialog: Boolean? = false
): Intent {
    // The route is executed rather than started, and its result is cast to Intent, which throws if
    // the route yields anything else.
    val intent = RouteBuilder("qzd://app/search/getGlobalIntent").setContext(this)
        .putExtra("hintText", hintText)
        .putExtra("channelCode", channelCode)
        .putExtra("channelName", channelName)
        .putExtra("businessSource", businessSource)
        .putExtra("searchKey", searchKey)
        .putExtra("firstTimedSearch", firstTimedSearch)
        .putExtra("isAlterSoftWindow", isAlterSoftWindow)
        .putExtra("isShowVoiceDialog", isShowVoiceDialog)
        .execute().intent as Intent
    return intent
}


private fun Context.openDigitalResource(resourceManagerVO: ResourceManagerVO) {
    RouteBuilder("qzd://app/digitalAffair/open").setContext(this)
        .putExtra("resourceId", resourceManagerVO.id)
        .start()
}

private fun Context.openShortVideo(
    resourceManagerVO: ResourceManagerVO,
    transitionName: String?,
    transitionBundle: Bundle?
) {
    val builder = RouteBuilder("qzd://app/shortVideo/open").setContext(this)
    // Search results and items whose fromPage is not 1 are opened by id alone; otherwise the full
    // object is serialized to JSON and sent along with the transition bundle and name.
    if (resourceManagerVO.isSearchModel || resourceManagerVO.fromPage != 1) {
        builder.putExtra("resourceId", resourceManagerVO.id)
    } else {
        builder.putBundle(transitionBundle)
            .putExtra("videoBeanJsonStr", JsonUtils.toJson(resourceManagerVO))
            .putExtra("transitionName", transitionName)
    }.start()
}

fun Context.openResource(
    resourceManagerVO: ResourceManagerVO,
    transitionName: String?,
    transitionBundle: Bundle?
) {
    // Only the value 1 selects the digital route; 0 and every other value fall through to the
    // short video route.
    when (resourceManagerVO.isDigitalVideo) {
        1 -> {
            openDigitalResource(resourceManagerVO)
        }
        else -> {
            openShortVideo(resourceManagerVO, transitionName, transitionBundle)
        }
    }
}

fun Context.openWebPage(url: String, title: String?) {
    RouteBuilder("qzd://app/bs/open")
        .setContext(this)
        .putExtra("url", url)
        .putExtra("title", title)
        .start()
}

/**
 * 打开网页
 *
 * @param url 网址  @param title 标题
 */
fun Context.openOptimizedWebPage(url: String, title: String?) {
    RouteBuilder("qzd://app/bs/open")
        .putTitle("openOptimizeLoadWebView")
        .setContext(this)
        .putExtra("url", url)
        .putExtra("title", title)
        .start()
}
fun Context.openHomeAiFragment(show:Boolean,url:String? = null,clearUrl:Boolean = false){
    // url may be null and is passed through as jumpUrl alongside the show and clearUrl flags.
    Router.open(
        Uri.parse("qzd://app/voice/showHomeAiFragment"),this, "show" to show,
        "jumpUrl" to url, "clearUrl" to clearUrl)
}
