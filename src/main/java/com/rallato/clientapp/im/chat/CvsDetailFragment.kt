/*
 * Runs a chat conversation screen: it shows one session's message list, its title bar and its
 * input bar, and passes user actions on to mPresenter. The setup order matters. onBeforeCreate
 * reads the locate extras, and onInit builds the presenter or removes the fragment. Then initView
 * binds the views, initListener wires listeners and LiveData observers, and initData starts the
 * first query. Presenter callbacks such as showMessageList, onNewMessage and onMessageRefresh feed
 * beans through addMessages, appendMessageBean and insertMessageBean. These keep
 * messageAdapter.datas ordered, set each bean's needShowTime, and are followed by adapter notify
 * calls. Shared fields such as hasMoreAfter, the unread and new-message anchors, restoreStatus and
 * the first-draw flags tie paging, reminders and deferred activity results together. The nested
 * helper classes hold the fragment only through a WeakReference.
 */
package com.rallato.clientapp.im.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcel
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountCache
import al.RecyclerViewHelper
import app.util.requestCameraPermission
import app.util.requestLocationPermission
import app.util.requestPermission
import app.util.requestStoragePermission
import app.util.requestSdcardPermission
import event.SingleFaceGroupChangeEvent
import widget.loading.CenterLoadingDialog
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.registerBroadcastReceiver
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.api.bean.MsgTagBean
import com.rallato.clientapp.im.api.bean.ObSilentBean
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.im.chat.bean.ImMsgBaseBean
import com.rallato.clientapp.im.chat.bean.ImMsgSpanColor
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.chat.bean.MsgReminderBean
import com.rallato.clientapp.im.chat.bean.SoundMsgBean
import com.rallato.clientapp.im.chat.bean.TipBean
import com.rallato.clientapp.im.chat.bean.TwoColumnTipMsgBean
import com.rallato.clientapp.im.common.ImTitleLayout
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.im.common.ImageDataSource
import com.rallato.clientapp.im.databinding.FragmentCvsDetailBinding
import com.rallato.clientapp.im.faceEditor.FaceManageActivity
import com.rallato.clientapp.im.forward.bean.ForwardCompareTargetBean
import com.rallato.clientapp.im.forward.bean.ForwardDialogContactBean
import com.rallato.clientapp.im.forward.dialog.ForwardDialog
import com.rallato.clientapp.im.group.GroupDetailsActivity
import com.rallato.clientapp.im.group.GroupMembersActivity
import com.rallato.clientapp.im.group.bean.AtBean
import com.rallato.clientapp.qim.api.common.bean.QPermission
import com.rallato.clientapp.qim.api.common.bean.QUserIdPart
import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo
import com.rallato.clientapp.qim.api.msg.MsgRepository.MsgQueryOp as MsgListQueryOp
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomItem
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.NetWorkStateReceiver
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.clientapp.vendor.utils.setupDefault
import com.rallato.clientapp.widget.dialog.ConfirmDialogHelper
import com.rallato.clientapp.widget.richtextview.IEmoticonsKeyBoardOperation
import com.rallato.clientapp.widget.richtextview.XhsEmoticonsKeyBoard
import com.rallato.clientapp.widget.richtextview.adpater.BigEmoticonsAdapter
import com.rallato.clientapp.widget.richtextview.adpater.BigEmoticonsAndTitleAdapter
import com.rallato.clientapp.widget.richtextview.data.EmoticonEntity
import com.rallato.clientapp.widget.richtextview.data.EmoticonPageSetEntity
import com.rallato.clientapp.widget.richtextview.data.PageSetEntity
import com.rallato.clientapp.widget.richtextview.utils.SimpleCommonUtils
import com.rallato.photopicker.PhotoPickerBuilder
import com.rallato.photopicker.PickMode
import com.rallato.recoder.bean.LocalMediaInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.router.forwardMessage
import face.FaceGroupType
import audio.AudioPlayer
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import app.popup.BubblePopup
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.signature.viewmodel.StateViewImpl
import k5.KvStore
import l4.ErrorLogger
import app.model.UiData
import app.model.UiDataSource
import app.util4.AppForegroundMonitor
import app.util4.ClickGuard
import app.util4.KeyboardUtils
import app.util4.LogUtils
import app.util4.NetworkUtils
import app.util4.dialPhone
import app.util3.ScreenUtils
import app.util.DensityUtils
import app.util4.ToastUtils
import app.userinfo.TimUserInfo
import app.menu.MenuDialog
import app.menu.GenericMenuItemCallBack
import app.menu.MenuItem
import app.menu.ConfirmCallback
import app.listitem2.fragmentViewModel
import app.imchat.ImMsgListWrapper
import app.filepicker.pickFiles
import org.json.JSONException
import org.json.JSONObject
import os.BadgeUtil
import app.event.ViewMessage
import app.event.ChatMessageListener
import com.rallato.clientapp.im.group.GroupTypeTags
import app.event.MsgMenuHost
import com.rallato.clientapp.widget.imagepreview.ImageItem
import app.chat.bubble.PhotoPopup
import app.meta.RxSchedulers
import unnamed.Router
import api.QimSdk
import app.media.picker.MediaItem
import app.media.picker.MediaType
import x4.AsstGuideHelper
import bean.SessionType
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import com.rallato.clientapp.widget.R as WidgetR

/**
 * @Class: CvsDetailFragment
 * @Description: 聊天界面
 */
