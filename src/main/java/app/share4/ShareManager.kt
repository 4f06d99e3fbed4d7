/*
 * Shares LocalShareData to DingTalk, QQ, WeChat and WeChat Moments, or passes a local image path
 * to shareImage. Each channel method turns shareType into a numeric code, copies title and text,
 * and picks image fields or falls back to defaultImageUrl. It then adds a link from getShareUrl
 * with a channel tag and passes the result to a lazily built channel object. DingTalk and QQ go
 * through ShareParams.Builder, while WeChat and Moments fill Platform.ShareParams and call
 * shareWithImage. A per-channel listener turns the channel's finish or failure into one
 * onShareFinished call on the optional ShareCallback. That call is tagged with the given
 * ShareChannelItem or a ShareChannels default.
 */
package app.share4

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.share2.DingdingShare
import app.share2.QqShare
import app.share2.ShareBase
import app.share2.WechatMomentsShare
import app.share2.WechatShare
import app.share3.ShareParams
import app.util4.shareImage
import cn.sharesdk.framework.Platform
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem

class ShareManager(private val context: Context) {

    /**
     * 默认分享图片
     */
    private val defaultImageUrl =
        "https://public-oss.example/APP/202005/1002054ac705432c9986ad5e1d7f5553.png"


    /**
     * Channels are created on first use, so a manager that only ever shares to one channel builds
     * only that channel object.
     */
    private val qqChannel by lazy {
        QqShare(context, R.mipmap.common_icon_share_qq, R.string.share_qq)
    }


    private val dingTalkChannel by lazy {
        DingdingShare(context, R.mipmap.common_icon_share_dingding, R.string.share_dingding)
    }

    private val weChatChannel by lazy {
        WechatShare(context, R.mipmap.common_company_default_logo, R.string.share_wechat)
    }

    private val momentsChannel by lazy {
        WechatMomentsShare(context, R.mipmap.common_company_default_logo, R.string.share_wechat)
    }

    /**
     * 将shareType转换成对应的code
     */
    private fun shareTypeToCode(shareType: String?): Int {
        // Any other value, including null, maps to 4; for example "IMAGE_TYPE" gives 2 and "LINK"
        // gives 4.
        return when (shareType) {
            "TEXT_TYPE" -> 1
            "IMAGE_TYPE" -> 2
            "WX_MIN_PROGRAM_TYPE" -> 11
            else -> 4
        }
    }

    /**
     * 分享本地图片（imagePath）到系统分享
     */
    fun shareLocalImage(data: LocalShareData) {
        // A null imagePath does nothing, and this path reports to no callback.
        data.imagePath?.let { context.shareImage(it) }
    }

    /**
     * 分享到钉钉
     */
    fun shareToDingTalk(data: LocalShareData, item: ShareChannelItem? = null, itemInterface: ShareCallback? = null) {
        val shareParams = ShareParams.Builder(shareTypeToCode(data.shareType))
        shareParams.setText(data.text)
        shareParams.setTitle(data.title)
        // One set image field is enough: all three are then copied as they are, nulls included,
        // and defaultImageUrl is used only when every image field is empty.
        if (data.imageData != null || !data.imageUrl.isNullOrEmpty() || !data.imagePath.isNullOrEmpty()) {
            shareParams.setImageData(data.imageData)
            shareParams.setImageUrl(data.imageUrl)
            shareParams.setImagePath(data.imagePath)
        } else {
            shareParams.setImageUrl(defaultImageUrl)
        }
        // The tag passed to getShareUrl differs per channel: APPDingTalk here, and APPQQ,
        // APPWeChat and APPMoments in the other methods.
        shareParams.setUrl(data.getShareUrl("APPDingTalk"))
        // Without an item, the DingTalk entry from ShareChannels is what the callback receives.
        dingTalkChannel.share(shareParams.build(), DingTalkShareListener(itemInterface, item ?: ShareChannels.dingDingItem))
    }

    /**
     * 分享到QQ
     */
    fun shareToQq(data: LocalShareData, item: ShareChannelItem? = null, itemInterface: ShareCallback? = null) {
        val shareParams = ShareParams.Builder(shareTypeToCode(data.shareType))
        // Here only imageUrl or imagePath can prevent the fallback to defaultImageUrl, and
        // imageData is never passed on.
        if (!data.imageUrl.isNullOrEmpty() || !data.imagePath.isNullOrEmpty()) {
            shareParams.setImageUrl(data.imageUrl)
            shareParams.setImagePath(data.imagePath)
        } else {
            shareParams.setImageUrl(defaultImageUrl)
        }
        shareParams.setTitle(data.title)
        shareParams.setText(data.text)
        // The share link goes into titleUrl, and only when getShareUrl returns non-null.
        data.getShareUrl("APPQQ")?.let {
            shareParams.setTitleUrl(it)
        }

        qqChannel.share(shareParams.build(), QqShareListener(itemInterface, item ?: ShareChannels.qqItem))
    }

