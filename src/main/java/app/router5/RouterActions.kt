package app.router5

import android.content.Context
import android.net.Uri
import android.util.ArrayMap
import app.common.FeedbackNavigator
import app.config.LoginProvider.LoginProviderHelper
import app.route.RouteBuilder
import com.rallato.clientapp.common.openLogin
import unnamed.Router

/**
 * 打开 webView 页面
 * @param isOpenScal 是否支持缩放
 */
fun Context.openWebView(url: String, title: String? = "", isOpenScal: Boolean = false, isForceIgnoreReceivedTitle: Boolean = false) {
    // openWebView and openByType target this same route and differ in their putTitle value and the
    // extras they send.
    RouteBuilder("qzd://app/bs/open")
        .putTitle("openWebView")
        .setContext(this)
        .putExtra("url", url)
        .putExtra("title", title)
        .putExtra("isOpenScal", isOpenScal)
        .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
        .start()
}

/**
 * 根据类型打开页面
 */
fun Context.openByType(
    title: String? = null,
    type: Int,
    data: String? = null
) {
    RouteBuilder("qzd://app/bs/open")
        .putTitle("openByType")
        .setContext(this)
        .putExtra("type", type)
        .putExtra("title", title)
        .putExtra("data", data)
        .start()
}

/**
 * 打开分享弹窗
 */
fun Context.openShareDialog(shareContentJson: String?) {
    // The JSON is passed through unchanged under shareDataJson; a null value is forwarded as null.
    Router.openUri(
        Uri.parse("qzd://vendor/dialog/shareContent"),
        this,
        "shareDataJson" to shareContentJson
    )
}

/**
 * 打开意见反馈页面
 */
fun openFeedback(context: Context, path: String? = null, sceneCode: String? = null) {
    // For a VIP user, the login page opens instead, tagged with businessSource, and the feedback
    // page is never reached.
    if (LoginProviderHelper.provider.isVipUser()) {
        val map = ArrayMap<String, String>()
        map["businessSource"] = "APP综合-反馈"
        context.openLogin(report = map)
        return
    }
    // With no path, the named-argument call leaves the image path at openFeedbackWithImage's own
    // default.
    if (path != null) {
        FeedbackNavigator.openFeedbackWithImage(context, path, sceneCode)
    } else {
        FeedbackNavigator.openFeedbackWithImage(context, sceneCode = sceneCode)
    }
}

/** The share dialog under the object name the risk-collection popup calls. */
object RouterActions {
    fun openShareDialog(context: Context, shareContentJson: String?) = context.openShareDialog(shareContentJson)
}
