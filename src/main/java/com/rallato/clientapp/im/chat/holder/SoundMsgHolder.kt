/*
 * Renders a voice-message bubble in the chat list and turns taps on it into playback or
 * speech-to-text requests. The holder inflates the sound layout into msgLayout and styles it for
 * the sender's side. Binding fills in the duration label, a bubble width scaled by duration, the
 * unread dot, the transcription panel and the play animation. A tap stores its intent in the
 * bean's clickOp: 2 for play, 3 for transcribe. It then calls sendDefault on the message. A later
 * "download_progress" payload carries out the stored action once the file is on disk. Long presses
 * build a menu from collectMenuList and post it to ImViewModel, and SoundPlayCallback reports the
 * end of playback through the same view model.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import audio.AudioPlayer
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape
import app.event.ChatMessageListener
import app.event.ViewMessage
import app.listitem2.holderViewModel
import app.util.DensityUtils
import app.util4.ClickGuard
import app.util4.ToastUtils
import app.util4.readFileAs
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.chat.bean.SoundMsgBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import app.util.DensityUtils.dp2px
import com.rallato.clientapp.vendor.utils.setViewVisible
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import api.QimSdk

/**
 * isSelfSend is fixed when the holder is built and picks the bubble colour, the arrow side and
 * which voice icon animates. The lateinit view fields are assigned only inside initView, so
 * initListener and every bind step depend on initView having inflated the layout.
 */
class SoundMsgHolder(parent: ViewGroup, @LayoutRes layoutId: Int, private val isSelfSend: Boolean) : CvsMsgBaseHolder<SoundMsgBean>(parent, layoutId) {

    lateinit var tvRightTip: TextView
    lateinit var bubble: ConstraintLayout
    lateinit var ivLeftVoice: ImageView
    lateinit var ivRightVoice: ImageView
    lateinit var tvSelfSound: TextView
    lateinit var tvOtherSound: TextView
    lateinit var tvMessage: TextView
    lateinit var tvTip: TextView
    lateinit var tvClose: TextView
    lateinit var translatePlane: LinearLayout
    lateinit var isSoundView: LinearLayout
    /**
     * Frame animation taken from the background of whichever voice icon is visible. It stays null
     * until initView runs, and updatePlayAnimation starts or stops it.
     */
    private var animationDrawable: AnimationDrawable? = null
    lateinit var soundMsgError: ImageView

    /**
     * Assigned only in translateMessage when no cached transcript exists. The clickOp == 3
     * download branch reads it, so that branch must not run before translateMessage has set it.
     */
    lateinit var handler: ChatMessageListener

    override fun initView(rootView: View) {
        super.initView(rootView)
        val bubbleContainer = rootView.findViewById<RelativeLayout>(R.id.msgLayout)
        // Inflating only into an empty container stops a reused root view from getting a second
        // copy of the sound layout.
        if (bubbleContainer.childCount == 0) {
            val inflateView = LayoutInflater.from(rootView.context).inflate(R.layout.item_sound_msg, null)

            tvRightTip = inflateView.findViewById(R.id.tv_right_tip)
            bubble = inflateView.findViewById(R.id.bubble)
            ivLeftVoice = inflateView.findViewById(R.id.iv_left_voice)
            ivRightVoice = inflateView.findViewById(R.id.iv_right_voice)
            tvSelfSound = inflateView.findViewById(R.id.tv_self_sound)
            tvOtherSound = inflateView.findViewById(R.id.tv_other_sound)
            tvMessage = inflateView.findViewById(R.id.tv_message)
            tvTip = inflateView.findViewById(R.id.tv_tip)
            tvClose = inflateView.findViewById(R.id.tv_close)
            translatePlane = inflateView.findViewById(R.id.translate_plane)
            isSoundView = inflateView.findViewById(R.id.isSoundView)

            soundMsgError = inflateView.findViewById(R.id.soundMsgError)

            // The ARGB literals are Long values because they exceed Int.MAX_VALUE, and toInt()
            // keeps the same bit pattern as a colour int. Self-sent and received bubbles get
            // different fills.
            val bgColor = if (isSelfSend) {
                0xffa7b5f3.toInt()
            } else {
                0xffffffff.toInt()
            }

            val shape = BubbleShape(
                    solidColor = bgColor,
                    strokeColor = 0,
                    strokeWidth = dp2px(mContext, 0f).toFloat(),
                    arrowHeight = dp2px(mContext, 6f).toFloat(),
                    cornerRadius = dp2px(mContext, 6f).toFloat(),
                    arrowMarginTop = dp2px(mContext, 12f).toFloat(),
                    arrowWidth = dp2px(mContext, 5f).toFloat()
            )

            bubble.background = BubbleDrawable.createBubbleDrawable(mContext, shape.clone(), isSender = isSelfSend)
            // The background resource is set first and then read back. The cast to
            // AnimationDrawable throws ClassCastException unless right_sound and left_sound are
            // animation-list drawables.
            val drawable = if (isSelfSend) {
                tvRightTip.setViewVisible(false)
                ivLeftVoice.setViewVisible(false)
                ivRightVoice.setViewVisible(true)
                ivRightVoice.setBackgroundResource(R.drawable.right_sound)
                ivRightVoice.background as AnimationDrawable
            } else {
                ivRightVoice.setViewVisible(false)
                ivLeftVoice.setViewVisible(true)
                ivLeftVoice.setBackgroundResource(R.drawable.left_sound)
                ivLeftVoice.background as AnimationDrawable
            }
            animationDrawable = drawable
            bubbleContainer.addView(inflateView)
        }
    }

