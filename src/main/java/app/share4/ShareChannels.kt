/*
 * Defines the entries a share panel offers, each a ShareChannelItem that pairs an icon resource
 * with the title and key of a ShareChannel constant. defaultChannels holds six share targets in
 * display order. moreChannels holds those same six instances followed by seven action entries.
 * Both lists are built once, on first access, and then cached. Because item objects are shared
 * rather than copied, changing a field on one item changes it in every list that holds it.
 */
package app.share4

import app.share.ShareChannel
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem

object ShareChannels {

    /**
     * Type codes used here: in-app 0, WeChat 1, WeChat moments 2, QQ 3, DingDing 4, other 6; no
     * item uses 5.
     */
    val wechatItem = ShareChannelItem().apply {
        type = 1
        localIconResId = R.mipmap.common_icon_share_wechat
        localTitle = ShareChannel.SHARE_WECHAT.title
        item = ShareChannel.SHARE_WECHAT.key
    }

    val wechatCircleItem = ShareChannelItem().apply {
        type = 2
        localIconResId = R.mipmap.common_icon_share_wechat_moments_colors
        localTitle = ShareChannel.SHARE_WECHAT_CIRCLE_FRIEND.title
        item = ShareChannel.SHARE_WECHAT_CIRCLE_FRIEND.key
    }

    val qqItem = ShareChannelItem().apply {
        type = 3
        localIconResId = R.mipmap.common_icon_share_qq
        localTitle = ShareChannel.SHARE_QQ.title
        item = ShareChannel.SHARE_QQ.key
    }

    val dingDingItem = ShareChannelItem().apply {
        type = 4
        localIconResId = R.mipmap.common_icon_share_dingding
        localTitle = ShareChannel.SHARE_Ding_Ding.title
        item = ShareChannel.SHARE_Ding_Ding.key
    }

    val inAppItem = ShareChannelItem().apply {
        type = 0
        localIconResId = R.mipmap.common_icon_share_rallato
        localTitle = ShareChannel.SHARE_QZD.title
        item = ShareChannel.SHARE_QZD.key
    }

    val otherItem = ShareChannelItem().apply {
        type = 6
        localIconResId = R.mipmap.common_icon_share_others
        localTitle = ShareChannel.SHARE_OTHER.title
        item = ShareChannel.SHARE_OTHER.key
    }

    /**
     * Display order differs from declaration order: DingDing comes before QQ.
     */
    private fun buildDefaultChannels(): ArrayList<ShareChannelItem> {
        return arrayListOf<ShareChannelItem>().also { list ->
            list.add(wechatItem)
            list.add(wechatCircleItem)
            list.add(dingDingItem)
            list.add(qqItem)
            list.add(inAppItem)
            list.add(otherItem)
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so the list is built once even with concurrent first
     * access. The returned ArrayList is mutable, so a caller that adds or removes items changes
     * the cached list for everyone.
     */
    val defaultChannels: ArrayList<ShareChannelItem> by lazy { buildDefaultChannels() }

    /**
     * Reading defaultChannels here triggers its lazy build if needed, giving 6 shared items plus 7
     * new ones, 13 in all. The seven action items never set type, so they keep ShareChannelItem's
     * default.
     */
    private fun buildMoreChannels(): ArrayList<ShareChannelItem> {
        return arrayListOf<ShareChannelItem>().also { list ->
            list.addAll(defaultChannels)
            list.add(ShareChannelItem().apply {
                localIconResId = R.mipmap.common_icon_share_collection
                localTitle = ShareChannel.SHARE_COLLECTION.title
                item = ShareChannel.SHARE_COLLECTION.key
            })
            list.add(ShareChannelItem().apply {
                localIconResId = R.mipmap.common_icon_share_copy_url
                localTitle = ShareChannel.SHARE_COPY_URL.title
                item = ShareChannel.SHARE_COPY_URL.key
            })
            list.add(ShareChannelItem().apply {
                localIconResId = R.mipmap.common_icon_share_refresh_view
                localTitle = ShareChannel.SHARE_REFRESH_VIEW.title
                item = ShareChannel.SHARE_REFRESH_VIEW.key
            })
            list.add(ShareChannelItem().apply {
                localIconResId = R.mipmap.common_icon_share_disclaimer
                localTitle = ShareChannel.SHARE_DISCLAIMER.title
                item = ShareChannel.SHARE_DISCLAIMER.key
            })
            list.add(ShareChannelItem().apply {
                localIconResId = R.mipmap.common_icon_share_search
                localTitle = ShareChannel.SHARE_SEARCH.title
                item = ShareChannel.SHARE_SEARCH.key
            })
            list.add(ShareChannelItem().apply {
                localIconResId = R.mipmap.common_icon_share_customer_service
                localTitle = ShareChannel.SHARE_CUSTOMER_SERVICE.title
                item = ShareChannel.SHARE_CUSTOMER_SERVICE.key
            })
            list.add(ShareChannelItem().apply {
                localIconResId = R.mipmap.common_icon_share_delete
                localTitle = ShareChannel.SHARE_DELETE_REPORT.title
                item = ShareChannel.SHARE_DELETE_REPORT.key
            })
        }
    }

    val moreChannels: ArrayList<ShareChannelItem> by lazy { buildMoreChannels() }
}
