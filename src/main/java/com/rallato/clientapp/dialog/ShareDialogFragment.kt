/*
 * Shows share channels in two rows and runs the action of the channel the user taps. The share
 * content and both channel lists are read lazily from the fragment arguments. initView must assign
 * the lateinit views before initData binds the lists to them. A tap goes through onItemSelected:
 * it tells the optional listener, routes by path or by channel key, then dismisses the dialog.
 * Each channel handler reports its outcome through the listener's onShareFinished.
 */
package com.rallato.clientapp.dialog

import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.share.ShareChannel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.dialog.base.BaseAppDialogFragment
import com.rallato.clientapp.dialog.decoration.ShareItemDecoration
import com.rallato.clientapp.dialog.view.ShareDialogLayout
import com.rallato.clientapp.vendor.utils.hide
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.clientapp.widget.webview.dialog.CommonDisclaimerDialog
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle
import network2.HttpClient
import network2.RequestBuilder
import io.reactivex.Observable
import app.ui4.QzdContext
import app.route.RouteBuilder
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import app.share4.ShareCallback
import app.share4.ShareChannels
import app.share4.ShareManager
import app.api.stringOrDefault
import app.util4.NetworkUtils
import app.util4.copyToClipboard
import app.util4.shareText
import util.shortToastIfNotEmpty

class ShareDialogFragment : BaseAppDialogFragment<ShareDialogLayout>() {

    /**
     * Lateinit: assigned only in initView, so touching these views before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var topShareRv: RecyclerView
    private lateinit var bottomShareRv: RecyclerView
    private lateinit var cancelBtn: TextView

    /**
     * Optional; every use is null-safe, so a dialog without a listener still performs its actions
     * and only the callbacks are skipped.
     */
    private var listener: ShareCallback? = null

    /**
     * Lazy, so the arguments are read on first use; missing or unreadable data yields an empty
     * LocalShareData, never null.
     */
    private val shareData: LocalShareData by lazy { createShareData() }
    private val topList: List<ShareChannelItem> by lazy { createTopList() }
    /**
     * Stays null when the "bottomList" argument is absent, and bindItems then hides the bottom
     * row.
     */
    private val bottomList: ArrayList<ShareChannelItem>? by lazy { createBottomList() }

    private val shareHelper: ShareManager by lazy {
        ShareManager(requireContext())
    }

    override fun createContentView(): ShareDialogLayout {
        return ShareDialogLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Relies on initView having run first; both rows are bound from the lazily built lists.
     */
    override fun initData() {
        topShareRv.bindItems(topList)
        bottomShareRv.bindItems(bottomList)
    }

    override fun initView() {
        topShareRv = requireContentView().topShareRv
        bottomShareRv = requireContentView().bottomShareRv
        cancelBtn = requireContentView().cancelBtn
        bottomShareRv.addItemDecoration(ShareItemDecoration(requireContext()))
        cancelBtn.setOnClickListener { dismissAllowingStateLoss() }
    }

    fun setListener(listener: ShareCallback?) {
        this.listener = listener
    }

    @Suppress("DEPRECATION")
    private fun createShareData(): LocalShareData {
        // API 33 added a typed getParcelable overload; older levels use the deprecated untyped
        // call, which is why the warning is suppressed.
        val data = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("shareData", LocalShareData::class.java)
        } else {
            arguments?.getParcelable<LocalShareData>("shareData")
        }
        return data ?: LocalShareData()
    }

