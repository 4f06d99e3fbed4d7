/*
 * Extension functions on Context that open the short-video screens and other app features. The two
 * video launchers build an explicit Intent to VideoRecyclerActivity and put their arguments in one
 * Bundle stored under the extra "SHORT_PARAM_VIDEO_BUNDLE". The search, customer-service and share
 * functions instead open route URIs through RouteBuilder or Router.open, passing named extras. No
 * state is kept, and each call starts its target straight away.
 */
package com.rallato.clientapp.shortvideo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.gson.JsonElement
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import app.route.RouteBuilder
import app.share4.ShareCallback
import app.share4.ShareChannels
import unnamed.Router

fun Context.startVideoRecycler(resourceId: String?) {
    val intent = Intent(this, VideoRecyclerActivity::class.java)
    val bundle = Bundle()
    bundle.putString(
        "SHORT_PARAM_RESOURCE_ID",
        resourceId
    )
    intent.putExtra("SHORT_PARAM_VIDEO_BUNDLE", bundle)
    // Only this launcher sets SHORT_PARAM_VIDEO_TYPE; startVideoRecyclerWithBean leaves that extra
    // out.
    intent.putExtra("SHORT_PARAM_VIDEO_TYPE", 1)
    startActivity(intent)
}

fun Context.startVideoRecyclerWithBean(resourceId: String?, videoBean: VideoBean?, transitionBundle: Bundle?) {
    val intent = Intent(this, VideoRecyclerActivity::class.java)
    val sdfBundle = Bundle()
    sdfBundle.putParcelable("SHORT_PARAM_VIDEO_BEAN", videoBean)
    sdfBundle.putString(
        "SHORT_PARAM_RESOURCE_ID",
        resourceId
    )
    intent.putExtra("SHORT_PARAM_VIDEO_BUNDLE", sdfBundle)
    // When a transition bundle is given, it is passed as the start options; otherwise the activity
    // starts plainly.
    if (transitionBundle != null) {
        startActivity(intent, transitionBundle)
    } else startActivity(intent)
}

fun Context.openGlobalSearch(hintText: String? = null, channelCode: String? = null, channelName: String? = null, businessSource: String? = null, searchKey: String? = null) {
    // Every argument defaults to null and is still put as an extra.
    RouteBuilder("qzd://app/search/global")
        .setContext(this)
        .putExtra("hintText", hintText)
        .putExtra("channelCode", channelCode)
        .putExtra("channelName", channelName)
        .putExtra("businessSource", businessSource)
        .putExtra("searchKey", searchKey)
        .start()
}


/**
 * The businessSource default is taken from the param actually passed, so a param whose
 * businessCode is "A" sends "A" unless the caller overrides it.
 */
fun Context.openCustomerService(
    param: CustomerH5Param = CustomerH5Param(),
    businessSource: String = param.businessCode,
    sensorElement: JsonElement? = null
) {
    RouteBuilder("qzd://app/qiyukefu/reqCustomerInfoAndSendMsg")
        .setContext(this)
        .putExtra("params", param)
        .putExtra("businessSource", businessSource)
        .putExtra("sensorElement", sensorElement)
        .start()
}

fun Context.showShareDialog(
    shareData: LocalShareData,
    bottomList: List<ShareChannelItem>,
    shareCallback: ShareCallback
) {
    // The top row is always ShareChannels.defaultChannels; callers choose only the bottom row.
    Router.open(
        Uri.parse("qzd://vendor/dialog/shareContent"),
        this,
        "shareData" to shareData,
        "topList" to ShareChannels.defaultChannels,
        "bottomList" to bottomList,
        "shareCallback" to shareCallback
    )
}
