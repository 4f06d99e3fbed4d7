/*
 * Bottom-sheet dialog that offers channels for sharing one image, given either as an http address
 * or a local path. onContentCreated wires the list and the cancel button, then loadShareItems
 * builds the channel list, fills in titles, icons and types from ShareChannels.moreChannels and
 * refreshes the adapter. A tap dismisses the dialog, and onChannelSelected dispatches on the
 * merged title to the WeChat, Moments, Dingding, QQ, in-app forward or system share path. Each
 * path picks URL or file fields by whether imagePath starts with http.
 */
package imageshare

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.debug.LoginGuard
import app.dialog2.BaseDialog
import app.label3.ListLayoutUtil
import app.route.RouteBuilder
import app.share.ShareChannel
import app.share2.DingdingShare
import app.share2.QqShare
import app.share2.WechatMomentsShare
import app.share2.WechatShare
import app.share3.ShareParams
import app.share4.ShareChannels
import app.util4.ImageLoader
import app.util4.ImageSizeUtils
import app.util4.ToastUtils
import app.util4.shareFile
import app.util4.shareText
import cn.sharesdk.framework.Platform
import com.rallato.clientapp.vendor.decoration.GridLayoutItemSpaceItemDecoration
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.clientapp.widget.webview.viewholder.EmailCommonAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import io.reactivex.Observable
import java.io.File

/**
 * 分享图片的BottomDialog
 */
class ShareBottomDialog(private val mContext: FragmentActivity, private val imagePath: String) : BaseDialog(mContext, BaseDialog.DialogStyle.PullFromBottonDialogStyle, 1.0f, -1.0f) {

    /**
     * Each share helper is lazy, so it is built only when its channel is first used.
     */
    private val qqShare by lazy {
        QqShare(
            context,
            R.mipmap.common_icon_share_qq,
            R.string.share_qq
        )
    }
    private val dingdingShare by lazy { DingdingShare(context, R.mipmap.common_icon_share_dingding, R.string.share_dingding) }
    private val wechatShare by lazy { WechatShare(context, R.mipmap.common_company_default_logo, R.string.share_wechat) }
    private val wechatMomentsShare by lazy { WechatMomentsShare(context, R.mipmap.common_company_default_logo, R.string.share_wechat) }
    /**
     * Backing list handed to the adapter; filled in loadShareItems and read by position in the
     * click listener.
     */
    private val shareItems = arrayListOf<ShareChannelItem>()
    private val adapter by lazy { EmailCommonAdapter<ShareChannelItem>(mContext, shareItems) }

    override fun getLayoutId(): Int {
        return R.layout.common_share_pop_bottom_menu_view
    }

    override fun onContentCreated() {
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val spaceHorizontal = context.resources.getDimensionPixelOffset(R.dimen.common_24)
        val spaceVertical = context.resources.getDimensionPixelOffset(R.dimen.common_24)
        recyclerView.addItemDecoration(GridLayoutItemSpaceItemDecoration(0, 0, 0, spaceHorizontal, spaceVertical, spaceHorizontal, 1))
        recyclerView.layoutManager = ListLayoutUtil.createLayoutManager(context, 0)
        // The dialog is dismissed before dispatching; position indexes shareItems, which is the
        // same list the adapter was built with.
        adapter.setOnItemClickListener { _, position ->
            dismiss()
            val shareItem = shareItems[position]
            onChannelSelected(shareItem)
        }
        recyclerView.adapter = adapter
        findViewById<View>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
        loadShareItems()
    }

    private fun loadShareItems() {
        val shareList = ArrayList<ShareChannelItem>()

        // Fixed order: WeChat, Moments, Dingding, QQ, then the in-app channel only for logged-in
        // users, then the system share; a guest sees five entries and a logged-in user six.
        for (shareChannel in arrayOf(ShareChannel.SHARE_WECHAT, ShareChannel.SHARE_WECHAT_CIRCLE_FRIEND, ShareChannel.SHARE_Ding_Ding, ShareChannel.SHARE_QQ)) {
            val shareChannelItem = ShareChannelItem()
            shareChannelItem.item = shareChannel.key
            shareList.add(shareChannelItem)
        }
        // isNotLoggedIn is negated, so the SHARE_QZD entry is added only when a user is logged in.
        if (!LoginGuard.isNotLoggedIn()) {
            run {
                val shareChannelItem = ShareChannelItem()
                shareChannelItem.item = ShareChannel.SHARE_QZD.key
                shareList.add(shareChannelItem)
            }
        }
        run {
            val shareChannelItem = ShareChannelItem()
            shareChannelItem.item = ShareChannel.SHARE_OTHER.key
            shareList.add(shareChannelItem)
        }
        // Appends rather than replaces, so each call adds a further full set of entries.
        shareItems.addAll(shareList)
        mergeLocalInfo(shareItems)
        adapter.notifyDataSetChanged()
    }