    @Suppress("DEPRECATION")
    private fun readChannelList(name: String): ArrayList<ShareChannelItem>? {
        val list = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelableArrayList(name, ShareChannelItem::class.java)
        } else {
            arguments?.getParcelableArrayList<ShareChannelItem>(name)
        }
        // The items in the argument list are changed in place, so the adapters show the local
        // title, icon and type.
        return list?.also {
            fillLocalInfo(it)
        }
    }

    private fun createBottomList(): ArrayList<ShareChannelItem>? {
        // Runs after fillLocalInfo inside readChannelList, so the collected or uncollected title
        // and icon win over the values copied from the local channel.
        return readChannelList("bottomList")?.also {
            markCollectionItem(it)
        }
    }

    private fun createTopList(): List<ShareChannelItem> {
        // Defaults are used only when the key is absent; a passed empty list is kept, and that row
        // is hidden.
        return readChannelList("topList") ?: createDefaultTopItems()
    }

    // Shows the collection entry as collected or not, depending on the shared data
    private fun markCollectionItem(list: ArrayList<ShareChannelItem>?) {
        // Only the first collection item is changed, and the title chosen here is what
        // handleCollection later reads to decide between collecting and uncollecting.
        list?.find { item -> item.item == ShareChannel.SHARE_COLLECTION.key }?.apply {
            if (shareData.isCollect) {
                localTitle = ShareChannel.SHARE_COLLECTED.title
                localIconResId = R.mipmap.common_icon_share_collected
            } else {
                localTitle = ShareChannel.SHARE_COLLECTION.title
                localIconResId = R.mipmap.common_icon_share_collection
            }
        }
    }

    private fun createDefaultTopItems(): List<ShareChannelItem> {
        // With a VIP session the row has 6 entries, with the in-app one fifth; without one it has
        // 5 entries.
        val list = arrayListOf(
            ShareChannels.wechatItem,
            ShareChannels.wechatCircleItem,
            ShareChannels.dingDingItem,
            ShareChannels.qqItem
        )
        // The Rallato IM channel is offered only to VIP sessions and sits just before "other".
        if (AppSessionHolder.provider.isVipUser()) {
            list += ShareChannels.inAppItem
        }
        list += ShareChannels.otherItem
        return list
    }

    private fun RecyclerView.bindItems(list: List<ShareChannelItem>?) {
        // A null or empty list hides the row instead of setting an empty adapter.
        if (list.isNullOrEmpty()) {
            this.hide()
            return
        }

        this.adapter = createItemAdapter(list)
    }

    /**
     * Fills the new adapter's own list in place; that list must be mutable for the cast to
     * succeed.
     */
    private fun createItemAdapter(list: List<ShareChannelItem>) = ShareItemAdapter(::onItemSelected).apply {
        (this.list as MutableList<ShareChannelItem>).apply {
            clear()
            addAll(list)
        }
    }

    /**
     * The click is reported before the action starts, and the dialog is dismissed even when the
     * action only opens another screen or does nothing.
     */
    private fun onItemSelected(item: ShareChannelItem) {
        listener?.onShareClicked(item)
        dispatchItemAction(item)
        dismissAllowingStateLoss()
    }

    private fun dispatchItemAction(item: ShareChannelItem) {
        // A non-blank path takes priority: the item is routed and no default action runs, even if
        // isDoDefaultAction is set.
        item.path?.takeUnless { it.isBlank() }?.let {
            QZDRouterSchemeParser.match2(requireContext(), it, QZDRouterSchemeParser.OperatingExt(QzdContext.createBuilder().setTarget(requireContext()).build()))
            return
        }

        // Keys without a branch here do nothing beyond the click callback and the dismissal.
        if (item.isDoDefaultAction) {
            when (item.item) {
                ShareChannel.SHARE_QZD.key -> shareToIm(shareData, item)
                ShareChannel.SHARE_WECHAT.key -> shareHelper.shareToWeChat(shareData, item, listener)
                ShareChannel.SHARE_WECHAT_CIRCLE_FRIEND.key -> shareHelper.shareToMoments(shareData, item, listener)
                ShareChannel.SHARE_QQ.key -> shareHelper.shareToQq(shareData, item, listener)
                ShareChannel.SHARE_Ding_Ding.key -> shareHelper.shareToDingTalk(shareData, item, listener)
                ShareChannel.SHARE_OTHER.key -> shareToOther(shareData, item)
                ShareChannel.SHARE_COLLECTION.key -> handleCollection(shareData, item)
                ShareChannel.SHARE_COPY_URL.key -> copyShareLink(shareData, item)
                ShareChannel.SHARE_DISCLAIMER.key -> showDisclaimer(shareData, item)
                ShareChannel.SHARE_SEARCH.key -> {
                    // Reached only when path is null or blank, because a non-blank path already
                    // returned above.
                    QZDRouterSchemeParser.match2(requireContext(), item.path.stringOrDefault("/qzd-virtual-path/homeSearch"), null)
                }
            }
        }
    }

    private fun shareToOther(data: LocalShareData, item: ShareChannelItem) {
        // Success is reported before anything is shared, including the case below where nothing is
        // shared.
        listener?.onShareFinished(item, true)

        // Text shares send only the text; other types need a non-null url, otherwise nothing is
        // sent.
        if (data.shareType == "TEXT_TYPE") {
            requireContext().shareText("", data.text ?: "")
            return
        }

        if (data.url != null) {
            requireContext().shareText(data.getShareUrl("APPSystem"), data.title ?: "")
        }
    }

    // Saves the content as an IM message, then opens the forward page for that message
    private fun shareToIm(data: LocalShareData, item: ShareChannelItem) {
        // A non-empty virtualUrl wins over url; for example, virtualUrl "" with url "u" gives "u".
        val url = if (data.virtualUrl.isNullOrEmpty()) data.url else data.virtualUrl
        val imageUrl = data.imageUrl.stringOrDefault("https://cdn.example/APP/202005/1002054ac705432c9986ad5e1d7f5553.png")

        var result: Any? = null
        // Non-text content is saved as a card built from url, icon, title and text; text content
        // is saved as a plain text message.
        if (data.shareType != "TEXT_TYPE") {
            result = RouteBuilder("qzd://app/im/saveCustomCard")
                .putExtra("url", url)
                .putExtra("icon", imageUrl)
                .putExtra("title", data.title)
                .putExtra("desc", data.text)
                .putExtra("summary", data.text)
                .execute().data
        } else {
            result = RouteBuilder("qzd://app/im/saveText")
                .putExtra("content", data.text)
                .execute().data
        }

        (result as? Observable<String>)?.subscribe({ messageId ->
            RouteBuilder("qzd://app/im/skipToForward")
                .setContext(context).putExtra("messageId", messageId).putExtra("isTemp", true)
                .startWithCallback {
                    // Success only when the forward page returns exactly true; null or any other
                    // value counts as a failure.
                    listener?.onShareFinished(item, it.data == true)
                }
        }, { listener?.onShareFinished(item, false) })?.bindToLifecycle(lifecycle)
    }

    private fun handleCollection(data: LocalShareData, item: ShareChannelItem) {
        // Without a resourceId the method returns with no toast and no listener call.
        val resourceId = data.resourceId ?: return
        // Any title other than the collected one means this tap collects; the collected title
        // means it uncollects.
        val doCollect = item.localTitle != ShareChannel.SHARE_COLLECTED.title

        // When offline no request is made and the listener is not called; only the network error
        // toast is shown.
        val msg = if (NetworkUtils.isConnected(requireContext())) {
            requestCollect(doCollect, resourceId, data.title ?: "")
                .subscribe({ postCollectionChange(it) }, { })
                .bindToLifecycle(lifecycle)

            // The toast and the success callback come right away, before the request finishes;
            // request errors are ignored.
            if (doCollect) {
                listener?.onShareFinished(item, true)
                "收藏成功\n可在\"我的-收藏\"查看"
            } else {
                listener?.onShareFinished(item, true)
                "已取消收藏"
            }
        } else {
            "网络错误，稍后再试"
        }

        // context may be null by now, which is why the nullable extension is used.
        context.shortToastIfNotEmpty(msg)
    }

    private fun copyShareLink(data: LocalShareData, item: ShareChannelItem) {
        // Asks getShareUrl with the "copy" tag, while shareToOther uses "APPSystem".
        requireContext().copyToClipboard(data.getShareUrl("copy"), false)
        context.shortToastIfNotEmpty("复制链接成功")

        listener?.onShareFinished(item, true)
    }

    private fun showDisclaimer(data: LocalShareData, item: ShareChannelItem) {
        // The listener is told first, then the disclaimer is shown in the parent fragment manager.
        listener?.onShareFinished(item, true)
        val dialog = CommonDisclaimerDialog.newInstance(data.resourceId)
        dialog.show(parentFragmentManager, "DisclaimerDialog")
    }

    /**
     * Sends collectFlag "1" to collect and "0" to uncollect; network errors become false rather
     * than errors.
     */
    private fun requestCollect(isCollect: Boolean, resourceId: String, word: String): Observable<Boolean> {
        val params = mutableMapOf<String, String>()
        params["collectFlag"] = if (isCollect) "1" else "0"
        params["businessId"] = resourceId
        params["type"] = "5"
        params["word"] = word
        val path = "/qzd-bff-app/qzd/v1/collect/new/collect"
        return HttpClient.toObservable(
            RequestBuilder.requestBody(HttpClient.client(), path, params),
            BooleanBean::class.java
        ).map { it.data }.onErrorReturn { false }
    }

    private fun postCollectionChange(collect: Boolean) {
        // Only a true result posts the change event; false posts nothing.
        if (collect) {
            LiveEventBus.get<Boolean>("Collection_state_change_action").post(true)
        }
    }

    // Copies title, icon and type of the matching local channel onto each passed item
    private fun fillLocalInfo(list: List<ShareChannelItem>?) {
        // Items whose key has no local channel keep their own title, icon and type.
        list?.forEach { item ->
            ShareChannels.moreChannels.find { localItem ->
                item.item == localItem.item
            }?.also {
                item.localTitle = it.localTitle
                item.localIconResId = it.localIconResId
                item.type = it.type
            }
        }
    }
}
