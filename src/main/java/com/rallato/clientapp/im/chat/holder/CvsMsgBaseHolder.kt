/*
 * Binds one chat message to a list-row view and routes the row's taps and long-presses into the
 * shared ImViewModel. initView must run before initListener and any binding, because both use the
 * views it looks up. update sends an empty payload list to bindData for a full refresh, and a
 * non-empty list to handlePayloads, which refreshes only the parts each payload string names.
 * mData holds the bound message, and every click handler reads it again when it fires.
 * collectMenuList builds the long-press menu from the message's send status, sender, content type
 * and age.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.LoginProvider
import app.event.ChatMessageListener
import app.event.CustomMsgHelper
import app.event.ViewMessage
import app.event.companyDisplayName
import app.event.sessionTitle
import app.event.sessionTitleForGroup
import app.event.userDisplayName
import group.GroupInternalType
import bean.SessionType
import app.util4.ClickGuard
import app.util4.ImageLoader
import app.util4.KeyboardUtils
import app.util4.TextHelper

import app.listitem2.holderViewModel
import com.rallato.clientapp.common.widget.CircleProgressView
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.CvsMsgReadPersonCountActivity
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.chat.bean.SoundMsgBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.common.MessageRepealState
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.qim.api.msg.common.UnreadState
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

abstract class CvsMsgBaseHolder<T : CvsMsgBaseBean>(parent: ViewGroup, @LayoutRes layoutId: Int) :
    BaseViewHolder<T>(parent, layoutId) {

    //头像图片
    lateinit var faceImage: ImageView


    //头像文本
    lateinit var faceText: TextView

    //用户名
    lateinit var senderText: TextView

    //消息体
    lateinit var msgLayout: RelativeLayout

    //撤回 布局
    lateinit var repealLayout: RelativeLayout

    //撤回tip
    lateinit var tipMsgText: TextView

    //撤回编辑tip
    @JvmField
    var tipEditText: TextView? = null

    //消息时间
    lateinit var timeText: TextView

    //发送状态
    @JvmField
    var msgErrorIcon: ImageView? = null

    //发送状态
    @JvmField
    var msgPauseIcon: ImageView? = null

    //发送状态 发送圆形进度
    var circleProgress: CircleProgressView? = null

    //发送状态 发送转圈进度
    @JvmField
    var sendingProgress: ProgressBar? = null

    //布局容器
    lateinit var msgContainer: ConstraintLayout

    //上传下载文件的进度
    lateinit var fileProgress: ProgressBar

    /**
     * Nullable so that layouts without this view leave it null. Every use goes through ?., so
     * read-status code does nothing on such rows.
     */
    @JvmField
    var hasReadText: TextView? = null

    @JvmField
    var companyNameText: TextView? = null

    /**
     * Must run before initListener and any bind call, since the lateinit fields are first assigned
     * here and reading one earlier throws. circleProgress is not looked up here, so it stays null
     * unless something else assigns it.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        faceImage = rootView.findViewById(R.id.iv_face)
        companyNameText = rootView.findViewById(R.id.companyName)
        faceText = rootView.findViewById(R.id.tv_face)
        senderText = rootView.findViewById(R.id.sender)
        msgLayout = rootView.findViewById(R.id.msgLayout)
        repealLayout = rootView.findViewById(R.id.repeal_msg)
        tipMsgText = rootView.findViewById(R.id.tip_msg)
        timeText = rootView.findViewById(R.id.time)
        msgContainer = rootView.findViewById(R.id.msgContainer)
        fileProgress = rootView.findViewById(R.id.progress)
        msgErrorIcon = rootView.findViewById(R.id.msgError)
        msgPauseIcon = rootView.findViewById(R.id.msgPause)
        sendingProgress = rootView.findViewById(R.id.sending)
        hasReadText = rootView.findViewById(R.id.hasRead)
        tipEditText = rootView.findViewById(R.id.tip_edit)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Text and image avatars share one handler, because updateAvatar shows only one of them at
        // a time.
        faceText.setOnClickListener {
            openSenderDetail()
        }
        faceImage.setOnClickListener {
            openSenderDetail()
        }
        // Posts to avatarLongClickData only for a message from someone else in a user session. It
        // returns true on every long-press, so the click listener never also fires.
        faceText.setOnLongClickListener {
            val data = mData
            if (data != null && !data.isSelfSend() && data.isUserSession()) {
                holderViewModel(ImViewModel::class.java).avatarLongClickData.value = data
            }
            true
        }
        faceImage.setOnLongClickListener {
            val data = mData
            if (data != null && !data.isSelfSend() && data.isUserSession()) {
                holderViewModel(ImViewModel::class.java).avatarLongClickData.value = data
            }
            true
        }
        // Retry is offered only for your own messages. ClickGuard drops a second tap within 800 ms
        // so the same message is not posted to cvsMsgRetryLiveData twice.
        msgErrorIcon?.setOnClickListener {
            val data = mData
            if (data != null && data.isSelfSend()) {
                if (!ClickGuard.isWithinInterval(800)) {
                    holderViewModel(ImViewModel::class.java).cvsMsgRetryLiveData.value = data
                }
            }
        }
        // The menu is rebuilt on each long-press, so its items reflect the current status and age
        // of mData. msgLayout goes along as the anchor view. The self-sent flag is null when no
        // data is bound.
        msgLayout.setOnLongClickListener {
            val menuList = mutableListOf<MenuBean>()
            collectMenuList(menuList)
            val data = mData
            holderViewModel(ImViewModel::class.java).menuListLiveData.value =
                ViewMessage(
                    menuList,
                    msgLayout,
                    data?.isSelfSend()
                )
            true
        }
        // A plain tap on the bubble only closes the soft keyboard, and only when mContext is an
        // Activity.
        msgLayout.setOnClickListener {
            (mContext as? Activity)?.let {
                KeyboardUtils.hideKeyboard(it)
            }

        }
        // Opens the read-person list only for Staff group messages. Other sessions ignore the tap
        // even when the label is visible.
        hasReadText?.setOnClickListener {
            val data = mData
            if (data != null) {
                if (data.qMsgInfo.sessionType == SessionType.Group && data.qSessionInfo.groupInternalTypeEnum == GroupInternalType.Staff) {
                    val msgId = data.messageIdInfo().joinMessageId()
                    CvsMsgReadPersonCountActivity.start(mContext, msgId)
                }
            }

        }
    }

    /**
     * The base class update runs first, then the payload split.
     */
    protected override fun update(data: T, payloads: MutableList<Any>) {
        super.update(data, payloads)
        updateWithPayloads(data, payloads)
    }

    /**
     * An empty payload list means a full rebind. Any payload means a partial refresh that leaves
     * untouched the views its strings do not name.
     */
    open fun updateWithPayloads(data: T, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            bindData(data)
        } else {
            handlePayloads(data, payloads)
        }
    }

    /**
     * For a repealed message, read status, avatar, sender and send status are not updated, since
     * their container is hidden. The time row is updated in both cases.
     */
    open fun bindData(data: T) {
        // 检查消息是否被撤销，如果是，则显示撤销提示相关组件，隐藏消息内容相关组件
        if (data.qMsgInfo.msgStatus == MessageRepealState.Repealed) {
            msgContainer.setVisibleOrGone(false)
            repealLayout.setVisibleOrGone(true)
            showRepealTip(data)
        } else {
            msgContainer.setVisibleOrGone(true)
            repealLayout.setVisibleOrGone(false)
            // 根据不同情况更新已读状态、用户头像、昵称以及消息发送状态等信息
            updateReadStatus(data)
            updateAvatar(data)
            updateSender(data)
            updateSendStatus(data)
        }
        updateTime(data)
    }

    /**
     * A null user info or a blank iconUrl both take the text branch. The text comes from
     * TextHelper.getLastTwoChars of the display name, and the image view is hidden so a recycled
     * row does not keep an old photo.
     */
    open fun updateAvatar(data: T) {
        val userInfo = data.reqSenderUserInfo()
        if (userInfo?.iconUrl.isNullOrBlank()) {
            faceText.setVisibleOrGone(true)
            faceImage.setVisibleOrGone(false)
            faceText.text = TextHelper.getLastTwoChars(userInfo.userDisplayName())
        } else {
            faceText.setVisibleOrGone(false)
            faceImage.setVisibleOrGone(true)
            ImageLoader.loadImageWithPlaceholderAll(mContext, userInfo?.iconUrl, R.mipmap.im_def_head, faceImage)
        }
    }

    /**
     * The name is shown only when all three hold: the session is not a single chat, it is not a
     * Staff group, and the message is not your own. Otherwise both the name and company views are
     * hidden, and the company text is cleared so a recycled row cannot show a stale value.
     */
    @SuppressLint("SetTextI18n")
    open fun updateSender(data: T) {
        // 处理显示逻辑：会话类型不是单聊、且群聊内部类型不是员工、且消息不是自己发送的
        val isShowSender =
            data.qSessionInfo.conversationTypeEnum != SessionType.Single && data.qSessionInfo.groupInternalTypeEnum != GroupInternalType.Staff && !data.isSelfSend()

        // 根据是否需要显示发送者名称设置可见性
        senderText.setVisibleOrGone(isShowSender)
        if (!isShowSender) {
            companyNameText?.setVisibleOrGone(false)
            companyNameText?.text = ""
            return
        }

        // The company name is added only for External group sessions and only when the message's
        // companyId2 differs from the logged-in provider's company id. In every other case the
        // company view is cleared and hidden.
        if (data.qSessionInfo.groupInternalTypeEnum == GroupInternalType.External
            && data.qMsgInfo.companyId2 != LoginProvider.LoginProviderHelper.provider.getCompanyId()
            && data.qMsgInfo.sessionType == SessionType.Group
            && data.qSessionInfo.groupInternalTypeEnum != GroupInternalType.Staff
        ) {
            val companyName = data.reqSenderUserInfo().companyDisplayName()
            // 如果公司名称为空，则清空并隐藏公司名称视图，否则设置公司名称并显示公司名称视图
            if (companyName.isNullOrEmpty()) {
                companyNameText?.text = ""
                companyNameText?.setVisibleOrGone(false)
            } else {
                companyNameText?.text = companyName
                companyNameText?.setVisibleOrGone(true)
            }
        } else {
            companyNameText?.setVisibleOrGone(false)
            companyNameText?.text = ""
        }
        // 设置发送者名称
        senderText.text = data.reqSenderUserInfo().sessionTitleForGroup(data.isGroup())
    }

    /**
     * fileProgress and the pause icon are hidden on every call. The branches below then set the
     * error icon and both progress views. In the Canceled branch those three are left as they
     * were, and onSendCanceled alone decides them.
     */
    open fun updateSendStatus(data: T) {
        fileProgress.setVisibleOrGone(false)
        this@CvsMsgBaseHolder.msgPauseIcon?.setVisibleOrGone(false)
        when (data.qMsgInfo.msgSendStatusEnum) {
            MessageSendStatus.Fail -> {
                this@CvsMsgBaseHolder.msgErrorIcon?.setVisibleOrGone(true)
                this@CvsMsgBaseHolder.circleProgress?.setVisibleOrGone(false)
                this@CvsMsgBaseHolder.sendingProgress?.setVisibleOrGone(false)

            }

            MessageSendStatus.Sending -> {
                this@CvsMsgBaseHolder.msgErrorIcon?.setVisibleOrGone(false)
                this@CvsMsgBaseHolder.circleProgress?.setVisibleOrGone(true)
                this@CvsMsgBaseHolder.sendingProgress?.setVisibleOrGone(true)
            }

            MessageSendStatus.Success, MessageSendStatus.Repealed -> {
                this@CvsMsgBaseHolder.msgErrorIcon?.setVisibleOrGone(false)
                this@CvsMsgBaseHolder.circleProgress?.setVisibleOrGone(false)
                this@CvsMsgBaseHolder.sendingProgress?.setVisibleOrGone(false)

            }

            MessageSendStatus.Canceled -> {
                onSendCanceled()
            }

            MessageSendStatus.Initial -> {
                //初始化状态
                this@CvsMsgBaseHolder.msgErrorIcon?.setVisibleOrGone(false)
                this@CvsMsgBaseHolder.circleProgress?.setVisibleOrGone(false)
                this@CvsMsgBaseHolder.sendingProgress?.setVisibleOrGone(false)

            }

            else -> Unit
        }

    }

    /**
     * Empty hook for the Canceled status. Subclasses override it to show their own cancelled
     * state.
     */
    open fun onSendCanceled() {}

    /**
     * 隐藏 编辑提示
     */
    open fun hideTipEdit() {
        tipEditText?.setVisibleOrGone(false)
    }

    /**
     * Rows whose layout has no read label skip all of this. A repealed message is never passed
     * here from bindData.
     */
    private fun updateReadStatus(data: T) {
        if (hasReadText != null) {
            if (data.isSingleSession()) {
                // 单聊
                hasReadText?.setVisible(true)
                // Grey "read" text needs both hasRead and a Success status. Sending, failed or
                // unread messages all fall to the blue "unread" text.
                if (data.hasRead && data.qMsgInfo.msgSendStatusEnum == MessageSendStatus.Success) {
                    hasReadText?.text = mContext.getString(R.string.im_hasRead)
                    hasReadText?.setTextColor(mContext.resources.getColor(R.color.common_bbbbbb))
                } else {
                    hasReadText?.text = mContext.getString(R.string.im_noRead)
                    hasReadText?.setTextColor(mContext.resources.getColor(R.color.common_3e59cc))
                }
            } else {
                // 群聊
                if (data.qMsgInfo.sessionType == SessionType.Group) {
                    // Visibility follows whether reserved maps to UnreadState.NotShow. When it
                    // does, the text and colour below are left unchanged.
                    hasReadText?.setVisible(UnreadState.valueOfByType(data.qMsgInfo.reserved) != UnreadState.NotShow)

                    // The group member count minus one. For example, memCount 5 gives 4.
                    val allMemberCount = data.qSessionInfo.memCount - 1
                    val unReadCount = data.qMsgInfo.reserved
                    if (unReadCount != UnreadState.NotShow.value){
                        // reserved 为未读人数
                        if (data.qSessionInfo.groupInternalTypeEnum == GroupInternalType.Staff) {
                            // In Staff groups only two labels exist. A value below 1 that is not
                            // the AllReaded value shows "unread", and anything else shows "read".
                            if (unReadCount < 1 && unReadCount != UnreadState.AllReaded.value) {
                                hasReadText?.text = mContext.getString(R.string.im_noRead)
                                hasReadText?.setTextColor(mContext.resources.getColor(R.color.common_3e59cc))
                            } else {
                                hasReadText?.text = mContext.getString(R.string.im_hasRead)
                                hasReadText?.setTextColor(mContext.resources.getColor(R.color.common_bbbbbb))
                            }
                        } else {
                            // Worked example with memCount 5, so allMemberCount is 4. A reserved
                            // value of 0 shows im_allUnRead. A value of 1 shows im_someRead with
                            // "3". A value of 4 or more, or the AllReaded value, shows im_allRead
                            // in grey.
                            if (unReadCount < allMemberCount && unReadCount != UnreadState.AllReaded.value) {
                                if (unReadCount == 0) {
                                    hasReadText?.text = mContext.getString(R.string.im_allUnRead)
                                    hasReadText?.setTextColor(mContext.resources.getColor(R.color.common_3e59cc))
                                } else {
                                    hasReadText?.text =
                                        mContext.getString(
                                            R.string.im_someRead,
                                            (allMemberCount - unReadCount).toString()
                                        )
                                    hasReadText?.setTextColor(mContext.resources.getColor(R.color.common_3e59cc))
                                }
                            } else {
                                hasReadText?.text = mContext.getString(R.string.im_allRead)
                                hasReadText?.setTextColor(mContext.resources.getColor(R.color.common_bbbbbb))
                            }
                        }

                    }
                } else {
                    // Sessions that are neither single nor Group never show a read label.
                    hasReadText?.setVisible(false)
                }

            }
        }
    }

    /**
     * Payloads are handled in list order, and a repeated string just re-runs its refresh. Unknown
     * payloads are ignored. Time and read status are refreshed only by a full bind or their own
     * payload.
     */
    open fun handlePayloads(data: T, payloads: MutableList<Any>) {
        for (payload in payloads) {
            when (payload) {
                "message_state_change" -> {
                    updateAvatar(data)
                    updateSender(data)
                    updateRepealVisibility(data)
                    updateSendStatus(data)
                }

                "message_read_state_change" -> updateReadStatus(data)
                "user_info_change" -> {
                    updateAvatar(data)
                    updateSender(data)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Same show/hide toggle as bindData. It does not refresh the read, avatar, sender or status
     * views that bindData would run for a message that is not repealed.
     */
    private fun updateRepealVisibility(data: T) {
        if (data.qMsgInfo.msgStatus == MessageRepealState.Repealed) {
            msgContainer.setVisibleOrGone(false)
            repealLayout.setVisibleOrGone(true)
            showRepealTip(data)
        } else {
            msgContainer.setVisibleOrGone(true)
            repealLayout.setVisibleOrGone(false)
        }
    }

    /**
     * needShowTime is set on the bean, and this holder only obeys it. The text is cleared when
     * hidden so a recycled row holds no old time.
     */
    private fun updateTime(data: T) {
        if (data.needShowTime) {
            timeText.setVisibleOrGone(true)
            timeText.text = data.msgSendTime()
        } else {
            timeText.setVisibleOrGone(false)
            timeText.text = ""
        }

    }


    /**
     * Shares the 800 ms ClickGuard interval with the retry button. In a single chat only your own
     * avatar opens details, while in other sessions any sender's does.
     */
    private fun openSenderDetail() {
        if (ClickGuard.isWithinInterval(800)) {
            return
        }
        val data = mData
        if (data != null && (!data.isSingleSession() || data.isSelfSend())) {
            val senderUserInfo = data.reqSenderUserInfo()
            if (senderUserInfo != null) {
                // 根据外部会话控制权限
                if (!data.qSessionInfo.hookPermission.isMemberDetail) {
                    return
                }
                // 查看个人信息
                CustomMsgHelper.openUserChat(
                    mContext,
                    data.qMsgInfo.senderId,
                    data.qSessionInfo.companyId,
                    senderUserInfo.getType(),
                    mQZDContext.getActivity()?.lifecycle, if (data.qSessionInfo.isGroup) 1 else 0
                )
            }
        }
    }

    /**
     * For your own message the tip uses the im_you string and hides the edit tip. For others it
     * uses the sender's session title and does not touch the edit tip.
     */
    private fun showRepealTip(data: T) {
        if (data.isSelfSend()) {
            tipMsgText.text =
                String.format(
                    mContext.getString(R.string.withdraw_message),
                    mContext.getString(R.string.im_you)
                )
            hideTipEdit()
        } else {
            tipMsgText.text = String.format(
                mContext.getString(R.string.withdraw_message_other),
                sessionTitle(data.reqSenderUserInfo())
            )
        }
    }

    /**
     * 收集要展示的菜单项，添加到menuBeans中
     * 该函数通过分析消息的不同状态和内容类型，动态决定是否添加转发、撤回或删除等操作菜单项
     * 参数:
     * - menuBeans: MutableList<MenuBean> - 菜单项收集容器，函数将按条件向其中添加菜单项
     */
    open fun collectMenuList(
        menuBeans: MutableList<MenuBean>,
        callBack: (() -> Unit)? = null,
        isTextAllSeletcted: Boolean = true
    ) {
        // 获取消息主体及信息，如果为空则直接返回
        val data = mData ?: return
        // The status is read once here, and every menu rule below compares against this value.
        val qMsgInfo = data.qMsgInfo
        val sendStatus = qMsgInfo.msgSendStatusEnum

        // 当消息非语音、非发送失败、非发送中、非发送取消及非助理消息时，添加转发操作菜单项
        if (data !is SoundMsgBean && sendStatus != MessageSendStatus.Fail && sendStatus != MessageSendStatus.Sending && qMsgInfo.msgContentType != MsgContentType.Asst && sendStatus != MessageSendStatus.Canceled) {
            menuBeans.add(MenuBean(R.string.im_msg_forward) { context: Context, iMenuFunctionHandler: ChatMessageListener ->
                forwardMessage(
                    qMsgInfo,
                    callBack,
                    context,
                    iMenuFunctionHandler
                )
            })
        }

        // 如果消息是自己发送的、发送状态不是失败、发送中、发送取消，并且文本全选，且发送时间小于两分钟，则添加撤回操作菜单项
        if (qMsgInfo.isSelf && (sendStatus != MessageSendStatus.Fail && sendStatus != MessageSendStatus.Sending && sendStatus != MessageSendStatus.Canceled) && isTextAllSeletcted) {
            // 如果消息发送时间距离当前时间超出2分钟，则无法撤回
            val sendTime = qMsgInfo.createTimeMillis
            // The age limit is 120000 ms, checked when the menu is built rather than when the item
            // is tapped. For example, a message sent 90000 ms ago gets Recall, while one sent
            // 120000 ms ago does not.
            if (!((System.currentTimeMillis() - sendTime) >= (1000 * 60 * 2))) {
                menuBeans.add(MenuBean(R.string.im_msg_pull_back) { context: Context, iMenuFunctionHandler: ChatMessageListener ->
                    recallMessage(data, callBack, context, iMenuFunctionHandler)
                })
            }
        }

        // Delete is offered for every status except Sending, including failed and cancelled
        // messages. Items are always added in the order Forward, Recall, Delete.
        if (sendStatus != MessageSendStatus.Sending && isTextAllSeletcted) {
            menuBeans.add(MenuBean(R.string.im_msg_delete) { context: Context, iMenuFunctionHandler: ChatMessageListener ->
                deleteMessage(data, callBack, context, iMenuFunctionHandler)
            })
        }
    }

    /**
     * Each action runs only when its menu item is chosen. It gets the message captured when the
     * menu was built, not whatever mData holds at that time.
     */
    companion object {
        /**
         * Passes the joined message id to the handler and then runs the optional callBack. The
         * long-press path passes no callBack.
         */
        private fun forwardMessage(
            qMsgInfo: QMsgInfo,
            callBack: (() -> Unit)?,
            context: Context,
            iMenuFunctionHandler: ChatMessageListener
        ) {
            // 转发消息处理逻辑
            val forwardMsg = qMsgInfo.messageId.joinMessageId()
            iMenuFunctionHandler.onMessageRecalled(forwardMsg)
            callBack?.invoke()
        }

        /**
         * Hands the whole bean to the handler, then runs callBack if one was given.
         */
        private fun recallMessage(
            data: CvsMsgBaseBean,
            callBack: (() -> Unit)?,
            context: Context,
            iMenuFunctionHandler: ChatMessageListener
        ) {
            // 撤回消息处理逻辑
            iMenuFunctionHandler.onMessageUpdated(data)
            callBack?.invoke()
        }

        /**
         * Same shape as recallMessage: one handler call with the bean, followed by the optional
         * callBack.
         */
        private fun deleteMessage(
            data: CvsMsgBaseBean,
            callBack: (() -> Unit)?,
            context: Context,
            iMenuFunctionHandler: ChatMessageListener
        ) {
            // 删除消息处理逻辑
            iMenuFunctionHandler.onMessageSent(data)
            callBack?.invoke()
        }
    }
}