    /**
     * Copies title, icon and type from the moreChannels entry with the same item key; an item with
     * no match keeps its existing fields.
     */
    private fun mergeLocalInfo(showList: ArrayList<ShareChannelItem>) {
        for (item in showList) {
            val localShareChanberBean = ShareChannels.moreChannels.find { localShareChanberBean -> localShareChanberBean.item == item.item }
            if (localShareChanberBean != null) {
                item.localTitle = localShareChanberBean.localTitle
                item.localIconResId = localShareChanberBean.localIconResId
                item.type = localShareChanberBean.type
            }
        }
    }

    private fun onChannelSelected(item: ShareChannelItem) {
        // Dispatch is by the display title merged from moreChannels, not by the channel key; a
        // title that matches no branch does nothing.
        when (item.localTitle) {
            "微信" -> { // 分享微信
                shareImageToWechat()
            }
            "朋友圈" -> { // 分享朋友圈
                shareImageToWechatMoments()
            }
            "钉钉" -> { // 分享钉钉
                shareImageToDingding()
            }
            "QQ" -> { // 分享QQ
                shareImageToQq()
            }
            "企知道" -> { // 转发到IM
                // Resolves imagePath to a local file and reads its byte size and dimensions. It
                // then asks the IM route to save the file as an original, non-GIF image; a route
                // result that is not an Observable skips forwarding, and a failure to fetch the
                // file is ignored.
                val disposable = ImageLoader.fetchImagePath(mContext, imagePath).subscribe({ filePath ->
                    val imgWidthAndHeight: Pair<Int, Int> = ImageSizeUtils.getImageSize(filePath!!)
                    val imgDemo = File(filePath)
                    val saveImgResult: Observable<String>? = RouteBuilder("qzd://app/im/saveImage")
                        .putExtra("filePath", filePath)
                        .putExtra("fileSize", imgDemo.length())
                        .putExtra("isOrigin", true)
                        .putExtra("imgWidth", imgWidthAndHeight.first)
                        .putExtra("imgHeight", imgWidthAndHeight.second)
                        .putExtra("isGif", false)
                        .execute().result as? Observable<String>
                    saveImgResult?.let {
                        // The saved image's message id is forwarded as a temporary message; a failed
                        // save shows a toast.
                        val saveDisposable = it.subscribe({ imageMessageId ->
                            RouteBuilder("qzd://app/im/skipToForward")
                                .setContext(mContext)
                                .putExtra("messageId", imageMessageId)
                                .putExtra("isTemp", true)
                                .start()
                        }, { ToastUtils.showShortToast(mContext, "保存失败") })
                        saveDisposable?.bindLifecycle(mContext.lifecycle)
                    }
                }, { })
                // Both subscriptions are bound to the activity lifecycle.
                disposable.bindLifecycle(mContext.lifecycle)
            }
            "其他" -> { // 分享系统
                // The http prefix also matches https; such an address is shared as text, anything
                // else as a file path.
                if (imagePath.startsWith("http")) {
                    mContext.shareText(imagePath, "")
                } else {
                    mContext.shareFile(imagePath)
                }
            }
        }
    }

    /**
     * An address starting with http sets the image URL, anything else the local image path.
     */
    private fun shareImageToDingding() {
        val shareParams = ShareParams.Builder(2).apply {
            if (imagePath.startsWith("http")) {
                setImageUrl(imagePath)
            } else {
                setImagePath(imagePath)
            }
        }.build()
        dingdingShare.share(shareParams)
    }

    private fun shareImageToQq() {
        val shareParams = ShareParams.Builder(2).apply {
            if (imagePath.startsWith("http")) {
                setImageUrl(imagePath)
            } else {
                setImagePath(imagePath)
            }
        }.build()
        qqShare.share(shareParams)
    }

    private fun shareImageToWechat() {
        // Inside apply, a bare imagePath would resolve to the ShareParams property, so
        // this@ShareBottomDialog is needed to read the dialog's constructor argument.
        val shareParams = Platform.ShareParams().apply {
            shareType = Platform.SHARE_IMAGE
            if (this@ShareBottomDialog.imagePath.startsWith("http")) {
                imageUrl = this@ShareBottomDialog.imagePath
            } else {
                imagePath = this@ShareBottomDialog.imagePath
            }
        }
        wechatShare.shareWithImage(shareParams)
    }

    /**
     * Same image parameters as the WeChat path, sent through the Moments helper.
     */
    private fun shareImageToWechatMoments() {
        val shareParams = Platform.ShareParams().apply {
            shareType = Platform.SHARE_IMAGE
            if (this@ShareBottomDialog.imagePath.startsWith("http")) {
                imageUrl = this@ShareBottomDialog.imagePath
            } else {
                imagePath = this@ShareBottomDialog.imagePath
            }
        }
        wechatMomentsShare.shareWithImage(shareParams)
    }
}