class CvsDetailFragment : BaseMVPFragment<ChatViewContract>(), ChatView, ChatMessageListener, IEmoticonsKeyBoardOperation,
    MsgMenuHost, XhsEmoticonsKeyBoard.RecommendPhotoListener, ImageDataSource.OnImageLoadedListener, UiDataSource {

    /**
     * Set in onSessionDetailLoaded. showMessageList reads it to decide whether the assistant guide
     * view appears, so the guide stays hidden until session details have arrived.
     */
    private var sessionType: SessionType? = null
    /**
     * Time of the last list load or appended message. 0 means nothing has loaded yet: loadMessages
     * then also shows the click mask, and both checkSessionTimeout and the network listener skip
     * onClearHistory.
     */
    private var lastActivityTime = 0L
    /**
     * Message ids joined by "&", read from the "messageId" extra and consumed by the forward
     * logic. It is set back to null once a forward succeeds or the forward-dialog branch has run,
     * so the same ids are not forwarded twice.
     */
    private var messageIdStr: String? = null
    /**
     * Read from the "isTempMsg" extra. It picks sendMessagesToSessionsAll over
     * sendMessagesToSessions in onSessionInfoUpdated and is passed on to ForwardDialog.
     */
    private var isTempMsg = false
    /**
     * Message to centre the list on. It is copied from the msgTag extra or set by jumpToMessage,
     * and cleared after an MSG_CENTER result, so later loads do not re-centre.
     */
    private var mLocationMessageId: QMessageIdInfo? = null
    private var mForwardDialog: ForwardDialog? = null
    /**
     * Cleared again by onListLoaded and by onMessageListQuery.
     */
    private var restoreStatus = false // 页面重建后，消息列表加载完成前暂缓处理页面返回结果
    /**
     * An activity result held back while restoreStatus is true. onListLoaded runs it once and then
     * drops it.
     */
    private var tempTextRunnable: Runnable? = null
    private lateinit var binding: FragmentCvsDetailBinding
    private lateinit var rvContent: RecyclerView
    private lateinit var ek_bar: XhsEmoticonsKeyBoard
    private lateinit var im_title: ImTitleLayout
    private lateinit var chat_mask_view: View
    private lateinit var progress_bar: ProgressBar
    private lateinit var chat_click_mask_view: View
    /**
     * One-second login poll started by startClock. It is null whenever no poll is running, which
     * is how startClock avoids starting a second one.
     */
    private var tickSubscription: Disposable? = null
    /**
     * Set when the first masked MSG_LOCAL_LAST batch is added. A later batch that arrives before
     * the first draw finishes is then parked in pendingList instead of being drawn.
     */
    private var isFirstDrawStarted = false
    /**
     * Set by checkDrawFinished once the first screen is fully drawn at the bottom. After that, a
     * further undrawn batch is appended straight away.
     */
    private var isFirstDrawFinished = false
    /**
     * Batch that arrived while the first screen was still drawing. checkDrawFinished appends it
     * and clears it to null.
     */
    private var pendingList: List<ImMsgBaseBean>? = null
    /**
     * Becomes true after the first voice-to-text request, and stays true. onDestroy then calls the
     * recognition close route.
     */
    private var isVoiceToText = false
    /**
     * Part of a two-step scroll: scrollToEnd sets it for targets below the viewport, and the
     * scroll listener then finishes the move with scrollToEndPosition once scrolling goes idle.
     */
    private var isGoBottom = false
    /**
     * Index where onReceiptTimestampUpdated resumes its scan, so messages already marked read are
     * not visited again.
     */
    private var hasReadCount = 0
    /**
     * Newest image reported by the image data source. recommendPhoto offers it in a popup.
     */
    private var mImageItem: ImageItem? = null
    private var mPhotoPopup: PhotoPopup? = null
    /**
     * Gate for unreadAnchor(): while it is false, the unread reminder logic sees no anchor.
     */
    private var isUnreadAnchorEnabled = true
    /**
     * Group-chat position the user had read up to. setupGroupReminder sets it, and
     * updateAnchorVisibilityNow clears it once that position has been scrolled into view.
     */
    private var unreadAnchorId: QMessageIdInfo? = null
    /**
     * First message from others received while the user is away from the bottom. onNewMessage sets
     * it, and updateAnchorVisibilityNow clears it once it has been seen.
     */
    private var newMsgAnchorId: QMessageIdInfo? = null
    /**
     * True when newer messages exist beyond the loaded window, for example in locate mode. While
     * it is true, onNewMessage does not append, and the function bar reloads the latest page
     * instead of just scrolling.
     */
    private var hasMoreAfter = false
    /**
     * Search term for highlighting the located message. It is cleared after the MSG_CENTER result.
     */
    private var searchKey = ""
    /**
     * Created on first use with throttling enabled. onDestroy disables the throttling.
     */
    private val mMessageAdapter by lazy {
        BaseAdapter<ImMsgBaseBean>(mViewHolderHelper = ViewHolderHelper(mQZDContext)).enableThrottle(true)
    } //消息列表适配器
    /**
     * The bubble menu is inflated only when a message menu is first shown.
     */
    private val menuPopup by lazy { createMenuPopup() }
    private val menuAdapter by lazy { BaseAdapter<MenuBean>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }
    /**
     * Added to AppForegroundMonitor in initListener and removed in onDestroy, so the two calls
     * must stay paired.
     */
    private val eventListener by lazy { CvsDetailFragmentForegroundListener(this) }
    /**
     * Passed by WithdrawMenuHandler to the presenter together with the message id.
     */
    val msgHelper by lazy { StateViewImpl(requireContext(), true, false, true) }
    /** The presenter, for the dialog and menu listeners outside this class. */
    val presenter: ChatViewContract get() = mPresenter
    /**
     * Shown during voice-to-text conversion and dismissed by either router callback.
     */
    private val mLoadingDialog by lazy { CenterLoadingDialog(requireContext()) }
    /**
     * Target of the second scroll step. It is -1 until scrollToEnd stores a position below the
     * viewport.
     */
    private var scrollToEndPosition = -1
    /**
     * Dismisses the recommended-photo popup 10 s after it appears. onDestroy removes its pending
     * messages.
     */
    private val mCheckHandler by lazy { DismissHandler(this) }
    private var isNewMsgAnchorEnabled = true

    /**
     * The single access point to the lazily built adapter. Every list method reads datas through
     * it.
     */
    private val messageAdapter: BaseAdapter<ImMsgBaseBean>
        get() = mMessageAdapter

    /**
     * Runs before onInit. It records whether the fragment is being restored and, when a msgTag
     * extra is present, copies out its first location id and its search key. An empty
     * locationMessageIdInfos list throws IllegalArgumentException and stops creation.
     */
    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        restoreStatus = savedInstanceState != null
        val msgTagBean = mQZDContext.getExtra<Any>("msgTag") as MsgTagBean?
        if (msgTagBean != null) {
            // Writes the id into a Parcel and reads it back through CREATOR, so mLocationMessageId
            // is a separate instance built from the parcelled fields, not the object held in the
            // extra.
            val p = Parcel.obtain()
            val qMsgIndex1 = msgTagBean.locationMessageIdInfos.firstOrNull()
                ?: throw IllegalArgumentException("error locationMessageIdInfos")
            qMsgIndex1.writeToParcel(p, 0)
            p.marshall()
            // Writing leaves the read position at the end of the data, so without this rewind
            // createFromParcel would read from the end instead of the start.
            p.setDataPosition(0)// 注意这一句
            mLocationMessageId = QMessageIdInfo.CREATOR.createFromParcel(p)
            p.recycle()
            searchKey = msgTagBean.searchKey
        }
    }

    /**
     * Replaces the bean in place when it is already listed, or appends it; then the tip card may
     * be refreshed for it.
     */
    override fun onMessageRefresh(it: ImMsgBaseBean, payLoad: Any?) {
        appendMessage(it, payLoad)
        handleTipCard(it)
    }

    /**
     * Swaps in the new bean only if an equal one is already listed; unknown beans are ignored. The
     * "download_progress" payload lets the holder apply a partial update instead of a full rebind.
     */
    override fun onMessageAdded(msgBaseBean: ImMsgBaseBean) {
        updateMessage(msgBaseBean)
        messageAdapter.notifyDataItemChanged(msgBaseBean, "download_progress")
    }

    /**
     * Merges a query result into the list according to the query direction, then updates paging
     * switches, runs onListLoaded after layout and may show the assistant guide. Every branch
     * ignores an empty result except MSG_CENTER, which clears the locate state regardless.
     */
    override fun showMessageList(sessionInfo: QSessionInfo, data: ImMsgListWrapper, msgListQueryOp: MsgListQueryOp) {
        lastActivityTime = System.currentTimeMillis()
        val messages = data.list
        when (msgListQueryOp) {
            // Older page: insertMessageBean puts message i at index i, so the batch keeps its
            // order above the existing items. Scrolling to the batch's last index keeps the view
            // near the old top. For example, 20 older messages occupy 0..19, and the list scrolls
            // to 19.
            MsgListQueryOp.MSG_PRE -> {
                if (messages.isNotEmpty()) {
                    addMessages(messages, false)
                    messageAdapter.notifyItemRangeInserted(0, messages.size)
                    scrollTo(messages.lastIndex)
                }
            }
            // Newer page: the size is taken before adding. With 30 items and 10 new ones,
            // positions 30..39 are reported as inserted and the list scrolls to 30, the first new
            // message.
            MsgListQueryOp.MSG_AFTER -> {
                if (messages.isNotEmpty()) {
                    val beforeSize = messageAdapter.datas.size
                    addMessages(messages)
                    messageAdapter.notifyItemRangeInserted(beforeSize, messages.size)
                    scrollTo(beforeSize)
                }
            }
            // Centred page: the located bean is found by id. When a search key is set, it is
            // highlighted, and restoreHighlight runs 3 s later. The full refresh follows the
            // scroll because the highlight changes an existing bean.
            MsgListQueryOp.MSG_CENTER -> {
                if (messages.isNotEmpty()) {
                    addMessages(messages)
                    val locationMessage = messageAdapter.datas.firstOrNull { it.messageIdInfo() == mLocationMessageId }
                    if (!TextUtils.isEmpty(searchKey)) {
                        if (locationMessage is ImMsgSpanColor) {
                            locationMessage.highLight = true
                            locationMessage.searchKey = searchKey
                        }
                        rvContent.postDelayed({ restoreHighlight(locationMessage) }, 3000L)
                    }
                    scrollTo(messageAdapter.datas.indexOf(locationMessage))
                    messageAdapter.notifyDataSetChanged()
                }
                // Cleared even for an empty result, so a later MSG_CENTER or jumpToMessage does
                // not reuse a stale search key or locate id.
                searchKey = ""
                mLocationMessageId = null
            }
            MsgListQueryOp.MSG_ALL -> Unit
            // Latest local page. When every bean is already drawn, it is shown and scrolled to the
            // bottom directly. Otherwise the first batch is hidden under a mask, and
            // bottom()/checkDrawFinished keep scrolling until the screen is drawn.
            MsgListQueryOp.MSG_LOCAL_LAST -> {
                if (messages.isNotEmpty()) {
                    if (!messages.all { it.finishDraw() }) {
                        // 首屏消息未绘制完成时先遮罩，等绘制完成再滚动到底部
                        if (isFirstDrawStarted) {
                            if (isFirstDrawFinished) {
                                addMessages(messages)
                                messageAdapter.notifyAllRangeChanged()
                                return
                            }
                            pendingList = messages
                            return
                        }
                        chat_mask_view.setBackgroundResource(R.color.common_ededed)
                        chat_mask_view.setVisible(true)
                        addMessages(messages)
                        isFirstDrawStarted = true
                        messageAdapter.notifyDataSetChanged()
                        bottom()
                    } else {
                        addMessages(messages)
                        messageAdapter.notifyDataSetChanged()
                        scrollTo()
                        rvContent.smoothScrollBy(0, Int.MAX_VALUE)
                    }
                }
            }
        }
        // A null flag leaves the current refresh or load-more setting untouched. hasMore also
        // drives hasMoreAfter, which gates live message appending.
        data.hasPre?.let { binding.smartRefreshLayout.setEnableRefresh(it) }
        data.hasMore?.let {
            binding.smartRefreshLayout.setEnableLoadMore(it)
            hasMoreAfter = it
        }
        // Posted so the anchor check and any deferred activity result run after the RecyclerView
        // has laid out the new items.
        rvContent.post { onListLoaded() }
        if (messageAdapter.datas.isNotEmpty()) {
            when (sessionType) {
                SessionType.CompanyAsst, SessionType.OrderAsst -> AsstGuideHelper.show(requireContext(), binding.asstGuideView)
                else -> Unit
            }
        }
    }

    /** 搜索定位的消息高亮3秒 */
    private fun restoreHighlight(locationMsg: ImMsgBaseBean?) {
        // Checked because this runs 3 s after posting and the fragment may have been detached by
        // then; only ImMsgSpanColor beans carry the highlight.
        if (isAdded && locationMsg is ImMsgSpanColor) {
            locationMsg.highLight3Second()
            messageAdapter.notifyDataItemChanged(locationMsg)
        }
    }

    /**
     * Final step of every list load: refreshes the group reminders, replays an activity result
     * held back during restoration, and ends the restoring state so later results are handled at
     * once.
     */
    private fun onListLoaded() {
        if (!isAdded) return
        updateAnchorVisibilityNow()
        tempTextRunnable?.run()
        tempTextRunnable = null
        restoreStatus = false
    }

    /**
     * Returns true only when the fragment is both user-visible and resumed.
     */
    override fun hasMoreMessages(): Boolean {
        return this.userVisibleHint && this.isResumed
    }

    /**
     * Mirrors the count on the launcher badge and on the title's back text. Examples: 0 hides the
     * text; 42 shows "42" on the round background; 150 shows "150" on the ellipse background; 9999
     * and above show "9999+", since the test is strictly below 9999.
     */
    override fun onUnreadCountChanged(counts: Int) {
        context?.let { BadgeUtil.setBadgeCount(it, counts) }
        when {
            counts <= 0 -> {
                im_title.setBackText("")
                im_title.tvBack.setVisible(false)
            }
            counts < 100 -> {
                im_title.setBackText(counts.toString())
                im_title.tvBack.setVisible(true)
                im_title.tvBack.setBackgroundResource(R.drawable.shape_e9e9e9_round_bg)
            }
            else -> {
                im_title.tvBack.setVisible(true)
                im_title.tvBack.setBackgroundResource(R.drawable.shape_e9e9e9_ellipse_bg)
                if (counts < 9999) {
                    im_title.setBackText(counts.toString())
                } else {
                    im_title.setBackText("9999+")
                }
            }
        }
    }

    /**
     * Offers each member to each listed message's info (members × messages checks) and issues a
     * single full refresh only if at least one message reported a change.
     */
    override fun onGroupMembersLoaded(groupMemberInfos: List<QGroupMemberInfo>) {
        var needUpdate = false
        for (member in groupMemberInfos) {
            for (msg in messageAdapter.datas) {
                val msgInfo = when (msg) {
                    is CvsMsgBaseBean -> msg.qMsgInfo
                    is TipBean -> msg.qMsgInfo
                    else -> null
                }
                if (msgInfo?.handleMemberChange(member) == true) {
                    needUpdate = true
                }
            }
        }
        if (needUpdate) messageAdapter.notifyDataSetChanged()
    }

    /**
     * Forwards the ids in messageIdStr straight to the session that was just updated. This applies
     * only when no forward dialog was requested and ids are pending.
     */
    override fun onSessionInfoUpdated(sessionId: String, sessionName: String, sessionIcon: String, qConversationType: SessionType) {
        val showForwardDialog = mQZDContext.getExtra<Any>("showForwardDialog") as Boolean?
        if (showForwardDialog == true) return
        val valueStr = messageIdStr ?: return
        val forwardTarget = ForwardCompareTargetBean(sessionName, sessionId, sessionIcon, qConversationType)
        val messageIdArray = ArrayList<QMessageIdInfo>()
        // Splits the ids on "&" and drops any that createByMessageId cannot parse; for example,
        // "a&b" yields up to two ids. If none parse, nothing is sent and messageIdStr is kept.
        for (id in valueStr.split("&")) {
            val info = QMessageIdInfo.createByMessageId(id)
            if (info != null) {
                messageIdArray.add(info)
            }
        }
        if (isTempMsg) {
            if (messageIdArray.isNotEmpty()) {
                forwardMessagesWithDialog(forwardTarget, "", messageIdArray.toTypedArray())
            }
        } else if (messageIdArray.isNotEmpty()) {
            forwardMessagesWithoutDialog(forwardTarget, "", messageIdArray.toTypedArray())
        }
    }

    /**
     * Finds the first bean with this id and removes it through removeMessage. Nothing happens when
     * no bean matches.
     */
    override fun scrollToMessage(qMessageIdInfo: QMessageIdInfo) {
        val bean = messageAdapter.datas.firstOrNull { it.messageIdInfo() == qMessageIdInfo }
        if (bean != null) {
            removeMessage(bean)
        }
    }

    /**
     * Hands the id to the context's forwardMessage extension from app.router.
     */
    override fun onMessageRecalled(messageId: String) {
        requireContext().forwardMessage(messageId)
    }

    /**
     * Called when a query finishes: hides the progress bar and the click mask, and ends whichever
     * pull gesture matches the direction. MSG_PRE ends the refresh; MSG_AFTER ends the load-more.
     */
    override fun onMessageListQuery(msgListQueryOp: MsgListQueryOp) {
        progress_bar.setVisible(false)
        chat_click_mask_view.setVisible(false)
        if (msgListQueryOp == MsgListQueryOp.MSG_PRE) {
            binding.smartRefreshLayout.finishRefresh(true)
        } else if (msgListQueryOp == MsgListQueryOp.MSG_AFTER) {
            binding.smartRefreshLayout.finishLoadMore(true)
        }
        restoreStatus = false
    }

    /** A holder found the sticker limit reached. */
    override fun onRefresh() = showFaceOverLimitDialog()

    /**
     * A null id is ignored. Otherwise the matching item is rebound through onMessageDeleted2,
     * which does not remove it from the list.
     */
    override fun onMessageDeleted(messageId: QMessageIdInfo?) {
        messageId?.let { onMessageDeleted2(it) }
    }

    /** A holder's withdraw menu item. */
    override fun onMessageUpdated(message: CvsMsgBaseBean) = withdrawMessage(message)

    /**
     * Starts the voice-to-text route for this message. The loading dialog closes on either
     * callback, and only a String result is written into the sound bean. isVoiceToText makes
     * onDestroy close the recognition route later.
     */
    override fun onFileDataReceived(byte: ByteArray, messageId: QMessageIdInfo?) {
        messageId ?: return
        isVoiceToText = true
        mLoadingDialog.showIfActive()
        Router.call(Uri.parse("qzd://app/voice/recognition/startVoiceTranslate"), requireContext(),
            { _, _ -> mLoadingDialog.dismiss() },
            { result ->
                mLoadingDialog.dismiss()
                if (result is String) {
                    showVoiceText(messageId, result)
                }
            })
    }

    /**
     * Only stores the item; recommendPhoto decides later whether to offer it.
     */
    override fun onImageItemSelected(imageItem: ImageItem) {
        mImageItem = imageItem
    }

    /**
     * Empties the list and turns off paging in both directions. hasMoreAfter goes false, so later
     * live messages are appended again.
     */
    override fun onLoadFinished() {
        messageAdapter.datas.clear()
        messageAdapter.notifyDataSetChanged()
        binding.smartRefreshLayout.setEnableRefresh(false)
        binding.smartRefreshLayout.setEnableLoadMore(false)
        hasMoreAfter = false
    }

    /**
     * The first message from someone else, that is neither self-sent nor local, becomes the
     * new-message anchor when none is set. While hasMoreAfter is true, the message is not
     * appended, since the loaded window does not reach the newest end; the anchor still lets the
     * down reminder jump to it.
     */
    override fun onNewMessage(it: ImMsgBaseBean, payLoad: Any?) {
        if (newMsgAnchor() == null && !it.isSelfSend() && !it.isLocalMsg()) {
            newMsgAnchorId = it.messageIdInfo()
            updateAnchorVisibilityNow()
        }
        if (!hasMoreAfter) {
            appendMessage(it, payLoad)
            handleTipCard(it)
        }
    }

    /**
     * Shows a one-item confirm menu whose only action asks the presenter to recall this message.
     * The item index from the click listener selects the callback from menuList.
     */
    override fun onMessageSent(message: CvsMsgBaseBean) {
        val menuList = ArrayList<MenuItem<Unit, Unit>>()
        val menuItem1 = MenuItem(getString(R.string.confirm), object : GenericMenuItemCallBack<Unit, Unit> {
            override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
                mPresenter.onRecallMessage(message.messageIdInfo())
            }
        })
        menuItem1.menuStyle = resources.getColor(R.color.common_cf525e)
        menuList.add(menuItem1)
        val dialog = MenuDialog(requireContext(), menuList)
        dialog.setTitle(getString(R.string.im_delete_this_msg))
        dialog.setItemClickListener {
            menuList[it].menuItemCallBack.onItemClick(requireContext(), Unit, Unit, it)
        }
        dialog.show()
    }

    /**
     * Same in-place swap as onMessageAdded, but with the "upload_progress" payload for outgoing
     * media.
     */
    override fun onLocalMessageAdded(msgBaseBean: ImMsgBaseBean) {
        updateMessage(msgBaseBean)
        messageAdapter.notifyDataItemChanged(msgBaseBean, "upload_progress")
    }

    override fun onScrollToBottom() {
    }

    /**
     * Closes the host activity as soon as the connection state changes.
     */
    override fun onConnectionChanged() {
        requireActivity().finish()
    }

    /**
     * The first withdrawal ever shows an explanatory confirm dialog, whose callback then opens the
     * withdraw menu. The flag is cleared at once, so the explanation appears only once; every
     * later call goes straight to showWithdrawDialog.
     */
    override fun withdrawMessage(message: CvsMsgBaseBean) {
        if (SharePreferencesManager.isFirstWithdrawal) {
            ConfirmDialogHelper.showConfirmDialog(parentFragmentManager, getString(R.string.withdraw_msg_within_two_minutes),
                WithdrawCallback(this, message), true, null)
            SharePreferencesManager.clearFirstWithdrawal()
            return
        }
        showWithdrawDialog(message)
    }

    override fun bigFaceManage() {
        super.bigFaceManage()
        navigateToFaceManage(false)
    }

    /**
     * Only an ext of type QFaceInfo is sent; iconPath is not used, and any other ext is ignored.
     */
    override fun clickBigFace(iconPath: String?, ext: Any?) {
        val emotion = ext as? QFaceInfo
        if (null != emotion) {
            mPresenter.onFaceSelected(emotion)
        }
    }

    /**
     * Requests storage, then audio recording, then camera permission. Each flatMap asks for the
     * next permission only after the previous request emits, and each refusal shows its own toast.
     * When all succeed, the picker opens in single-video camera mode capped at 15, and the one
     * result is sent. Errors are swallowed by the empty error consumer.
     */
    override fun clickRecordVideo(highVersion: Boolean) {
        val activity = requireActivity()
        activity.requestStoragePermission {
            ToastUtils.showLongToast(activity, activity.resources.getString(WidgetR.string.common_permission_sdcard))
        }.flatMap {
            activity.requestPermission("android.permission.RECORD_AUDIO") {
                ToastUtils.showLongToast(activity, "\u5f55\u97f3\u6743\u9650\u88ab\u62d2\u7edd")
            }
        }.flatMap {
            activity.requestPermission("android.permission.CAMERA") {
                ToastUtils.showLongToast(activity, activity.resources.getString(WidgetR.string.common_permission_camera))
            }
        }.subscribe({
            PhotoPickerBuilder().context(requireContext())
                .pickMode(PickMode.CAMERA)
                .singleMode(true).mediaType(MediaType.VIDEO).videoDuration(15)
                .show { result -> result.singleMedia?.let { sendVideo(it) } }
        }, { })
    }

    /**
     * The file picker opens only after SD-card permission succeeds. Each chosen path goes through
     * sendFile, which checks that the file exists.
     */
    override fun clickSelectFile() {
        requestSdcardPermission(requireActivity(), succeedTask = { openFileSelector() })
    }

    /**
     * Opens the album picker only after SD-card permission succeeds.
     */
    override fun clickSelectImage() {
        requestSdcardPermission(requireActivity(), succeedTask = { openAlbumPicker() })
    }

    /**
     * Reports the permission outcome to the tracker either way. On success, it opens the map page
     * for result code 600, which handleActivityResult turns into a location message.
     */
    override fun clickSelectLocation() {
        val activity = requireActivity()
        activity.requestLocationPermission(failureTask = {
            SensorsTracker.reportAppPermissions(requireActivity(), "APP\u7fa4\u804a\u5bf9\u8bdd\u9875", false)
        }, succeedTask = {
            SensorsTracker.reportAppPermissions(requireActivity(), "APP\u7fa4\u804a\u5bf9\u8bdd\u9875", true)
            Router.navigateForResult(Uri.parse("qzd://app/map/location"), requireActivity(), "requestCode" to 600)
        })
    }

    /**
     * Rejects input that is empty after trimming. Each mention span is turned into a custom item,
     * an at-all item when the user id is "all", and its text is replaced in place by the item's
     * template key. The text and the items are then sent together. With no mentions, the wrapper
     * is null; the box is cleared after sending.
     */
    override fun clickSendText() {
        val text = ek_bar.getEtChat().text
        if (TextUtils.isEmpty(text?.trim())) {
            toastMsg(getString(R.string.cannot_send_blank_msg))
            return
        }
        //@信息填充
        val info = ArrayList<QMsgContentCustomItem>()
        ek_bar.getEtChat().foreachAtSpan { editable, textSpan, start, end ->
            val item = if (textSpan.getUserId() == "all") {
                QMsgContentCustomItem.createAtAll(textSpan.getShowTextHasAt())
            } else {
                QMsgContentCustomItem.createAt(
                    QUserIdPart(textSpan.getUserId(), textSpan.getCompanyId()),
                    textSpan.getShowTextHasAt()
                )
            }
            info.add(item)
            editable.replace(start, end, item.key2Template())
        }
        mPresenter.onCustomMessage(text.toString(), if (info.isNotEmpty()) QMsgContentCustomInfoWrapper(info) else null)
        ek_bar.getEtChat().setText("")
    }

    override fun clickSysCamera() {
        requestCameraPermission(requireActivity(), succeedTask = { openCamera() })
    }

    /**
     * Applies session details to the screen. Send permission and session kind control the input
     * bar; single chats get a subtitle and a call button; group chats get a member count and a
     * details button. The @-member picker is wired, and a forward dialog may open once.
     */
    override fun onSessionDetailLoaded(
        realId: String,
        qConversationType: SessionType,
        sessionIcon: String?,
        sessionName: String?,
        sessionSubTitle: String?,
        memCount: Int?,
        permission: QPermission
    ) {
        sessionType = qConversationType

        // 控制输入区域可用性
        if (permission.isSendMsg()) {
            if (qConversationType.isAsstSession()) {
                ek_bar.setShowKeyBoardView(false)
                binding.bottomDivider.visibility = View.GONE
            } else {
                ek_bar.setShowKeyBoardView(true)
                binding.bottomDivider.visibility = View.VISIBLE
            }
        } else {
            ek_bar.getEtChat().setText("")
            KeyboardUtils.hideKeyboard(ek_bar.getEtChat())
            ek_bar.setShowKeyBoardView(false)
        }

        im_title.setTitleText(sessionName)

        // Subtitle priority for single chats: the first hook tag; otherwise, for a user from
        // another company, the company's short name, then its full name; otherwise no subtitle. A
        // null user compares as a different company and ends with the subtitle hidden.
        if (qConversationType == SessionType.Single) {
            val userIdPart = SessionType.splitSingleUserId(realId)
            val user = if (userIdPart != null) {
                QimSdk.historyManager.getUserInfo(userIdPart.getUserId(), userIdPart.getCompanyId(), false)
            } else {
                null
            }
            val hookTags = mPresenter.currentSessionInfo().getHookTags()
            if (hookTags.size > 0) {
                GroupTypeTags.bindGroupTypeText(im_title.bottom_title, hookTags[0])
                im_title.bottom_title.setVisible(true)
            } else if (user?.getCompanyId() != AccountCache.getCompanyId()) {
                if (!TextUtils.isEmpty(user?.getCompany()?.getCompanySimpleName())) {
                    im_title.bottom_title.text = user?.getCompany()?.getCompanySimpleName()
                    im_title.bottom_title.setVisible(true)
                } else if (!TextUtils.isEmpty(user?.getCompany()?.getCompanyName())) {
                    im_title.bottom_title.text = user?.getCompany()?.getCompanyName()
                    im_title.bottom_title.setVisible(true)
                } else {
                    im_title.bottom_title.setVisible(false)
                }
            } else {
                im_title.bottom_title.setVisible(false)
            }
            im_title.setMoreImage2(R.drawable.im_icon_tell)
            im_title.setMoreImage2Action(View.OnClickListener { view ->
                clearInputFocus()
                // A second tap within 800 ms is only tracked, not acted on. Both paths call
                // trackViewOnClick so the click is recorded once.
                if (ClickGuard.isWithinInterval(800)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return@OnClickListener
                }
                mPresenter.openUserChat(requireContext(), realId, user?.getCompanyId().toString(), false)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })
            // The call button shows only when the permission allows calling the user.
            im_title.im_more2.setVisible(permission.isCallUser())
        } else if (qConversationType == SessionType.Group) {
            im_title.im_more.setVisible(false)
            im_title.bottom_title.setVisible(true)
            im_title.setBottomTitleText(sessionSubTitle)
            // A null or zero member count clears the right title instead of showing "(0)". For
            // example, 12 shows "(12)".
            if ((memCount ?: 0) > 0) {
                im_title.setRightTitleText("($memCount)")
            } else {
                im_title.setRightTitleText("")
            }
            im_title.setMoreImage2(R.drawable.im_icon_group)
            im_title.im_more2.setVisible(true)
            im_title.setMoreImage2Action(View.OnClickListener { view ->
                clearInputFocus()
                if (ClickGuard.isWithinInterval(800)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return@OnClickListener
                }
                // Puts the current session info into the SDK session cache before opening the
                // group details page.
                QimSdk.sessionApi.putSession2Cache(mPresenter.currentSessionInfo())
                GroupDetailsActivity.start(requireContext(), realId)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })
        }

        // @群成员
        ek_bar.setAtOtherEvent {
            // Only group-type sessions open the member picker. Its result returns with request
            // code 1000 and is handled by handleAtResult.
            if (!mPresenter.currentSessionInfo().isSingleAbleSession()) {
                GroupMembersActivity.startGroupMembers(this, realId, 1000)
            }
        }

        // 检查是否需要转发
        val showForwardDialog = mQZDContext.getExtra<Any>("showForwardDialog") as Boolean? ?: false
        // The dialog is created only once, and only while ids are pending. Its dismiss listener
        // clears mForwardDialog so a later call can open a new one.
        if (showForwardDialog) {
            val valueStr = messageIdStr
            if (valueStr != null && mForwardDialog == null) {
                val dialog = ForwardDialog(requireActivity(), 1, valueStr, isTempMsg)
                mForwardDialog = dialog
                // The dialog sends the forward itself (to the contacts it shows); this page only
                // drops the consumed message id once it succeeded.
                dialog.setForwardListener(object : ForwardDialog.ForwardListener {
                    override fun onForwardSuccess() {
                        messageIdStr = null
                    }
                })
                dialog.setOnDismissListener { mForwardDialog = null }
                dialog.show()
            }
            // Offers the current session as the single forward contact, with its count set to the
            // list size of 1.
            if (mForwardDialog != null) {
                val list = ArrayList<ForwardCompareTargetBean>()
                list.add(ForwardCompareTargetBean(sessionName.toString(), realId, sessionIcon.toString(), qConversationType))
                mForwardDialog?.updateForwardContact(list.map { ForwardDialogContactBean(it, false, list.size) }, false)
            }
            if (messageIdStr != null && !showForwardDialog) {
                mForwardDialog?.dismiss()
            }
            // Clears the pending ids after the dialog branch, so onSessionInfoUpdated does not
            // forward them a second time.
            messageIdStr = null
        }
    }

    /**
     * Identifies the screen by its class name only.
     */
    override fun getUiData(): UiData {
        val uiData = UiData()
        uiData.title = CvsDetailFragment::class.java.name
        return uiData
    }

    override fun isInputting() {
    }

    /**
     * Same pass as onGroupMembersLoaded for one user. It refreshes the whole list once if any
     * message's sender info changed.
     */
    override fun onUserInfoLoaded(userInfo: TimUserInfo) {
        var updated = false
        for (msg in messageAdapter.datas) {
            val msgInfo = when (msg) {
                is CvsMsgBaseBean -> msg.qMsgInfo
                is TipBean -> msg.qMsgInfo
                else -> null
            }
            if (msgInfo?.handleMemberChange(userInfo) == true) {
                updated = true
            }
        }
        if (updated) messageAdapter.notifyDataSetChanged()
    }

    /**
     * Rebinds the matching item without removing it from the list. No match means no refresh.
     */
    override fun onMessageDeleted2(qMessageIdInfo: QMessageIdInfo) {
        val msg = messageAdapter.datas.firstOrNull { it.messageIdInfo() == qMessageIdInfo }
        msg?.let { messageAdapter.notifyItemUpdated(it) }
    }

    /**
     * Handles results for request codes 300 (file paths), 500 (recorded media), 600 (location),
     * 1000 (mentioned members) and 1638. A resultCode of -1 is Activity.RESULT_OK. Code 1638
     * reacts only to -100, by finishing the activity.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            300 -> if (resultCode == -1 && intent != null) {
                val paths = intent.getStringArrayListExtra("paths") ?: emptyList<String>()
                for (path in paths) {
                    sendFile(path)
                }
            }
            // A zero width or height falls back to 600 or 800; for example, 0×0 media is sent as
            // 600×800, and 720×0 as 720×800. Video types go to onVideoSelected; every other type
            // is sent as an image with its file length.
            500 -> if (resultCode == -1 && intent != null) {
                val mediaInfo = intent.getParcelableExtra<LocalMediaInfo>("media_info") ?: return
                val path = mediaInfo.filePath
                var width = mediaInfo.width
                if (width == 0) {
                    width = 600
                }
                val height = if (mediaInfo.height == 0) 800 else mediaInfo.height
                val duration = mediaInfo.duration
                if (path!!.isNotEmpty()) {
                    val file = File(path)
                    if (MediaType.VIDEO.value == mediaInfo.type) {
                        mPresenter.onVideoSelected(path, width, height, duration)
                        return
                    }
                    mPresenter.onImageSelected(path, file.length(), true, width, height, false)
                }
            }
            // A missing address means a toast and no message. Latitude and longitude default to
            // 0.0 if the extras are absent.
            600 -> if (resultCode == -1 && intent != null) {
                val latitude = intent.getDoubleExtra("latitude", 0.0)
                val longitude = intent.getDoubleExtra("longitude", 0.0)
                val address = intent.getStringExtra("address")
                val name = intent.getStringExtra("name") ?: ""
                if (address != null && "" != address) {
                    mPresenter.onLocationSelected(name, address, latitude, longitude)
                    return
                }
                toastMsg(getString(R.string.unable_to_get_loaction))
            }
            // Inserts the picked mentions, then reopens the keyboard so the user can keep typing.
            1000 -> if (resultCode == -1 && intent != null) {
                handleAtResult(intent)
                focusInput()
            }
            1638 -> if (resultCode == -100) {
                requireActivity().finish()
            }
        }
    }

    /**
     * During restoration, the result is wrapped and replayed by onListLoaded after the list loads.
     * Only the most recent result survives, since each one overwrites tempTextRunnable.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (restoreStatus) {
            tempTextRunnable = Runnable { handleActivityResult(requestCode, resultCode, intent) }
            return
        }
        handleActivityResult(requestCode, resultCode, intent)
    }

    /**
     * The presenter may never have been created, because onInit removes the fragment when the
     * session is unknown; the catch turns that into a log line. The voice recognition route is
     * closed only if it was used.
     */
    override fun onDestroy() {
        try {
            mPresenter.detach()
        } catch (e: UninitializedPropertyAccessException) {
            LogUtils.error("CvsDetailFragment", "CvsDetailFragment mPresenter not initialized")
        }
        messageAdapter.disableThrottle()
        mCheckHandler.removeMessages(0)
        AppForegroundMonitor.getInstance().removeListener(eventListener)
        if (isVoiceToText) {
            Router.navigate(Uri.parse("qzd://app/voice/recognition/close"), requireContext())
        }
        super.onDestroy()
    }

    /**
     * Returns before any loading when there is no presenter. It loads around the located message
     * if one was given, otherwise the latest local page. It then sets up group reminders, loads
     * sticker groups for user sessions and FILE sessions only, and restores the draft.
     */
    override fun initData() {
        super.initData()
        try {
            mPresenter.onRefresh()
        } catch (e: UninitializedPropertyAccessException) {
            return
        }

        // 加载消息
        if (mLocationMessageId != null) {
            loadMessages(MsgListQueryOp.MSG_CENTER)
        } else {
            loadMessages(MsgListQueryOp.MSG_LOCAL_LAST)
        }

        val conversationTypeEnum = mPresenter.currentSessionInfo().getConversationTypeEnum()
        setupGroupReminder()

        if (conversationTypeEnum.isUserSession() || conversationTypeEnum == SessionType.FILE) {
            subscribeFaceGroups()
        }

        restoreDraft()
    }

    /**
     * Wires network, foreground, paging, keyboard, scroll and LiveData listeners. It runs before
     * initData, so enterLocateMode's load-more state is already set when the first MSG_CENTER
     * result arrives.
     */
    @SuppressLint("RestrictedApi")
    override fun initListener() {
        super.initListener()

        registerBroadcastReceiver(object : NetWorkStateReceiver.NetWorkStateListener {
            override fun onNetStateChanged(isConnected: Boolean) {
                // On reconnect, the history is re-synced, but only if something has loaded before.
                // The login poll starts so the tip hides once IM logs in. On disconnect, the poll
                // stops and the tip follows the current login state.
                if (isConnected) {
                    if (lastActivityTime != 0L) {
                        try {
                            mPresenter.onClearHistory()
                        } catch (e: Exception) {
                        }
                    }
                    startClock()
                    return
                }
                cancelTimer()
                updateRootVisibility(AccountCache.isImLoggedIn())
            }
        })

        AppForegroundMonitor.getInstance().addListener(eventListener)

        binding.smartRefreshLayout.setOnRefreshListener { loadMessages(MsgListQueryOp.MSG_PRE) } //向前翻页
        binding.smartRefreshLayout.setOnLoadMoreListener { loadMessages(MsgListQueryOp.MSG_AFTER) } //向后翻页

        if (mLocationMessageId != null) {
            enterLocateMode()
        }

        ek_bar.setIEmoticonsKeyBoardOperation(this)
        // When the window is not at the newest messages, opening the function bar discards the
        // list and reloads the latest page. Otherwise it scrolls to the bottom after the current
        // layout.
        ek_bar.setFuncationBarEvent {
            chat_mask_view.setVisible(true)
            if (hasMoreAfter) {
                messageAdapter.datas.clear()
                messageAdapter.notifyDataSetChanged()
                loadMessages(MsgListQueryOp.MSG_LOCAL_LAST)
            } else {
                rvContent.post { scrollTo() }
            }
        }
        ek_bar.setRecommendPhotoListener(this)

        // A touch on the list hides the mask and collapses the keyboard bar. Returning false lets
        // the list still handle the scroll.
        rvContent.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                chat_mask_view.setVisible(false)
                ek_bar.reset()
            }
            false
        }

        RecyclerViewHelper.bind(requireActivity(), rvContent)
        // 输入框大小改变时滚动到底部
        ek_bar.getEtChat().setOnSizeChangedListener { _, _, _, _ -> scrollTo() }

        // 卡片按钮点击事件
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(viewLifecycleOwner) {
            // The card's text is wrapped by the cvs_custom_msg_head format string and sent as
            // plain text.
            if (it.action == "TwoColumnTipMsgHolder_click_send_text_action") {
                val text = it.data as? String
                if (text != null) {
                    LogUtils.debug("TwoColumnTipMsgHolder", "card send Text:%", text)
                    mPresenter.onTextSent(resources.getString(R.string.cvs_custom_msg_head, text))
                }
            }
        }

        // 重发
        fragmentViewModel(ImViewModel::class.java).cvsMsgRetryLiveData.observe(viewLifecycleOwner) {
            // Without a network, only a toast is shown. Otherwise, a two-button dialog resends the
            // bean when the right button is pressed.
            if (it != null) {
                if (!NetworkUtils.isConnected(requireContext())) {
                    toastMsg(resources.getString(R.string.network_error_please_check))
                    return@observe
                }
                DialogUtils.showTwoButtonDialog(
                    requireContext(),
                    getString(R.string.need_to_re_send),
                    getString(R.string.common_cancel),
                    getString(R.string.re_send),
                    ResendClickListener(this, it, it)
                )
            }
        }

        // @消息发送者
        fragmentViewModel(ImViewModel::class.java).avatarLongClickData.observe(viewLifecycleOwner) {
            // Long-pressing an avatar inserts an "@" mention of that sender, but only in sessions
            // that are not single-able. A missing sender name inserts an empty name.
            if (it != null && !mPresenter.currentSessionInfo().isSingleAbleSession()) {
                val name = it.reqSenderUserInfo()?.showName ?: ""
                ek_bar.getEtChat().addAtSpan("@", name, it.qMsgInfo.getSenderId(), it.qMsgInfo.getCompanyId2())
                focusInput()
            }
        }

        //引用
        fragmentViewModel(ImViewModel::class.java).quoteMsgLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // The quoted plain text is appended after the current input, and the cursor moves
                // to the end. The keyboard is requested only when the window's soft input mode is
                // not already visible.
                val text = "${ek_bar.getEtChat().text}${it.qMsgInfo.getPlainContent()}"
                ek_bar.getEtChat().setText(text)
                ek_bar.getEtChat().setSelection(ek_bar.getEtChat().length())
                ek_bar.showTextAndBtnVoice()
                if (requireActivity().window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    focusInput()
                }
            }
        }

        //菜单
        fragmentViewModel(ImViewModel::class.java).menuListLiveData.observe(viewLifecycleOwner) {
            showBubbleMenu(it)
        }
        fragmentViewModel(ImViewModel::class.java).menuLiveData.observe(viewLifecycleOwner) {
            onMenuItemClick(it)
        }
        // A message id from this LiveData marks the matching sound bean as no longer playing.
        fragmentViewModel(ImViewModel::class.java).messageIdLiveData.observe(viewLifecycleOwner) { stopSound(it) }
        fragmentViewModel(ImViewModel::class.java).messageIdSecondLiveData.observe(viewLifecycleOwner) { info ->
            if (info != null) {
                // Posted so the rebind runs after the current frame.
                rvContent.post { onMessageDeleted2(info) }
            }
        }
        rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Second step of scrollToEnd: once the smooth scroll toward a far target settles,
                // scrollToEnd runs again. The target is now on screen, so it can be aligned
                // exactly.
                if (isGoBottom && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isGoBottom = false
                    // 列表滑动完成后，再滑动到精确位置
                    scrollToEnd(scrollToEndPosition)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Posted so the visible-range check reads child positions after this scroll frame;
                // isAdded guards against a detached fragment.
                rvContent.post {
                    if (!isAdded) return@post
                    updateAnchorVisibilityNow()
                }
            }
        })

        // The close button hides the network tip whatever the login state is.
        view?.findViewById<View>(R.id.close_iv)?.setOnClickListener { v ->
            updateRootVisibility(isFocusClose = true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Each business push is parsed with Gson for its content string. That string is parsed as
        // JSON for "dataId", and the presenter is asked to delete that message; optString gives ""
        // when the key is missing. Bad JSON in content is only printed, and other errors go to
        // ErrorLogger.
        QimSdk.emojiManager.observeBusiPush()
            .map { silentMessageEvent -> silentMessageEvent.getData() }
            .subscribe({ message ->
                val silentContent = Gson().fromJson(message, ObSilentBean::class.java).content
                LogUtils.debug("MESSAGE_TYPE_6821", "content:%s", silentContent)
                try {
                    val dataId = JSONObject(silentContent).optString("dataId")
                    LogUtils.debug("MESSAGE_TYPE_6821", "dataId:%s", dataId)
                    mPresenter.onDeleteMessage(dataId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }) { ErrorLogger.log(it) }
            .addTo(compositeDisposable)
    }

    /**
     * Publishes the current session id on the "cvs_session_not_found" LiveEventBus channel.
     */
    override fun onSessionNotFound() {
        LiveEventBus.get<String>("cvs_session_not_found").post(mPresenter.currentSessionInfo().getSessionId())
    }

    /**
     * Scrolls after the next layout pass, so an index computed now still matches the laid-out
     * adapter. An id that is not in the list does nothing.
     */
    override fun scrollToMessageAfterLayout(messageId: QMessageIdInfo) {
        val messageIndex = messageAdapter.datas.indexOfFirst { it.messageIdInfo() == messageId }
        if (messageIndex != -1) {
            rvContent.post {
                if (!isAdded) return@post
                scrollTo(messageIndex)
            }
        }
    }

    /**
     * Caches the binding's views in the lateinit fields that every other method uses, so it must
     * run before initListener. A null itemAnimator keeps in-place updates, such as progress
     * payloads, from animating.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = FragmentCvsDetailBinding.bind(rootView)
        rvContent = binding.rvContent
        ek_bar = binding.ekBar
        im_title = binding.imTitle
        chat_mask_view = binding.chatMaskView
        progress_bar = binding.progressBar
        chat_click_mask_view = binding.chatClickMaskView
        fragmentViewModel(ImViewModel::class.java).interceptDelegate = binding.delegateView
        rvContent.itemAnimator = null
        rvContent.bindAdapter(messageAdapter)
        rvContent.setupDefault()
        SimpleCommonUtils.initEmoticonsEditText(ek_bar.getEtChat())
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_cvs_detail
    }

    /**
     * Builds the data source and ChatDetailPresenter only for a session id found in the recent
     * list. Otherwise it removes this fragment with commitAllowingStateLoss, and later lifecycle
     * methods then catch UninitializedPropertyAccessException instead of using mPresenter.
     */
    override fun onInit() {
        super.onInit()
        val sessionId = mQZDContext.getExtra<Any>("sessionId") as String?
        messageIdStr = mQZDContext.getExtra<Any>("messageId") as String?
        isTempMsg = mQZDContext.getExtra<Any>("isTempMsg") as Boolean? ?: false
        if (sessionId != null) {
            val sessionInRecentList = QimSdk.sessionApi.getSessionInRecentList(sessionId)
            if (sessionInRecentList != null) {
                val impl = CvsDetailDataSourceImpl(requireContext().applicationContext, sessionInRecentList)
                ChatDetailPresenter(this, impl)
                return
            }
        }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /**
     * Hides the mask and keyboard bar, then saves the trimmed input as the draft; an empty box
     * saves "". If the presenter is missing, nothing is saved. It also stops any audio playback
     * and clears input focus.
     */
    override fun onPause() {
        super.onPause()
        chat_mask_view.setVisible(false)
        ek_bar.reset()
        val text: CharSequence? = ek_bar.getEtChat().text
        try {
            if (text != null && text.isNotEmpty()) {
                mPresenter.saveDraft(text.toString().trim())
            } else {
                mPresenter.saveDraft("")
            }
        } catch (_: UninitializedPropertyAccessException) {
        }
        AudioPlayer.getInstance().stop()
        clearInputFocus()
    }

    /**
     * Checks the two-minute timeout before re-attaching the presenter. Text left in the input box
     * reopens the keyboard.
     */
    override fun onResume() {
        super.onResume()
        checkSessionTimeout()
        try {
            mPresenter.onAttach()
        } catch (e: Exception) {
        }
        val text: CharSequence? = ek_bar.getEtChat().text
        if (text != null && text.isNotEmpty()) {
            focusInput()
        }
    }

    /**
     * An empty or null number shows a toast instead of dialling.
     */
    override fun onPhoneNumberClick(phone: String?) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(requireActivity(), getString(R.string.no_phone_number_tip))
            return
        }
        requireActivity().dialPhone(phone)
    }

    /**
     * The right-hand button opens face management in edit mode; the left-hand button just closes
     * the dialog.
     */
    override fun showFaceOverLimitDialog() {
        DialogUtils.showTwoButtonDialog(requireContext(), getString(R.string.emoticons_over_limit), getString(R.string.common_cancel), getString(R.string.settle_emoticons), object : BaseDialog.ButtonClickListener {
            override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                    navigateToFaceManage(true)
                }
            }
        })
    }

    /**
     * Offers the newest image only when its addTime differs from the stored one, so each photo is
     * offered at most once. It must also have been added within the last 30 s. addTime is in
     * seconds: with addTime 1,000,000 and now 1,000,000,020,000 ms, the gap is 20,000 ms and the
     * popup shows. mCheckHandler closes it after 10 s.
     */
    override fun recommendPhoto(view: View) {
        if (mImageItem != null) {
            val lastTime = SharePreferencesManager.getRecommendPhotoTime()
            val addTime = mImageItem?.addTime
            if (addTime != null && lastTime != addTime) {
                SharePreferencesManager.setRecommendPhotoTime(addTime)
                // 30秒内新拍的照片才推荐
                if (System.currentTimeMillis() - addTime * 1000 < 30000L) {
                    val popup = PhotoPopup.show(requireActivity(), view, ek_bar.getFuncViewHeight(), mImageItem?.path)
                    mPhotoPopup = popup
                    popup?.setListener {
                        openPhotoPicker()
                        mPhotoPopup?.dismiss()
                    }
                    mCheckHandler.sendEmptyMessageDelayed(0, 10000L)
                }
            }
        }
    }

    override fun report() {
        Router.navigate(Uri.parse("qzd://app/me/toReport"), requireActivity())
    }

    /**
     * A null path is ignored. Otherwise the list scrolls to the bottom before the audio is handed
     * to the presenter.
     */
    override fun sendVoice(duration: Long, path: String?) {
        path ?: return
        scrollTo()
        mPresenter.onAudioSelected(path, duration)
    }

    /**
     * Rebuilds the page set for the changed sticker group and replaces it in the keyboard under
     * the group's id.
     */
    override fun onGroupChanged(groupChangeInfo: SingleFaceGroupChangeEvent) {
        val faceGroupInfo = groupChangeInfo.faceGroupInfo
        val pageSet = buildEmoticonPageSet(faceGroupInfo)
        ek_bar.refreshPageSetEntity(faceGroupInfo.getFaceGroupId(), pageSet)
    }

    /**
     * Marks messages read in send-time order, starting at hasReadCount and stopping at the first
     * one sent after the receipt timestamp. That index is saved for the next call. Example: times
     * 10, 20, 30 with timestamp 25 mark the first two and set hasReadCount to 2. Beans that are
     * not CvsMsgBaseBean are skipped.
     */
    override fun onReceiptTimestampUpdated(maxReceiptTimestamp: Long) {
        val size = messageAdapter.datas.size
        for (i in hasReadCount until size) {
            val item = messageAdapter.datas[i] as? CvsMsgBaseBean ?: continue
            if (item.messageSendTime() > maxReceiptTimestamp) {
                hasReadCount = i
                break
            }
            item.hasRead = true
        }
        messageAdapter.notifyDataSetChanged()
    }

    /**
     * Turns off focusability so the box cannot take focus from a stray touch, then hides the
     * keyboard. focusInput reverses this.
     */
    fun clearInputFocus() {
        ek_bar.getEtChat().isFocusable = false
        ek_bar.getEtChat().isFocusableInTouchMode = false
        KeyboardUtils.hideKeyboard(requireActivity())
    }

    /**
     * Appends the presenter's getChatId() string to the input when it is not empty. isManual is
     * set to false before the append.
     */
    private fun restoreDraft() {
        val draft = mPresenter.getChatId()
        if (!TextUtils.isEmpty(draft)) {
            ek_bar.isManual = false
            ek_bar.getEtChat().text?.append(draft)
            focusInput()
        }
    }

    /**
     * Sends the single picked image from the recommended-photo popup.
     */
    private fun openPhotoPicker() {
        PhotoPickerBuilder().context(requireContext()).show { result ->
            result.singleMedia?.let { sendImage(it) }
        }
    }

    /**
     * Allows up to nine images and videos. Each is sent by its type, and other media types are
     * skipped.
     */
    private fun openAlbumPicker() {
        PhotoPickerBuilder().context(requireContext()).maxPickSize(9).singleMode(false)
            .pickMode(PickMode.ALBUM).mediaType(MediaType.IMAGE_AND_VIDEO)
            .show { result ->
                result.multiMediaList?.forEach { media ->
                    when (media.mediaType) {
                        MediaType.IMAGE -> sendImage(media)
                        MediaType.VIDEO -> sendVideo(media)
                        else -> Unit
                    }
                }
            }
    }

    /**
     * Takes one compressed camera photo and sends it as an image.
     */
    private fun openCamera() {
        PhotoPickerBuilder().context(requireContext()).pickMode(PickMode.CAMERA).needCompress(true).show { result ->
            result.singleMedia?.let { sendImage(it) }
        }
    }

    /**
     * Builds one emoticon page set per local sticker group. If loading fails, only the local
     * emotion data is shown.
     */
    private fun subscribeFaceGroups() {
        QimSdk.faceManager.getLocalFaceGroups().subscribe({ list ->
            ek_bar.initExtEmoticonData(list.map { buildEmoticonPageSet(it) })
        }, {
            ek_bar.initLocalEmotionData()
        }).addTo(compositeDisposable)
    }

    /**
     * Chooses the pivot for each direction. PRE uses the first listed message and AFTER the last
     * one that is not a local tip. CENTER and ALL use mLocationMessageId; LOCAL_LAST is built from
     * the session id. A null pivot, such as PRE on an empty list, sends no query. The progress bar
     * appears only for an empty list, and the click mask only before the first load.
     */
    private fun loadMessages(msgListQueryOp: MsgListQueryOp) {
        val sessionInfo = mPresenter.currentSessionInfo()
        val pivotMessageId: QMessageIdInfo? = when (msgListQueryOp) {
            MsgListQueryOp.MSG_PRE -> messageAdapter.datas.firstOrNull()?.messageIdInfo()
            MsgListQueryOp.MSG_AFTER -> messageAdapter.datas.lastOrNull { !it.isLocalTipMsg() }?.messageIdInfo()
            MsgListQueryOp.MSG_CENTER, MsgListQueryOp.MSG_ALL -> mLocationMessageId
            MsgListQueryOp.MSG_LOCAL_LAST -> QMessageIdInfo.createByTim(sessionInfo.getSessionIdPart())
        }
        if (pivotMessageId != null) {
            if (messageAdapter.datas.isEmpty()) {
                progress_bar.setVisible(true)
                if (lastActivityTime == 0L) {
                    chat_click_mask_view.setVisible(true)
                }
            }
            mPresenter.onQueryMessages(pivotMessageId, msgListQueryOp)
        }
    }

    /**
     * Appending keeps the order. Prepending inserts message i at index i, and only the batch's
     * last item re-checks the time label of the message that used to be first.
     */
    private fun addMessages(data: List<ImMsgBaseBean>, appendEnd: Boolean = true) {
        if (data.isNotEmpty()) {
            if (appendEnd) {
                for (bean in data) {
                    appendMessageBean(bean, true)
                }
            } else {
                data.forEachIndexed { index, bean ->
                    insertMessageBean(bean, index, index == data.lastIndex, true)
                }
            }
        }
    }

    /**
     * Returns -1 when the bean was added and its index when an equal bean was replaced;
     * appendMessage uses this to choose between insert and change notifications. A new bean starts
     * with its time shown, and updateShowTime may turn that off.
     */
    private fun appendMessageBean(bean: ImMsgBaseBean, setupTime: Boolean): Int {
        val data = messageAdapter.datas
        val lastIndexOf = data.lastIndexOf(bean)
        if (lastIndexOf == -1) {
            if (setupTime) {
                bean.needShowTime = true
                if (data.isNotEmpty()) {
                    updateShowTime(bean, data.lastIndex)
                }
            }
            data.add(bean)
            return lastIndexOf
        }
        replaceMessageAt(lastIndexOf, bean)
        return lastIndexOf
    }

    /**
     * After inserting the last bean of a prepended batch, the bean that now follows it is compared
     * with it. That message's time label then reflects its new predecessor.
     */
    private fun insertMessageBean(bean: ImMsgBaseBean, index: Int, last: Boolean, setupTime: Boolean) {
        val data = messageAdapter.datas
        val lastIndexOf = data.lastIndexOf(bean)
        if (lastIndexOf == -1) {
            if (setupTime) {
                val preIndex = index - 1
                bean.needShowTime = true
                if (preIndex >= 0) {
                    updateShowTime(bean, preIndex)
                }
            }
            data.add(index, bean)
            if (setupTime && last && index + 1 < data.size) {
                updateShowTime(data[index + 1], index)
            }
            return
        }
        replaceMessageAt(lastIndexOf, bean)
    }

    /**
     * Before removal, the following message's time label is re-checked against the preceding one,
     * so the gap it now follows is measured correctly. If either neighbour is missing, labels are
     * left as they are. Returns the old index, or -1 when the bean was not listed.
     */
    private fun removeMessageBean(bean: ImMsgBaseBean): Int {
        val data = messageAdapter.datas
        val indexOf = data.indexOf(bean)
        if (indexOf != -1) {
            val pre = data.getOrNull(indexOf - 1)
            val next = data.getOrNull(indexOf + 1)
            if (pre != null && next != null) {
                checkShowTime(next, pre)
            }
        }
        if (data.remove(bean)) {
            return indexOf
        }
        return -1
    }

    /**
     * Reads whether the list could scroll further down before adding. Only a list already at the
     * bottom follows the new message, so a user reading older messages is not pulled down.
     * Web-view content sessions get an extra smooth scroll 300 ms later, after content heights
     * settle.
     */
    private fun appendMessage(it: ImMsgBaseBean, payLoad: Any?) {
        val canScrollVertically = rvContent.canScrollVertically(1)
        val index = appendMessageBean(it, true)
        if (index != -1) {
            messageAdapter.notifyItemChangedAt(index, payLoad)
        } else {
            messageAdapter.notifyItemInserted(messageAdapter.datas.lastIndex)
        }
        if (!canScrollVertically) {
            scrollTo()
            if (mPresenter.currentSessionInfo().getConversationTypeEnum().isWebViewContentSession()) {
                rvContent.postDelayed({
                    if (!isAdded) return@postDelayed
                    rvContent.smoothScrollBy(0, Int.MAX_VALUE)
                }, 300L)
            }
        }
        lastActivityTime = System.currentTimeMillis()
    }

    /**
     * Copies local-only state from the old bean into the incoming one before the swap, so it
     * survives the replacement.
     */
    private fun replaceMessageAt(indexOf: Int, bean: ImMsgBaseBean) {
        messageAdapter.datas[indexOf].transferLocalField(bean)
        messageAdapter.datas[indexOf] = bean
    }

    /**
     * Same swap as replaceMessageAt, for beans already listed. Unknown beans are ignored.
     */
    private fun updateMessage(bean: ImMsgBaseBean) {
        val lastIndexOf = messageAdapter.datas.lastIndexOf(bean)
        if (lastIndexOf == -1) return
        messageAdapter.datas[lastIndexOf].transferLocalField(bean)
        messageAdapter.datas[lastIndexOf] = bean
    }

    /** 向前查找到上一条显示时间的消息，决定当前消息是否显示时间 */
    private fun updateShowTime(bean: ImMsgBaseBean, preIndex: Int) {
        // Walks back through messages without a time label and stops at the first one that has a
        // label. Example: labelled 0 min, then 2 min and 4 min without labels. A new 7-minute
        // message compares with 4 and 2 (gaps 3 and 5 min) and gets no label. An 8-minute message
        // is 6 min after the 2-minute one and gets a label.
        checkShowTime(bean, messageAdapter.datas[preIndex])
        if (!bean.needShowTime) {
            var index = preIndex
            while (-1 < index) {
                val pre = messageAdapter.datas[index]
                if (pre.needShowTime) return
                checkShowTime(bean, pre)
                if (bean.needShowTime) return
                index--
            }
        }
    }

    private fun checkShowTime(cur: ImMsgBaseBean, pre: ImMsgBaseBean) {
        // 300000 ms is five minutes, and the test is strictly greater. A gap of exactly five
        // minutes shows no time.
        cur.needShowTime = cur.messageSendTime() - pre.messageSendTime() > 300000L
    }

    /**
     * Disposes the poll if it is still running and nulls the field, so startClock can start a
     * fresh one.
     */
    private fun cancelTimer() {
        val disposable = tickSubscription
        if (disposable != null) {
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
            tickSubscription = null
        }
    }

    /**
     * A null path is ignored; a path that no longer exists shows a toast instead of sending.
     */
    private fun sendFile(path: String?) {
        if (path == null) return
        if (File(path).exists()) {
            mPresenter.onFileSelected(path)
            return
        }
        toastMsg(getString(R.string.im_file_not_exist))
    }

    /**
     * A tip card shows only for a successfully sent message that is also the latest non-local-tip
     * message. Its id must also differ from the one stored for this session. The id is stored
     * before the refresh, so each message triggers the card at most once, across visits too.
     */
    private fun handleTipCard(msg: ImMsgBaseBean) {
        if (!msg.isNeedShowTipCard()) return
        val cvsMsg = msg as? CvsMsgBaseBean ?: return
        val sessionInfo = cvsMsg.qSessionInfo
        val isSuccess = cvsMsg.qMsgInfo.getMsgSendStatusEnum() == MessageSendStatus.Success
        val lastMsgId = messageAdapter.datas.lastOrNull { !it.isLocalTipMsg() }?.messageIdInfo()?.joinMessageId()
        val curMsgId = cvsMsg.messageIdInfo().joinMessageId()
        val lastTipMsgId = KvStore.getString(tipMsgKey(sessionInfo.getSessionId()), "")
        if (isSuccess && lastMsgId == curMsgId && lastTipMsgId != curMsgId) {
            // 保存提示过的消息id
            KvStore.putString(tipMsgKey(sessionInfo.getSessionId()), curMsgId)
            refreshTipCard(cvsMsg)
        }
    }

    /**
     * Sends the messages to the one target session. On success the pending ids are cleared; on
     * failure a toast shows the error text and the ids are kept.
     */
    private fun forwardMessagesWithDialog(to: ForwardCompareTargetBean, content: String, msgIdList: Array<QMessageIdInfo>) {
        QimSdk.messageCenter.sendMessagesToSessionsAll(arrayOf(to.getQSessionIdPart()), content, msgIdList).subscribe({
            messageIdStr = null
        }) {
            toastMsg(it.toString())
        }.addTo(compositeDisposable)
    }

    /**
     * Same as forwardMessagesWithDialog but through sendMessagesToSessions; success clears the
     * pending ids.
     */
    private fun forwardMessagesWithoutDialog(to: ForwardCompareTargetBean, content: String, msgIdList: Array<QMessageIdInfo>) {
        QimSdk.messageCenter.sendMessagesToSessions(arrayOf(to.getQSessionIdPart()), content, msgIdList).subscribe({
            messageIdStr = null
        }) {
            toastMsg(it.toString())
        }.addTo(compositeDisposable)
    }

    /**
     * Only existing files are sent; otherwise a toast appears. The original-image flag is the
     * inverse of isCompressed. A missing size sends 0×0, and a .gif suffix marks the image as GIF.
     */
    private fun sendImage(media: MediaItem) {
        val file = File(media.path)
        if (file.exists()) {
            val size = media.size
            mPresenter.onImageSelected(media.path, file.length(), !media.isCompressed,
                size?.first ?: 0, size?.second ?: 0, isGif(media.path))
            return
        }
        toastMsg(getString(R.string.im_image_not_exist))
    }

    /**
     * A missing size is sent as 0×0. The duration is converted to Long for the presenter.
     */
    private fun sendVideo(media: MediaItem) {
        val size = media.size
        mPresenter.onVideoSelected(media.path, size?.first ?: 0, size?.second ?: 0, media.duration.toLong())
    }

    /**
     * Sets the translation on the matching sound bean. If the id is not listed, the list gets a
     * full refresh instead of an item refresh. The list then scrolls to the message after layout.
     */
    private fun showVoiceText(messageId: QMessageIdInfo, content: String) {
        val index = messageAdapter.datas.indexOfFirst { it.messageIdInfo() == messageId }
        val bean = messageAdapter.datas.getOrNull(index)
        (bean as? SoundMsgBean)?.isShowConvert = true
        (bean as? SoundMsgBean)?.translateText = content
        if (index != -1) {
            messageAdapter.notifyItemChanged(index)
        } else {
            messageAdapter.notifyDataSetChanged()
        }
        scrollToMessageAfterLayout(messageId)
    }

    /**
     * A null getAlignRight() means the popup is not shown.
     */
    private fun showMenuPopup(clickEvent: ViewMessage<List<MenuBean>>, x: Int, y: Int) {
        val alignRight = clickEvent.getAlignRight() ?: return
        if (alignRight) {
            menuPopup.showAtLocation(clickEvent.view, 0, x, y)
            return
        }
        menuPopup.showAtLocation(clickEvent.view, 0, x, y)
    }

    /**
     * A one-item confirm menu whose action is WithdrawMenuHandler, which reaches the fragment only
     * weakly.
     */
    private fun showWithdrawDialog(message: CvsMsgBaseBean) {
        val menuList = ArrayList<MenuItem<Unit, Unit>>()
        val menuItem1 = MenuItem("\u786e\u5b9a", WithdrawMenuHandler(message, this))
        menuItem1.menuStyle = resources.getColor(R.color.common_cf525e)
        menuList.add(menuItem1)
        val dialog = MenuDialog(requireContext(), menuList)
        dialog.setTitle(getString(R.string.im_pull_back_this_msg))
        dialog.setItemClickListener {
            menuList[it].menuItemCallBack.onItemClick(requireContext(), Unit, Unit, it)
        }
        dialog.show()
    }

    /**
     * Keeps at most one two-column tip card by removing the last one and appending the new card at
     * the very end. The list follows to the bottom only if it was already there.
     */
    private fun refreshTipCard(cvsMsg: CvsMsgBaseBean) {
        val data = messageAdapter.datas
        val cardTipIndex = data.indexOfLast { it is TwoColumnTipMsgBean }
        LogUtils.debug("CvsDetailFragment", "cardTipIndex:%s", cardTipIndex)
        if (cardTipIndex != -1) {
            data.removeAt(cardTipIndex)
        }
        val tipCard = cvsMsg.showTipCardMsg()
        if (tipCard != null) {
            data.add(tipCard)
        }
        messageAdapter.notifyDataSetChanged()
        if (!rvContent.canScrollVertically(1)) {
            scrollTo()
        }
    }

    /**
     * needEdit is true from the over-limit dialog and false from the keyboard's manage button.
     */
    private fun navigateToFaceManage(needEdit: Boolean) {
        val intent = Intent(requireActivity(), FaceManageActivity::class.java)
        intent.putExtra("needEdit", needEdit)
        startActivity(intent)
    }

    /**
     * Runs only for group chats that are not in locate mode. Both reminder buttons jump to their
     * anchor. The unread text shows the count capped at "999+"; for example, 1500 shows "999+".
     * The unread anchor comes from the locally stored highest reported-read id, and the first
     * visibility check is posted until after layout.
     */
    private fun setupGroupReminder() {
        val info = mPresenter.currentSessionInfo()
        if (info.getConversationTypeEnum() == SessionType.Group && mLocationMessageId == null) {
            val unreadReminder = binding.upPosition
            unreadReminder.root.setOnClickListener { v ->
                unreadAnchor()?.let { jumpToMessage(it) }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            unreadReminder.tvUnreadNum.text = if (info.getMsgUnreadCounts() > 0) {
                val count = if (info.getMsgUnreadCounts() > 999) "999+" else info.getMsgUnreadCounts().toString()
                getString(R.string.im_article_simple, count, getString(R.string.im_noRead_msg))
            } else {
                getString(R.string.im_noRead_msg)
            }
            val newReminder = binding.downPosition
            newReminder.root.setOnClickListener { v ->
                newMsgAnchor()?.let { jumpToMessage(it) }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            newReminder.tvUnreadNum.setText(R.string.im_new_msg)
            newReminder.msgReminder.setBackgroundResource(R.mipmap.msg_reminder_down)
            if (info.getMsgUnreadCounts() > 0) {
                unreadAnchorId = info.getLocalMaxReportReadMessageIdInfo()?.let { QMessageIdInfo.createByMessageId(it) }
            }
            rvContent.post {
                if (!isAdded) return@post
                updateAnchorVisibilityNow()
            }
        }
    }

    /**
     * Ticks immediately and then every second, showing the login tip while IM is logged out. It
     * stops itself once IM reports logged in, or on error. bindLifecycle ties the subscription to
     * the fragment's lifecycle.
     */
    fun startClock() {
        if (tickSubscription == null) {
            tickSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe({
                    val hasTimLogin = AccountCache.isImLoggedIn()
                    updateRootVisibility(hasTimLogin)
                    if (hasTimLogin) {
                        cancelTimer()
                    }
                }, {
                    cancelTimer()
                })
                .bindLifecycle(lifecycle)
        }
    }

    /** 在未读锚点消息处插入"以下为新消息"分隔条 */
    private fun insertReminderDivider() {
        // Only one divider is ever inserted, so repeated scroll callbacks are harmless. When the
        // scan matches the unread anchor, isAfter is set, so the divider goes right after that
        // message. Local messages never match.
        val data = messageAdapter.datas
        if (data.any { it is MsgReminderBean }) return
        var isAfter = false
        val index = data.indexOfFirst {
            if (it.isLocalMsg()) {
                false
            } else if (it.messageIdInfo() == unreadAnchor()) {
                isAfter = true
                true
            } else if (it.messageIdInfo() == unreadAnchor()) {
                isAfter = false
                true
            } else {
                false
            }
        }
        if (index > -1) {
            val insertIndex = if (isAfter) index + 1 else index
            data.add(insertIndex, MsgReminderBean(data[index].messageIdInfo()))
            messageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Looks at the text from the last "." onward. "a/b.GIF" gives ".GIF" and counts as GIF; a path
     * without a dot checks the whole path.
     */
    private fun isGif(path: String): Boolean {
        if (!TextUtils.isEmpty(path)) {
            val suffix = path.substring(path.lastIndexOf(".").coerceAtLeast(0), path.length)
            return suffix.contains(".gif") || suffix.contains(".GIF")
        }
        return false
    }

    /** 根据可见消息刷新群聊未读提示和新消息提示 */
    private fun updateAnchorVisibilityNow() {
        // Group chats only. The up reminder hides, and its anchor is cleared, once the first
        // visible message is at or before the unread anchor. When that message is the anchor
        // itself, at least half of it must show. A divider is inserted unless the list shows its
        // last item. The down reminder stays visible while the last visible message is older than
        // the new anchor and more content lies below; otherwise it is cleared.
        if (mPresenter.currentSessionInfo().getConversationTypeEnum() == SessionType.Group && (unreadAnchor() != null || newMsgAnchor() != null)) {
            val firstChild = rvContent.getChildAt(0)
            val firstPosition = rvContent.getChildLayoutPosition(firstChild)
            val lastPosition = rvContent.getChildLayoutPosition(rvContent.getChildAt(rvContent.childCount - 1))
            if (firstPosition != -1 && lastPosition != -1) {
                val firstBean = messageAdapter.datas.getOrNull(firstPosition)
                val lastBean = messageAdapter.datas.getOrNull(lastPosition)
                if (unreadAnchor() != null && firstBean != null) {
                    if (firstBean.messageIdInfo().compareTo(unreadAnchor()!!) <= 0
                        && (firstBean.messageIdInfo() != unreadAnchor() || firstChild.bottom >= firstChild.height / 2)
                    ) {
                        if (lastPosition != messageAdapter.datas.lastIndex) {
                            insertReminderDivider()
                        }
                        unreadAnchorId = null
                        binding.upPosition.root.setVisible(false)
                    } else {
                        insertReminderDivider()
                        binding.upPosition.root.setVisible(true)
                    }
                }
                if (newMsgAnchor() != null && lastBean != null) {
                    if (lastBean.messageIdInfo().compareTo(newMsgAnchor()!!) < 0
                        && (hasMoreAfter || rvContent.canScrollVertically(1))
                    ) {
                        binding.downPosition.root.setVisible(true)
                        return
                    }
                    newMsgAnchorId = null
                    binding.downPosition.root.setVisible(false)
                }
            }
        }
    }

    /**
     * Custom sticker groups get an add button and BigEmoticonsAdapter pages. Other groups get
     * BigEmoticonsAndTitleAdapter pages. The page id is the group id, which refreshPageSetEntity
     * uses to find and replace the page.
     */
    private fun buildEmoticonPageSet(group: QFaceGroupInfo): PageSetEntity<*> {
        val builder = EmoticonPageSetEntity.Builder<EmoticonEntity>()
            .setLine(group.getRow())
            .setRow(group.getColumn())
            .setIconUri(group.getIcon())
        val pageBuilder = if (group.getFaceGroupTypeEnum() == FaceGroupType.Custom) {
            builder.setHasAddBtnEmoticonList(queryFaceList(group.getFaceGroupId()), group.getFaceGroupId())
                .setIPageViewInstantiateItem(
                    SimpleCommonUtils.getEmoticonPageViewInstantiateItem(BigEmoticonsAdapter::class.java, ek_bar.emoticonClickListener)
                )
        } else {
            builder.setEmoticonList(queryFaceList(group.getFaceGroupId()))
                .setIPageViewInstantiateItem(
                    SimpleCommonUtils.getEmoticonPageViewInstantiateItem(BigEmoticonsAndTitleAdapter::class.java, ek_bar.emoticonClickListener)
                )
        }
        return pageBuilder.setPageId(group.getFaceGroupId()).build()
    }

    /**
     * True for the six listed content types: video, sound, file, image, Face2 and GIF image. A
     * null msgInfo counts as not media.
     */
    fun isMediaMsg(cvsMsg: CvsMsgBaseBean): Boolean {
        return when (cvsMsg.msgInfo?.getMsgContentType()) {
            MsgContentType.Video, MsgContentType.Sound, MsgContentType.File, MsgContentType.Image, MsgContentType.Face2, MsgContentType.ImageGif -> true
            else -> false
        }
    }

    /**
     * Removal gets a precise notification. When the bean was not listed, the whole range is
     * refreshed instead.
     */
    fun removeMessage(msgBean: ImMsgBaseBean) {
        val index = removeMessageBean(msgBean)
        if (index != -1) {
            messageAdapter.notifyItemRemoved(index)
            return
        }
        messageAdapter.notifyAllRangeChanged()
    }

    /**
     * Defaults to the last item. If the target is the last item and its view is already laid out,
     * it calls scrollToPositionWithOffset with minus that item's height. Any other target uses
     * plain scrollToPosition.
     */
    private fun scrollTo(position: Int = messageAdapter.datas.lastIndex) {
        if (position == messageAdapter.datas.lastIndex) {
            val layoutManager = rvContent.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                val child = layoutManager.findViewByPosition(position)
                if (child != null) {
                    layoutManager.scrollToPositionWithOffset(position, -child.height)
                    return
                }
            }
        }
        rvContent.scrollToPosition(position)
    }

    /** 定位到中间消息后，需要支持向后加载 */
    private fun enterLocateMode() {
        // Locate mode loads only part of the history, so newer pages must be loadable. Auto
        // load-more is off, so they load only on an explicit pull.
        binding.smartRefreshLayout.setEnableLoadMore(true)
        hasMoreAfter = true
        binding.smartRefreshLayout.setEnableAutoLoadMore(false)
    }

    /**
     * A message already in the list is scrolled to directly. Otherwise the list is emptied and
     * reloaded around the message in locate mode.
     */
    private fun jumpToMessage(messageIdInfo: QMessageIdInfo) {
        val index = messageAdapter.datas.indexOfLast { it.messageIdInfo() == messageIdInfo }
        if (index > -1) {
            scrollToEnd(index)
            return
        }
        messageAdapter.datas.clear()
        messageAdapter.notifyDataSetChanged()
        mLocationMessageId = messageIdInfo
        loadMessages(MsgListQueryOp.MSG_CENTER)
        enterLocateMode()
    }

    /**
     * Three cases. A target above the viewport is smooth-scrolled to. A visible target is scrolled
     * to the top by its top offset plus one pixel. A target below the viewport is smooth-scrolled
     * and then finished by the idle scroll listener. Example: first visible 10 and target 12 use
     * child 2's top.
     */
    private fun scrollToEnd(position: Int) {
        val firstVisibleItemPosition = rvContent.getChildLayoutPosition(rvContent.getChildAt(0))
        val lastVisibleItemPosition = rvContent.getChildLayoutPosition(rvContent.getChildAt(rvContent.childCount - 1))

        when {
            // 目标位置在可见范围之前
            position < firstVisibleItemPosition -> {
                rvContent.smoothScrollToPosition(position)
            }

            // 目标位置可见，滚动到顶部
            position <= lastVisibleItemPosition -> {
                val childIndex = position - firstVisibleItemPosition
                if (childIndex >= 0 && childIndex < rvContent.childCount) {
                    val top = rvContent.getChildAt(childIndex).top
                    rvContent.smoothScrollBy(0, top + 1)
                }
            }

            // 目标位置在可见范围之后，滚动停止后再精确定位
            else -> {
                rvContent.smoothScrollToPosition(position)
                scrollToEndPosition = position
                isGoBottom = true
            }
        }
    }

    /**
     * Wraps each local face of the group in an EmoticonEntity that keeps the face object, in the
     * order the SDK returns them.
     */
    private fun queryFaceList(faceGroupId: String): ArrayList<EmoticonEntity> {
        val list = QimSdk.faceManager.getLocalFaces(faceGroupId)
        val entities = list.map { EmoticonEntity(it.getUrl(), it.getName(), it) }
        val result = ArrayList<EmoticonEntity>()
        for (entity in entities) {
            result.add(entity)
        }
        return result
    }

    /** 超过两分钟无消息活动时重新同步 */
    private fun checkSessionTimeout() {
        // 120000 ms is two minutes. Returning after a longer gap since the last load or message
        // re-syncs the history; nothing is done before the first load.
        if (lastActivityTime != 0L && System.currentTimeMillis() - lastActivityTime > 120000L) {
            try {
                mPresenter.onClearHistory()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * An explicit close always hides the tip. Otherwise the tip shows exactly while IM is not
     * logged in.
     */
    private fun updateRootVisibility(hasTimLogin: Boolean = true, isFocusClose: Boolean = false) {
        val root = binding.cvsDetialNetTip.root
        if (isFocusClose) {
            root.setVisible(false)
            return
        }
        root.setVisible(!hasTimLogin)
    }

    /**
     * A multi-select result inserts the first mention with an empty prefix and each later one with
     * "@". Without "atBeans", the single "atBean" extra is used, also with an empty prefix.
     */
    private fun handleAtResult(intent: Intent) {
        val atBeans = intent.getSerializableExtra("atBeans")
        if (atBeans != null) {
            (atBeans as MutableList<*>).forEachIndexed { index, item ->
                val bean = item as AtBean
                if (index == 0) {
                    ek_bar.getEtChat().addAtSpan("", bean.name, bean.id, bean.companyId)
                } else {
                    ek_bar.getEtChat().addAtSpan("@", bean.name, bean.id, bean.companyId)
                }
            }
            return
        }
        val bean = intent.getSerializableExtra("atBean") as AtBean
        ek_bar.getEtChat().addAtSpan("", bean.name, bean.id, bean.companyId)
    }

    /**
     * Jumps to the bottom and smooth-scrolls once more after 50 ms to catch late height changes.
     * After 33 ms it checks the draw state, and checkDrawFinished calls back here until the screen
     * is drawn.
     */
    private fun bottom() {
        scrollTo()
        rvContent.postDelayed({
            if (!isAdded) return@postDelayed
            rvContent.smoothScrollBy(0, Int.MAX_VALUE)
        }, 50L)
        rvContent.invalidate()
        rvContent.postDelayed({ checkDrawFinished() }, 33L)
    }

    /** 首屏可见消息全部绘制完成且已到底部后，移除遮罩；否则继续滚动到底部 */
    private fun checkDrawFinished() {
        // The loop ends only when the last visible position is the last item and every visible
        // bean reports finishDraw. Until then it keeps calling bottom(). On success, any parked
        // batch is appended, the first draw is marked finished, and the mask is made transparent
        // and hidden.
        if (!isAdded) return
        val firstPosition = rvContent.getChildLayoutPosition(rvContent.getChildAt(0))
        val lastPosition = rvContent.getChildLayoutPosition(rvContent.getChildAt(rvContent.childCount - 1))
        var allDrawn = true
        for (position in firstPosition..lastPosition) {
            allDrawn = allDrawn && messageAdapter.datas.getOrNull(position)?.finishDraw() == true
        }
        if (lastPosition == messageAdapter.datas.lastIndex && allDrawn) {
            scrollTo()
            rvContent.postDelayed({
                if (!isAdded) return@postDelayed
                rvContent.smoothScrollBy(0, Int.MAX_VALUE)
            }, 50L)
            val list = pendingList
            if (list != null) {
                pendingList = null
                addMessages(list)
                messageAdapter.notifyAllRangeChanged()
            }
            isFirstDrawFinished = true
            chat_mask_view.setBackgroundColor(0)
            chat_mask_view.setVisible(false)
            return
        }
        bottom()
    }

    /**
     * isNewMsgAnchorEnabled gates the anchor: while it is false, callers see no anchor even if one
     * is stored.
     */
    private fun newMsgAnchor(): QMessageIdInfo? {
        if (isNewMsgAnchorEnabled) {
            return newMsgAnchorId
        }
        return null
    }

    /**
     * isUnreadAnchorEnabled gates the anchor: while it is false, callers see no anchor even if one
     * is stored.
     */
    private fun unreadAnchor(): QMessageIdInfo? {
        if (isUnreadAnchorEnabled) {
            return unreadAnchorId
        }
        return null
    }

    /**
     * Each picked path is checked and sent on its own.
     */
    private fun openFileSelector() {
        requireActivity().pickFiles { list ->
            for (path in list) {
                sendFile(path)
            }
        }
    }

    /**
     * One stored tip-card id per session, so sessions do not overwrite each other.
     */
    private fun tipMsgKey(sessionId: String): String {
        return "tip_msg_$sessionId"
    }

    /**
     * Restores the focusability that clearInputFocus turned off. Without that, requestFocus would
     * have no effect and the keyboard would not open.
     */
    private fun focusInput() {
        ek_bar.getEtChat().isFocusable = true
        ek_bar.getEtChat().isFocusableInTouchMode = true
        ek_bar.getEtChat().requestFocus()
        KeyboardUtils.showKeyboard(ek_bar.getEtChat())
    }

    /**
     * A horizontal list of menu items inside a popup that neither takes focus nor closes on
     * outside touches, so the chat input keeps its state.
     */
    private fun createMenuPopup(): BubblePopup {
        val layout = View.inflate(requireActivity(), R.layout.layout_msg_function_white_bubbles, null)
        val recyclerView = layout.findViewById<RecyclerView>(R.id.functionRv)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = menuAdapter
        return BubblePopup.Builder(requireActivity())
            .setContentView(layout).setFocusable(false).setOutsideTouchable(false).create()
    }

    /** 显示消息气泡菜单，优先显示在消息上方，放不下时显示在下方或屏幕中间 */
    private fun showBubbleMenu(clickEvent: ViewMessage<List<MenuBean>>?) {
        // A show flag of false only closes the popup. Otherwise the message view is marked
        // selected until the popup closes, and the one-shot dismiss listener removes itself.
        if (clickEvent == null) return
        if (clickEvent.show == false) {
            menuPopup.dismiss()
            return
        }
        clickEvent.view.isSelected = true
        menuAdapter.datas = clickEvent.data.toMutableList()
            menuAdapter.notifyDataSetChanged()
        menuPopup.setOnDismissListener {
            clickEvent.view.isSelected = false
            menuPopup.setOnDismissListener(null)
        }
        val location = IntArray(2)
        clickEvent.view.getLocationOnScreen(location)
        val viewY = location[1]
        var x = location[0]
        // Centres the popup on the message. Right-aligned messages clamp to the screen's right
        // edge; for example, screen 1080, popup 400 and centre 800 give x = 680. Left-aligned
        // messages keep the view's own x when the centre would be negative.
        val centerX = clickEvent.view.width / 2 + x - menuPopup.measureWidth(true) / 2
        val screenWidth = ScreenUtils.getScreenWidth(requireActivity())
        if (clickEvent.getAlignRight() == true) {
            x = if (menuPopup.getPopupWidth() + centerX > screenWidth) {
                screenWidth - menuPopup.getPopupWidth()
            } else {
                centerX
            }
        } else if (centerX >= 0) {
            x = centerX
        }
        val popupHeight = menuPopup.measureHeight(true)
        var y = viewY - popupHeight
        val belowY = viewY + clickEvent.view.height
        val centerY = DensityUtils.getScreenHeight(requireContext()) / 2 - popupHeight / 2
        im_title.getLocationOnScreen(location)
        val titleBottom = im_title.height + location[1]
        rvContent.getLocationOnScreen(location)
        val listBottom = rvContent.height + location[1]
        // The popup goes above the message unless that overlaps the title bar. Then it goes below
        // if it fits within the list's bottom edge, and otherwise in the middle of the screen.
        if (y < titleBottom) {
            y = if (popupHeight + belowY <= listBottom) belowY else centerY
        }
        showMenuPopup(clickEvent, x, y)
    }

    /**
     * Runs the item's action with the activity and this fragment. Every item except "copy all"
     * closes the popup afterwards.
     */
    private fun onMenuItemClick(bean: MenuBean?) {
        if (bean != null) {
            bean.menuItemCallBack.invoke(requireActivity(), this)
            if (bean.menuStr != R.string.im_msg_copy_all) {
                menuPopup.dismiss()
            }
        }
    }

    private fun stopSound(msgInfo: QMessageIdInfo?) {
        // 停止播放回调
        if (msgInfo != null) {
            // Only a SoundMsgBean with this id is changed; no adapter refresh is issued here.
            val msg = messageAdapter.datas.firstOrNull { it.messageIdInfo() == msgInfo } as? SoundMsgBean
            msg?.isPlaying = false
        }
    }

    /**
     * Holds the fragment weakly so the confirm dialog does not keep it alive. Once the fragment is
     * gone, the callback does nothing.
     */
    class WithdrawCallback(fragment: CvsDetailFragment, message: CvsMsgBaseBean) : ConfirmCallback<Int> {

        private var message: CvsMsgBaseBean = message
        private var fragmentRef: WeakReference<CvsDetailFragment>? = WeakReference(fragment)

        override fun accept(result: Int) {
            val fragment = fragmentRef?.get() ?: return
            fragment.showWithdrawDialog(message)
        }
    }

    /**
     * 隐藏推荐照片弹窗
     */
    private class DismissHandler(activity: CvsDetailFragment) : Handler() {

        /**
         * Weak so a pending delayed message does not keep the fragment alive; a collected fragment
         * makes the message a no-op.
         */
        private val fragmentRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            fragmentRef.get()?.mPhotoPopup?.dismiss()
            super.handleMessage(msg)
        }
    }

    private class EventListener(fragment: CvsDetailFragment) {

        private val fragmentRef = WeakReference(fragment)
    }

    private class ResendClickListener(
        fragment: CvsDetailFragment,
        private val message: CvsMsgBaseBean,
        private val resendBean: CvsMsgBaseBean
    ) : BaseDialog.ButtonClickListener {

        /**
         * Weak for the same reason as the other helpers. A collected fragment, or a missing
         * presenter, means nothing is resent.
         */
        private val fragmentRef = WeakReference(fragment)

        override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
            if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                fragmentRef.get()?.mPresenter?.onResendMessage(resendBean)
            }
        }
    }

    private class WithdrawMenuHandler(
        private val message: CvsMsgBaseBean,
        fragment: CvsDetailFragment
    ) : GenericMenuItemCallBack<Unit, Unit> {

        /**
         * Weak so an open menu dialog does not keep the fragment alive. The action passes the
         * message id and the fragment's msgHelper to the presenter's onReadMessage.
         */
        private val fragmentRef = WeakReference(fragment)

        override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
            fragmentRef.get()?.let { it.mPresenter.onReadMessage(message.messageIdInfo(), it.msgHelper) }
        }
    }
}