    /**
     * 分享到微信
     */
    fun shareToWeChat(data: LocalShareData, item: ShareChannelItem? = null, itemInterface: ShareCallback? = null) {

        // A finishing or destroyed FragmentActivity ends the call with no callback, while a
        // context that is not a FragmentActivity skips this check and shares anyway.
        val activity = context as? FragmentActivity
        if (activity != null) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }

        // Platform.ShareParams is filled directly here and handed to shareWithImage instead of a
        // built ShareParams.
        val shareParams = Platform.ShareParams()
        shareParams.shareType = shareTypeToCode(data.shareType)
        shareParams.title = data.title
        shareParams.text = data.text
        if (data.imageData != null || !data.imageUrl.isNullOrEmpty() || !data.imagePath.isNullOrEmpty()) {
            shareParams.setImageData(data.imageData)
            shareParams.setImageUrl(data.imageUrl)
            shareParams.setImagePath(data.imagePath)
        } else {
            shareParams.setImageUrl(defaultImageUrl)
        }
        shareParams.setUrl(data.getShareUrl("APPWeChat"))
        // Mini program type, path and user name are each set only when present, so plain shares
        // leave them unset.
        data.miniProgramType?.let {
            shareParams.setWxMiniProgramType(it.toInt())
        }

        data.wxPath?.let { shareParams.wxPath = it }
        data.wxUserName?.let { shareParams.wxUserName = it }
        weChatChannel.shareWithImage(shareParams, WeChatShareListener(itemInterface, item ?: ShareChannels.wechatItem))
    }

    /**
     * 分享到朋友圈
     */
    fun shareToMoments(data: LocalShareData, item: ShareChannelItem? = null, itemInterface: ShareCallback? = null) {
        // Unlike shareToWeChat, this method has no activity-state check and sets no mini program
        // fields.
        val shareParams = Platform.ShareParams()
        shareParams.shareType = shareTypeToCode(data.shareType)
        shareParams.title = data.title
        shareParams.text = data.text
        if (data.imageData != null || !data.imageUrl.isNullOrEmpty() || !data.imagePath.isNullOrEmpty()) {
            shareParams.setImageData(data.imageData)
            shareParams.setImageUrl(data.imageUrl)
            shareParams.setImagePath(data.imagePath)
        } else {
            shareParams.setImageUrl(defaultImageUrl)
        }
        shareParams.setUrl(data.getShareUrl("APPMoments"))
        momentsChannel.shareWithImage(shareParams, MomentsShareListener(itemInterface,
                item ?: ShareChannels.wechatCircleItem))
    }


    /**
     * Each listener reports true on onFinish and false on onFailure, dropping code and errMsg;
     * with a null callback the result is ignored.
     */
    private class DingTalkShareListener(
            private val callback: ShareCallback?,
            private val shareItem: ShareChannelItem
    ) : ShareBase.ShareCallBack {
        override fun onFinish() {
            callback?.onShareFinished(shareItem, true)
        }

        override fun onFailure(code: Int, errMsg: String?) {
            callback?.onShareFinished(shareItem, false)
        }
    }


    private class QqShareListener(
            private val callback: ShareCallback?,
            private val shareItem: ShareChannelItem
    ) : ShareBase.ShareCallBack {
        override fun onFinish() {
            callback?.onShareFinished(shareItem, true)
        }

        override fun onFailure(code: Int, errMsg: String?) {
            callback?.onShareFinished(shareItem, false)
        }
    }


    private class WeChatShareListener(
            private val callback: ShareCallback?,
            private val shareItem: ShareChannelItem
    ) : ShareBase.ShareCallBack {
        override fun onFinish() {
            callback?.onShareFinished(shareItem, true)
        }

        override fun onFailure(code: Int, errMsg: String?) {
            callback?.onShareFinished(shareItem, false)
        }
    }

    private class MomentsShareListener(
            private val callback: ShareCallback?,
            private val shareItem: ShareChannelItem
    ) : ShareBase.ShareCallBack {
        override fun onFinish() {
            callback?.onShareFinished(shareItem, true)
        }

        override fun onFailure(code: Int, errMsg: String?) {
            callback?.onShareFinished(shareItem, false)
        }
    }
}
