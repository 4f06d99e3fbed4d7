/*
 * Trampoline activity opened by a push or deep link. It turns the incoming intent data into a
 * route, forwards that route through QZDRouterVendorHandler, and always finishes itself without an
 * animation. A "rallato" link to the IM conversation path also parses the "ext" extra into an
 * ImPushContent, reports a tracking event, and builds the route from that payload. Any other
 * rallato link routes by its host alone, and http(s) links are passed on whole. If no route
 * results, or routing throws, the message page opens instead.
 */
package com.rallato.clientapp.container.router

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import prefs.ConfigStore
import com.google.gson.Gson
import com.rallato.clientapp.common.common.QZDRouterVendorHandler
import com.rallato.clientapp.container.R
import com.rallato.clientapp.container.router.bean.ImPushContent
import com.rallato.clientapp.sensors.SC_EVENT_00044
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.group.ItemType
import unnamed.Router

class RouterPortalActivity : BaseActivity() {

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_router_portal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConfigStore.init(application)
        // Declared outside the try so the catch block can log whatever route had been resolved
        // before the failure.
        var url: String? = null
        try {
            val uri = intent.data
            url = if (uri == null) null
            else if (uri.scheme == "rallato") uri.host?.let {
                val aUrl = uri.path
                if (aUrl == "/android233/im/cvsDetail") {
                    val content = intent.extras?.getString("ext")
                    // The payload is parsed here and again inside resolveUrl. A parse failure
                    // gives null, which skips the report while resolveUrl still falls back to the
                    // bare conversation path.
                    parsePushContent(content)?.let(::reportPush)
                    resolveUrl(content)
                } else it
            }
            else if (uri.scheme == "http" || uri.scheme == "https") uri.toString() else null
            // Returning from inside try still runs the finally block, so this path also closes the
            // portal.
            if (url.isNullOrEmpty()) {
                openMessagePage()
                return
            }

            // 统一添加埋点渠道号 businessSource=PUSH（APP外）
            val noencode = Uri.parse(url)
            // Only absolute web links get the query parameter. Host names and relative IM paths
            // from resolveUrl have no scheme and are forwarded unchanged.
            if (noencode.scheme == "http" || noencode.scheme == "https") {
                url = noencode.buildUpon()
                    .appendQueryParameter("businessSource", "PUSH（APP外）")
                    .build().toString()
            }

            startActivity(
                QZDRouterVendorHandler.createVendorIntent(
                    application,
                    url
                )
            )
        } catch (e: Exception) {
            // The portal always closes itself below, even when routing fails
            Log.e("RouterPortalActivity", "Failed to route push link: $url", e)
            runCatching { openMessagePage() }
                .onFailure { Log.e("RouterPortalActivity", "Failed to open message page", it) }
        } finally {
            // Both branches clear the close animation, so the portal disappears with no
            // transition. API 34 and later use the newer override call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    0,
                    0
                )
            } else {
                overridePendingTransition(
                    0,
                    0
                )
            }
            finish()
        }
    }

    /**
     * 埋点,im推送点击打开事件
     */
    private fun reportPush(push: ImPushContent) {
        // Tracking is skipped only when url, summary and applicationName are all null or empty. A
        // payload with only a name never triggers a report.
        if (push.url.isNullOrEmpty() && push.summary.isNullOrEmpty() && push.applicationName.isNullOrEmpty()) return
        SC_EVENT_00044().apply {
            contentTitle = push.summary       // 消息内容标题
            rouseUrl = push.url          // 唤起url
            businessSource = push.applicationName     //业务来源（应用名称）
            pushTitle = push.name           //推送标题
        }.let { SensorsTracker.track(it, true) }
    }

    private fun resolveUrl(contentStr: String?): String {
        return parsePushContent(contentStr)?.let {
            // A payload url wins. Otherwise the path targets the conversation, using the sender as
            // sessionId for single conversations and the receiver for any other type, URI-encoded.
            // Example: with conversation equal to ItemType.Single.type and from "a b", the result
            // carries sessionId=a%20b.
            it.url ?: "/android233/im/cvsDetail?sessionId=${
                Uri.encode(
                    if (it.conversation == ItemType.Single.type) it.from else it.to
                )
            }&conversation=${it.conversation}"
        } ?: "/android233/im/cvsDetail"
    }

    /**
     * Returns null instead of throwing on malformed JSON. Gson also returns null for null input,
     * so callers treat null as "no usable payload".
     */
    private fun parsePushContent(contentStr: String?): ImPushContent? {
        return try {
            Gson().fromJson(contentStr, ImPushContent::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun openMessagePage() {
        Router.navigate(Uri.parse("qzd://app/im/goToMessage"), this)
    }

}
