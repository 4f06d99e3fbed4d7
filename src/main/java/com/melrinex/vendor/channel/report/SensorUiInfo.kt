/*
 * Holds page and channel descriptors as mutable strings, all empty by default except pageChannel,
 * which starts null.
 */
package com.melrinex.vendor.channel.report

import kotlinx.serialization.Serializable

/**
 * Because every field has a default, decoding accepts input that leaves any of them out.
 */
@Serializable
class SensorUiInfo {
    var pageName = "" // 页面名称

    var pageTitle = ""

    var pageId = "" // 页面ID

    var channelName = "" // 频道名称

    var channelId = "" // 频道ID

    var expertPageSource = "" // 专家页面来源

    var expertModelStyle = "" // 专家模块样式

    var extMsg = "" // 扩展信息

    var refreshPageOrderNo = ""

    var pageChannel: String? = null // 页面频道
}
