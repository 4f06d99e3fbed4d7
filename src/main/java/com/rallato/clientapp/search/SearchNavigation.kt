/*
 * Extension helpers that launch the search screen with its extras, open URLs on the web page
 * route, and start voice recognition, passing the recognized text to callbacks.
 */
package com.rallato.clientapp.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.route.RouteBuilder
import unnamed.navigate

/**
 * Fills the same search extras as startSearchActivity and returns the same intent, leaving the
 * launch to the caller.
 */
fun buildSearchIntent(
    intent: Intent,
    resultPagePath: String,
    searchKey: String?,
    realTimeSearch: Boolean,
    isAlterSoftWindow: Boolean,
    // 是否展示语音搜索弹框
    isShowVoiceDialog: Boolean,
    requestCode: Int,
    firstTimedSearch: Boolean,
    customerCode: String? = null,
    containerPath: String = "/search/CommonSearch", hintText: String? = null,
    isFromHomePage: Boolean = false, sourcePath: String? = null
): Intent = intent.putExtra("resultPagePath", resultPagePath.toUri())
    .putExtra("searchKey", searchKey)
    .putExtra("containerPath", containerPath)
    .putExtra("realTimeSearch", realTimeSearch)
    .putExtra("isAlterSoftWindow", isAlterSoftWindow)
    .putExtra("isShowVoiceDialog", isShowVoiceDialog)
    .putExtra("firstTimedSearch", firstTimedSearch)
    .putExtra("hintText", hintText)
    .putExtra("isFromHomePage", isFromHomePage)
    .putExtra("sourcePath", sourcePath)
    .putExtra("customerCode", customerCode)

fun Context.startSearchActivity(
    intent: Intent,
    resultPagePath: String,
    searchKey: String?,
    realTimeSearch: Boolean,
    isAlterSoftWindow: Boolean,
    requestCode: Int,
    firstTimedSearch: Boolean,
    customerCode: String? = null,
    containerPath: String = "/search/CommonSearch", hintText: String? = null,
    isFromHomePage: Boolean = false, sourcePath: String? = null, isShowVoiceDialog: Boolean? = false
) {
    // resultPagePath is stored as a parsed Uri (a Parcelable), so the receiving screen must read
    // it as a Uri, not a String.
    intent.putExtra("resultPagePath", resultPagePath.toUri())
        .putExtra("searchKey", searchKey)
        .putExtra("containerPath", containerPath)
        .putExtra("realTimeSearch", realTimeSearch)
        .putExtra("isAlterSoftWindow", isAlterSoftWindow)
        .putExtra("firstTimedSearch", firstTimedSearch)
        .putExtra("hintText", hintText)
        .putExtra("isFromHomePage", isFromHomePage)
        .putExtra("sourcePath", sourcePath)
        .putExtra("customerCode", customerCode)
        .putExtra("isShowVoiceDialog", isShowVoiceDialog)

    // A result is requested only for a non-zero requestCode from an Activity, so requestCode 5
    // from a non-Activity context still uses startActivity. The entry animation is applied right
    // after the start call, only for Activities, and 0 leaves the current screen without an exit
    // animation.
    if (requestCode != 0 && this is Activity) {
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
    }
    (this as? Activity)?.overridePendingTransition(R.anim.entry_search_in, 0)
}

/**
 * Uses the same route as openUrl, but sends a title (default empty string, not null) and display
 * flags instead of isLogin.
 */
fun Context.openWebView(
    url: String,
    title: String? = "",
    isOpenScal: Boolean = false,
    isForceIgnoreReceivedTitle: Boolean = false
) {
    RouteBuilder("qzd://app/bs/open").putTitle("openWebView")
        .setContext(this)
        .putExtra("url", url)
        .putExtra("title", title)
        .putExtra("isOpenScal", isOpenScal)
        .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
        .start()
}

/**
 * Opens [url] in the web page; [isLogin] tells the page whether it must ask for a login itself
 * (false when the caller has already required one).
 */
fun Context.openUrl(url: String, isLogin: Boolean = true) {
    RouteBuilder("qzd://app/bs/open").putTitle("openWebView")
        .setContext(this)
        .putExtra("url", url)
        .putExtra("isLogin", isLogin)
        .start()
}

/**
 * Hosts the voice button in this fragment's voice_search_container. The route's result is
 * hard-cast to String, so any other type throws.
 */
fun Fragment.startVoiceSearch(
    click: (String) -> Unit
) {
    "qzd://app/voice/recognition/voiceBtn".toUri().navigate(
        params = *arrayOf("fragment" to this, "id" to R.id.voice_search_container)
    ) {
        click.invoke(it as String)
    }
}

fun Context.startVoiceDialog(
    cancel: () -> Unit,
    result: (String, Int) -> Unit
) {
    "qzd://app/voice/recognition/voiceDialog".toUri().navigate(
        this, params = *arrayOf("businessSource" to "APP首页")
    ) {

        // A Pair result carries the recognized text and its code; anything else means cancelled
        (it as? Pair<*, *>)?.let {
            // Both halves are hard-cast, so a Pair of other types throws rather than cancelling.
            // Because let yields Unit, cancel runs only when the result is not a Pair.
            val text = it.first as String
            val errorCode = it.second as Int
            result.invoke(text, errorCode)
        } ?: run {
            cancel.invoke()
        }
    }
}