    /**
     * Each listener forwards to a companion function and passes this holder explicitly, so the
     * handlers read whatever bean is bound at the moment of the click.
     */
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        isSoundView.setOnLongClickListener {
            onSoundLongClick(this, it)
        }
        translatePlane.setOnLongClickListener {
            onTranslateLongClick(this, it)
        }
        tvClose.setOnClickListener {
            onCloseClick(this, it)
        }
        soundMsgError.setOnClickListener {
            onErrorClick(this, it)
        }
        isSoundView.setOnClickListener {
            onSoundClick(this, it)
        }
    }

    /**
     * Every full bind refreshes all state from the bean, including the animation from isPlaying,
     * so a recycled holder never keeps a previous message's playing or transcription look.
     */
    override fun bindData(data: SoundMsgBean) {
        super.bindData(data)
        updateConvertView(data)
        updateReadState(data)
        bindSoundLength(data)
        updatePlayAnimation(data.isPlaying)
    }

    @SuppressLint("SetTextI18n")
    private fun bindSoundLength(data: SoundMsgBean) {
        //设置语音时长文字
        val soundLength = data.soundContent().getSoundLength()
        // A duration of zero or less hides both duration labels and leaves the bubble width as it
        // was.
        if (soundLength > 0) {
            //语音长度大于0
            if (data.isSelfSend()) {
                tvSelfSound.text = "${soundLength}\""
                tvSelfSound.setViewVisible(true)
                tvOtherSound.setViewVisible(false)
            } else {
                tvOtherSound.text = "${soundLength}\""
                tvOtherSound.setViewVisible(true)
                tvSelfSound.setViewVisible(false)
            }
            //根据语音长度动态设置长度
            val layoutParams = this.bubble.layoutParams as LinearLayout.LayoutParams
            // The width is in raw pixels and is chosen by screen width. A 10-second clip gives
            // 10*4+215 = 255 px on screens narrower than 1080 px and 10*7+245 = 315 px otherwise.
            // Setting minimumWidth to the same value stops the bubble from shrinking below it. The
            // cast requires the bubble's parent to be a LinearLayout.
            if (DensityUtils.getScreenWidth(mContext) < 1080) {
                layoutParams.width = (soundLength * 4 + 215).toInt()
            } else {
                layoutParams.width = (soundLength * 7 + 245).toInt()
            }
            this.bubble.minimumWidth = layoutParams.width

        } else {
            //语音长度为零
            tvSelfSound.setViewVisible(false)
            tvOtherSound.setViewVisible(false)
        }
    }

    /**
     * The unread dot appears only on received messages that have not been marked read.
     */
    private fun updateReadState(data: SoundMsgBean) {
        if (data.isSelfSend()) {
            tvRightTip.setViewVisible(false)
        } else {
            if (data.soundIsRead()) {
                tvRightTip.setViewVisible(false)
            } else {
                tvRightTip.setViewVisible(true)
            }
        }
    }

    private fun updatePlayAnimation(playing: Boolean) {
        if (playing) {
            animationDrawable?.start()
        } else {
            // Selecting frame 0 after stop() resets the icon to its idle frame instead of leaving
            // it on whatever frame was showing.
            animationDrawable?.stop()
            animationDrawable?.selectDrawable(0)
        }
    }

    /**
     * With the panel shown, a self-sent message pins the sound view to the parent's right edge and
     * lines the panel's right edge up with it. A received message clears the left margin and
     * reserves common_100 on the right.
     */
    private fun updateConvertView(data: SoundMsgBean) {
        if (data.isShowConvert) {
            val layoutParams = (translatePlane.layoutParams as RelativeLayout.LayoutParams)
            val layoutParamSoundView = (isSoundView.layoutParams as RelativeLayout.LayoutParams)
            if (data.qMsgInfo.isSelf()) {
                layoutParamSoundView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.isSoundView)
            } else {
                layoutParamSoundView.leftMargin = 0
                layoutParamSoundView.rightMargin = mContext.resources.getDimensionPixelSize(R.dimen.common_100)
            }
            this.isSoundView.layoutParams = layoutParamSoundView
            this.translatePlane.layoutParams = layoutParams
            translatePlane.setViewVisible(true)
            tvMessage.text = data.translateText
            val drawable = mContext.resources.getDrawable(R.drawable.icon_translate_complete)
            // setCompoundDrawables draws nothing unless bounds are set, so each icon gets a 24x24
            // px box.
            drawable.setBounds(0, 0, 24, 24)
            tvTip.setCompoundDrawables(drawable, null, null, null)
            val drawableClose = mContext.resources.getDrawable(R.mipmap.common_close_icon)
            drawableClose.setBounds(0, 0, 24, 24)
            tvClose.setCompoundDrawables(null, null, drawableClose, null)
        } else {
            translatePlane.setViewVisible(false)
        }
    }

    /**
     * Partial-update path. Payloads are matched as literal strings, and any other payload is
     * handled only by the super call.
     */
    override fun handlePayloads(data: SoundMsgBean, payloads: MutableList<Any>) {
        super.handlePayloads(data, payloads)
        for (payload in payloads) {
            when (payload) {
                "message_read_state_change" -> {
                    updateConvertView(data)
                    updateReadState(data)
                }
                "download_progress" -> {
                    val content = data.soundContent()
                    val taskStatus = content.getTaskStatus()
                    val file = File(content.getLocalFilePath())
                    // The stored action runs only when the file task is Complete or LocalComplete.
                    // Fail shows a toast, and any other status does nothing, so a later payload
                    // carries the action.
                    if (taskStatus == QMsgContentFileClassBase.TaskStatus.Complete || taskStatus == QMsgContentFileClassBase.TaskStatus.LocalComplete) {
                        // clickOp records what the last tap asked for: 2 comes from onSoundClick,
                        // 3 from translateMessage.
                        if (data.clickOp == 2) {
                            //播放音频
                            val absolutePath = file.absolutePath
                            // playSoundFile reads isPlaying, which onSoundClick has already
                            // toggled, so the same tap path can start or stop playback. The
                            // animation is then synced to that same flag.
                            playSoundFile(data, absolutePath)
                            updatePlayAnimation(data.isPlaying)

                            //标记语音已读
                            if (!content.isHasRead()) {

                                val messageReadObservable = QimSdk.messageCenter.soundMsgHasRead(data.messageIdInfo())
                                messageReadObservable.subscribe(
                                        {
                                            onSoundReadSuccess(it)
                                        }, {
                                    onSoundReadError(it)
                                }
                                )
                            }
                        } else if (data.clickOp == 3) {
                            //转文字
                            val readFileAs = file.readFileAs(ByteArray::class.java)
                            // When the file cannot be read as bytes, readFileAs yields null and
                            // nothing is passed to the handler.
                            readFileAs?.let { handler.onFileDataReceived(it, data.messageIdInfo()) }

                            //标记语音已读
                            if (!content.isHasRead()) {
                                val messageReadObservable = QimSdk.messageCenter.soundMsgHasRead(data.messageIdInfo())
                                messageReadObservable.subscribe(
                                        {
                                            onSoundPlaySuccess(it)
                                        }, {
                                    onSoundPlayError(it)
                                }
                                )
                            }
                        }
                    } else {
                        if (taskStatus == QMsgContentFileClassBase.TaskStatus.Fail) {
                            ToastUtils.showShortToast(mContext, "下载失败,请检查网络")
                        }
                    }
                }
            }
        }
    }

    /**
     * The translate or collapse entry is added only for messages that are not Fail, Sending or
     * Canceled. It is added before the base class appends its own entries. isShowConvert decides
     * which of the two labels appears.
     */
    override fun collectMenuList(menuBeans: MutableList<MenuBean>, callBack: (() -> Unit)?, isTextAllSeletcted: Boolean) {
        val msgBean = this.mData
        if (msgBean != null) {
            val msgSendStatus = msgBean.qMsgInfo.getMsgSendStatusEnum()
            if (msgSendStatus != MessageSendStatus.Fail && msgSendStatus != MessageSendStatus.Sending && msgSendStatus != MessageSendStatus.Canceled) {
                val menuBean =
                        if (msgBean.isShowConvert) {
                            MenuBean(R.string.pack_up_text, collapseTranslate(this, msgBean))
                        } else MenuBean(R.string.translate_words, showTranslate(this, msgBean))
                menuBeans.add(menuBean)
            }
        }
        super.collectMenuList(menuBeans, callBack, isTextAllSeletcted)
    }

    /**
     * The retry icon shows only for a failed message that this user sent. Sending shows the
     * progress indicator and hasReadText. Success, Repealed and Initial hide all four. Any other
     * status leaves the views as they were.
     */
    override fun updateSendStatus(data: SoundMsgBean) {
        when (data.qMsgInfo.getMsgSendStatusEnum()) {
            MessageSendStatus.Fail -> {
                soundMsgError.setViewVisible(data.isSelfSend())
                hasReadText?.setViewVisible(false)
                msgErrorIcon?.setViewVisible(false)
                sendingProgress?.setViewVisible(false)
            }
            MessageSendStatus.Success -> {
                soundMsgError.setViewVisible(false)
                hasReadText?.setViewVisible(false)
                msgErrorIcon?.setViewVisible(false)
                sendingProgress?.setViewVisible(false)
            }
            MessageSendStatus.Repealed, MessageSendStatus.Initial -> {
                soundMsgError.setViewVisible(false)
                hasReadText?.setViewVisible(false)
                msgErrorIcon?.setViewVisible(false)
                sendingProgress?.setViewVisible(false)
            }
            MessageSendStatus.Sending -> {
                soundMsgError.setViewVisible(false)
                hasReadText?.setViewVisible(true)
                msgErrorIcon?.setViewVisible(false)
                sendingProgress?.setViewVisible(true)
            }
            else -> {
            }
        }
    }

    companion object {

        /**
         * Taps within 300 ms of the previous guarded click are ignored. Otherwise the tap flips
         * isPlaying and marks the intent as play. The download_progress payload handler starts or
         * stops the audio, not this function.
         */
        private fun onSoundClick(holder: SoundMsgHolder, view: View) {
            if (ClickGuard.isWithinInterval(300)) {
                return
            }
            holder.mData?.let {
                it.isPlaying = !it.isPlaying
                it.clickOp = 2
                it.qMsgInfo.sendDefault(null)
            }
        }

        //点击取消转文字
        private fun onCloseClick(holder: SoundMsgHolder, view: View) {

            // Cancels the transcription view only if this holder is still bound to the same
            // message.
            holder.mData?.let {
                val messageId = it.qMsgInfo.messageId
                holder.resetConvertState(messageId)
            }
        }

        private fun onErrorClick(holder: SoundMsgHolder, @Suppress("UNUSED_PARAMETER") view: View) {
            holder.mData?.let {
                // Only self-sent messages react, with an 800 ms guard. The bean is posted to
                // cvsMsgLiveData for an observer to act on.
                if (it.isSelfSend() && !ClickGuard.isWithinInterval(800)) {
                    holder.holderViewModel(ImViewModel::class.java).cvsMsgLiveData.value = it
                }
            }
        }

        /**
         * Builds the menu action as a lambda over the holder and bean captured when the menu was
         * built. The Context argument is unused.
         */
        private fun showTranslate(holder: SoundMsgHolder, msgBean: SoundMsgBean) = { context: Context, handler: ChatMessageListener ->
            holder.translateMessage(msgBean, handler)
        }

        private fun collapseTranslate(holder: SoundMsgHolder, msgBean: SoundMsgBean) = { context: Context, handler: ChatMessageListener ->
            val messageId = msgBean.qMsgInfo.messageId
            holder.resetConvertState(messageId)
        }

        /**
         * Long presses on the sound view and on the transcription panel build the same menu.
         * Returning true consumes the press so the normal click does not also fire. The sender
         * flag is null when no bean is bound.
         */
        private fun onSoundLongClick(holder: SoundMsgHolder, view: View): Boolean {
            val menuBeans = mutableListOf<MenuBean>()
            holder.collectMenuList(menuBeans)
            holder.holderViewModel(ImViewModel::class.java).menuListLiveData.value = ViewMessage(menuBeans, holder.bubble, holder.mData?.isSelfSend())
            return true
        }

        private fun onTranslateLongClick(holder: SoundMsgHolder, view: View): Boolean {
            val menuBeans = mutableListOf<MenuBean>()
            holder.collectMenuList(menuBeans)
            holder.holderViewModel(ImViewModel::class.java).menuListLiveData.value = ViewMessage(menuBeans, holder.bubble, holder.mData?.isSelfSend())
            return true
        }

    }

    /**
     * Comparing against the currently bound message id guards against the holder being rebound to
     * another message between menu creation and the action. A match clears the panel flag and
     * rebinds through performUpdate.
     */
    private fun resetConvertState(messageId: QMessageIdInfo) {

        val currentMsgId = this.mData?.qMsgInfo?.messageId
        if (currentMsgId == messageId) {
            this.mData?.isShowConvert = false
            performUpdate(this.mData)
        }
    }

    private fun playSoundFile(data: SoundMsgBean, absolutePath: String) {
        // A blank path is ignored. Playback uses the shared AudioPlayer and tags it with the
        // joined message id, which onPlayFinished later compares. The stop branch calls stop()
        // with no tag, so it halts whatever the shared player is playing.
        if (absolutePath.isNotBlank()) {
            if (data.isPlaying) {
                //播放
                val fileInputStream = FileInputStream(absolutePath)

                AudioPlayer.getInstance().play(fileInputStream, data.messageIdInfo().joinMessageId())
                AudioPlayer.getInstance().setCallback(SoundPlayCallback(this, data))
            } else {
                //停止播放
                AudioPlayer.getInstance().stop()
            }
        }
    }

    private fun translateMessage(msgBean: SoundMsgBean, handler: ChatMessageListener) {

        val currentMsgId = this.mData?.qMsgInfo?.messageId

        // Acts only if the holder still shows this message. Without a cached transcript it sets
        // clickOp to 3, calls sendDefault and stores the handler for the download branch. With a
        // cached transcript it shows the panel at once through performUpdate.
        if (currentMsgId == msgBean.qMsgInfo.messageId) {
            //没有缓存的译文
            if (msgBean.translateText.isBlank()) {
                this.mData?.clickOp = 3
                msgBean.qMsgInfo.sendDefault(null)
                this.handler = handler
            } else {
                //有缓存
                msgBean.isShowConvert = true
                performUpdate(this.mData)

                val messageIdInfo = msgBean.qMsgInfo.messageId
                handler.onMessageDeleted(messageIdInfo)
            }
        }

    }

    /**
     * The holder is held weakly so the AudioPlayer singleton does not keep a recycled view holder
     * alive.
     */
    class SoundPlayCallback(soundMsgHolder: SoundMsgHolder, data: SoundMsgBean) : AudioPlayer.PlayCallback {
        private var msgBean: SoundMsgBean = data
        private var holderRef: WeakReference<SoundMsgHolder>? = WeakReference(soundMsgHolder)

        override fun onPlayFinished(tag: String?) {
            val soundMsgHolder: SoundMsgHolder? = holderRef?.get()
            soundMsgHolder?.mViewHolderHelper?.qzdContext
            // The message ids are posted only when the holder still exists, its context reports
            // valid, and the finished tag matches this bean's joined id. A finish event from a
            // different clip is therefore ignored.
            if (soundMsgHolder != null && soundMsgHolder.mViewHolderHelper?.qzdContext?.isValid() == true && tag == msgBean.messageIdInfo().joinMessageId()) {
                soundMsgHolder.holderViewModel(ImViewModel::class.java).apply {
                    messageIdLiveData.value = msgBean.messageIdInfo()
                    messageIdSecondLiveData.value = msgBean.messageIdInfo()
                }
            }

        }
    }

    // The read-state results are not used.
    private fun onSoundReadSuccess(result: Boolean) {
    }

    private fun onSoundReadError(it: Throwable) {
    }

    private fun onSoundPlaySuccess(result: Boolean) {
    }

    private fun onSoundPlayError(it: Throwable) {
    }

}
