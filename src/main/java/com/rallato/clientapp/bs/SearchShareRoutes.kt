/*
 * These Context extensions open the search pages and the share dialog through the router. Each one
 * builds a single route URI, attaches its arguments as named extras and starts navigation in the
 * same call. None of them keep state between calls.
 */
package com.rallato.clientapp.bs

import android.content.Context
import androidx.core.net.toUri
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import app.route.RouteBuilder
import app.share4.ShareCallback
import unnamed.Router

/** 跳转全局搜索页面 */
internal fun Context.searchGlobal(hintText: String? = null, channelCode: String? = null,
                                  channelName: String? = null, businessSource: String? = null,
                                  searchKey: String? = null) {
    // Every parameter defaults to null, and all five are passed to putExtra, so callers name only
    // the ones they have.
    RouteBuilder("qzd://app/search/global").setContext(this)
            .putExtra("hintText", hintText)
            .putExtra("channelCode", channelCode)
            .putExtra("channelName", channelName)
            .putExtra("businessSource", businessSource)
            .putExtra("searchKey", searchKey)
            .start()
}

/**
 * 跳转Web搜索界面
 */
internal fun Context.searchWeb(searchUrl: String, searchHint: String) {
    RouteBuilder("qzd://app/search/web").setContext(this)
            .putExtra("searchUrl", searchUrl)
            .putExtra("searchHint", searchHint)
            .start()
}

/** 打开分享弹窗 */
internal fun Context.openShareDialog(shareData: LocalShareData,
                                     topList: List<ShareChannelItem>?,
                                     bottomList: List<ShareChannelItem>?,
                                     shareCallback: ShareCallback?) {
    // The share data, both channel lists and the callback are passed as key–value pairs; the lists
    // and the callback may be null.
    Router.navigateWithExtras("qzd://vendor/dialog/shareContent".toUri(),
            this,
            "shareData" to shareData,
            "topList" to topList,
            "bottomList" to bottomList,
            "shareCallback" to shareCallback)
}
