/*
 * Renders a video chat message for both sent and received rows. It inflates the video card into
 * msgLayout once, sizes and loads a thumbnail, shows the duration and picks a play or download
 * icon. Later refreshes arrive as string payloads, and upload or download progress decides which
 * of the pause, ring, sending, error and play views are visible. The views are lateinit and
 * assigned in initView, so initView must run before initListener, bindData or any payload
 * handling. A finished download, or a failed one on a self-sent message, opens a file share dialog
 * for the local file.
 */
package com.rallato.clientapp.im.chat.holder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import app.event.ViewMessage
import app.listitem2.holderViewModel
import app.menu.GenericMenuItemCallBack
import app.menu.MenuItem
import app.router.forwardMessage
import ck.FileShareBuilder
import app.util.DateFormatter
import app.util4.ClickGuard
import app.util4.ImageLoader
import app.util4.StringHelper
import app.util4.ToastUtils
import app.util4.isActivityTop
import com.bumptech.glide.load.engine.GlideException
import com.rallato.clientapp.common.saveVideoToGallery
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.common.widget.CircleProgressView
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.VideoMsgBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase.TaskStatus
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.vendor.utils.setVisible
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import api.QimSdk
import java.io.File

/**
 * description：视频双端通用消息体
 */
class VideoMsgHolder(parent: ViewGroup, @LayoutRes layoutId: Int, private val selfSend: Boolean) :
    CvsMsgBaseHolder<VideoMsgBean>(parent, layoutId) {

    /**
     * These bounds limit the thumbnail size in pixels: the longer side becomes maxWidth, and
     * neither side drops below minWidth.
     */
    private val maxWidth = mContext.resources.getDimensionPixelSize(R.dimen.common_299)
    private val minWidth = mContext.resources.getDimensionPixelSize(R.dimen.common_150)

    // 控件
    lateinit var mImageView: ImageView
    lateinit var playBtn: ImageView
    lateinit var videoView: CardView
    lateinit var tvDuration: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The card is inflated and attached only while msgLayout is empty, so a reused holder does
        // not stack a second copy of the video layout.
        rootView.findViewById<RelativeLayout>(R.id.msgLayout).apply {
            if (childCount == 0) {
                val contentView =
                    LayoutInflater.from(rootView.context).inflate(R.layout.item_video_msg, this)
                circleProgress = contentView.findViewById(R.id.progress)
                mImageView = contentView.findViewById(R.id.iv_shortvideo)
                videoView = contentView.findViewById(R.id.videoView)
                playBtn = contentView.findViewById(R.id.playBtn)
                tvDuration = contentView.findViewById(R.id.tv_duration)
                // The margins are raw pixels, not dp: own messages get 10 on the right and
                // received ones get 10 on the left.
                val lp = RelativeLayout.LayoutParams(videoView.layoutParams)
                if (selfSend) {
                    lp.setMargins(0, 0, 10, 0)
                } else {
                    lp.setMargins(10, 0, 0, 0)
                }
                videoView.layoutParams = lp
            }
        }
    }


    /**
     * This depends on videoView already being assigned by initView.
     */
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        videoView.setOnLongClickListener {
            notifyMultiSelect(this, it)
        }
        msgPauseIcon?.setOnClickListener {
            loadMessageInfo(this, it)
        }
        videoView.setOnClickListener {
            onCardClick(this, it)
        }
    }

    /**
     * The play icon, the duration and then the thumbnail are refreshed from the same bean on every
     * full bind.
     */
    override fun bindData(data: VideoMsgBean) {
        super.bindData(data)
        updatePlayIcon(data)
        showDuration(data)
        loadThumbnail(data)
    }

    override fun handlePayloads(data: VideoMsgBean, payloads: MutableList<Any>) {
        super.handlePayloads(data, payloads)
        // Only the keys upload_progress and download_progress change anything; any other string
        // key falls through the when with no effect.
        payloads.forEach { payload ->
            when (payload as String) {
                "upload_progress" -> {
                    // Upload progress moves the ring only for own messages; a received message
                    // just shows play and hides the ring.
                    if (data.qMsgInfo.isSelf) {
                        val progress = data.videoContent().progress.toInt()
                        val taskStatus = data.videoContent().taskStatus
                        circleProgress?.setProgress(progress)
                        when (taskStatus) {
                            TaskStatus.Ing -> {
                                msgPauseIcon?.setVisible(true)
                                playBtn.setVisible(false)
                                circleProgress?.setVisible(true)
                                sendingProgress?.setVisible(false)
                                msgErrorIcon?.setVisible(false)
                            }
                            // Both completion states swap the upload ring and pause icon for the
                            // sending indicator plus play.
                            TaskStatus.Complete,
                            TaskStatus.LocalComplete -> {
                                msgPauseIcon?.setVisible(false)
                                circleProgress?.setVisible(false)
                                sendingProgress?.setVisible(true)
                                playBtn.setVisible(true)
                                msgErrorIcon?.setVisible(false)
                            }
                            // A waiting or failed upload goes to the error state, with play shown
                            // and every progress view hidden.
                            TaskStatus.Waiting,
                            TaskStatus.Fail -> {
                                resetProgressViews()
                            }
                            else -> {}
                        }
                    } else {
                        playBtn.setVisible(true)
                        circleProgress?.setVisible(false)
                    }
                }
                "download_progress" -> {
                    val taskStatus = data.videoContent().taskStatus
                    // The File is built before the status check and is used only as the path
                    // handed to the share dialog.
                    val file = File(data.videoContent().localFilePath)
                    val progress = data.videoContent().progress.toInt()
                    circleProgress?.setProgress(progress)
                    when (taskStatus) {
                        TaskStatus.Ing -> {
                            playBtn.setVisible(false)
                            circleProgress?.setVisible(true)
                        }
                        TaskStatus.Complete,
                        TaskStatus.LocalComplete -> {
                            // Once the file is local, the play icon replaces the download icon
                            // that updatePlayIcon chose for received messages.
                            playBtn.setBackgroundResource(R.mipmap.icon_video_play)
                            playBtn.setVisible(true)
                            circleProgress?.setVisible(false)

                            // forEach is inline, so this return exits handlePayloads itself, which
                            // skips the menu and any later payloads in the list.
                            if (ClickGuard.isWithinInterval(300)) {
                                return
                            }
                            // The share dialog opens only when mContext is an Activity and
                            // isActivityTop reports true.
                            if ((mContext as? Activity)?.isActivityTop() == true) {
                                showMoreMenu(file.absolutePath, mContext)
                            }
                        }
                        TaskStatus.Fail -> {
                            playBtn.setVisible(true)
                            circleProgress?.setVisible(false)
                            // On failure the icon is recomputed from mData, the currently bound
                            // bean. Own messages still get the share dialog for the local path,
                            // while received ones get a toast.
                            mData?.let {
                                updatePlayIcon(it)
                                if (it.isSelfSend()) {
                                    showMoreMenu(file.absolutePath, mContext)
                                } else {
                                    ToastUtils.showShortToast(mContext, "下载视频失败,请检查网络情况")
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Send status changes also drive the same views. While sending, the view state follows the
     * upload task status, which mirrors the upload_progress payload branch.
     */
    override fun updateSendStatus(data: VideoMsgBean) {
        super.updateSendStatus(data)
        when (data.qMsgInfo.msgSendStatusEnum) {
            MessageSendStatus.Sending -> {
                msgErrorIcon?.setVisible(false)

                when (data.videoContent().taskStatus) {
                    TaskStatus.Ing -> {
                        msgPauseIcon?.setVisible(true)
                        sendingProgress?.setVisible(false)
                        playBtn.setVisible(false)
                        circleProgress?.setVisible(true)
                    }
                    // Only Complete is handled here; LocalComplete while sending leaves the views
                    // as they were.
                    TaskStatus.Complete -> {
                        msgPauseIcon?.setVisible(false)
                        circleProgress?.setVisible(false)
                        sendingProgress?.setVisible(true)
                        playBtn.setVisible(true)
                    }
                    else -> {}
                }
            }
            // A finished send, successful or not, only makes sure play is visible and leaves the
            // other indicators to the base class.
            MessageSendStatus.Success,
            MessageSendStatus.Fail -> {
                playBtn.setVisible(true)
            }
            else -> {}
        }
    }

    /**
     * 显示视频时长
     */
    private fun showDuration(data: VideoMsgBean) {
        // The raw duration is turned into display text by DateFormatter before it is shown.
        val s = DateFormatter.formatDuration(data.videoContent().duration)
        tvDuration.text = s
    }


    /**
     * 更新播放按钮图标
     */
    private fun updatePlayIcon(data: VideoMsgBean) {
        //消息是自己发的，展示播放，不用展示下载
        if (data.isSelfSend()) {
            playBtn.setBackgroundResource(R.mipmap.icon_video_play)
        } else {
            val localFilePath = data.videoContent().localFilePath
            // For received messages, a blank local path means the video has not been downloaded
            // yet, so the download icon is shown instead of play.
            if (StringHelper.isBlank(localFilePath)) {
                //未下载下来
                playBtn.setBackgroundResource(R.mipmap.icon_down_video)
            } else {
                //已下载下来
                playBtn.setBackgroundResource(R.mipmap.icon_video_play)
            }
        }
    }

    /**
     * 加载视频缩略图
     */
    private fun loadThumbnail(data: VideoMsgBean) {
        val width = data.videoContent().imgWidth
        val height = data.videoContent().imgHeight
        // If either dimension is unknown, the image loads at a fixed minWidth by minWidth square
        // and the image view's layout params are left unchanged.
        if (width == 0L || height == 0L) {
            val imageUrl = data.videoContent().shotImgUrl
            ImageLoader.loadImageWithSize(mContext, imageUrl, minWidth, minWidth, mImageView)
        } else {
            var w: Int
            var h: Int
            // For a 1920 by 1080 image, w equals maxWidth and h is maxWidth times 1080 divided by
            // 1920, which is 0.5625 of maxWidth; h is then raised to minWidth if it is smaller. A
            // portrait image is sized the same way with the sides swapped.
            if (width >= height) {
                w = maxWidth
                // The Int width times the Long height is computed as a Long, and the division
                // truncates before toInt.
                h = (w * height / width).toInt().coerceAtLeast(minWidth)
            } else {
                h = maxWidth
                w = (h * width / height).toInt().coerceAtLeast(minWidth)
            }
            // This second clamp keeps both sides within maxWidth, even after the minWidth floor
            // has been applied.
            w = w.coerceAtMost(maxWidth)
            h = h.coerceAtMost(maxWidth)
            // New FrameLayout params replace the image view's params, so each bind resizes the
            // view to the computed box.
            val lp = FrameLayout.LayoutParams(w, h)
            mImageView.layoutParams = lp

            //本地视频缩略图展示
            if (TextUtils.isEmpty(data.videoContent().shotImgUrl)) {
                ImageLoader.loadImageWithListener(
                    mContext,
                    data.videoContent().localFilePath,
                    mImageView,
                    object : ImageLoader.LoadListener {
                        override fun onLoadFailed2(
                            e: GlideException?,
                            model: Any?,
                            target: Target<out Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady3(
                            resource: Drawable,
                            model: Any,
                            target: Target<out Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The ready drawable is also set on the view here, before returning
                            // false.
                            mImageView.setImageDrawable(resource)
                            return false
                        }
                    })
            } else {
                ImageLoader.loadImageResizedCenterCrop(
                    mContext,
                    data.videoContent().shotImgUrl,
                    w,
                    h,
                    mImageView
                )
            }
        }
    }

    /**
     * 打开更多选择弹层
     */
    private fun showMoreMenu(videoPath: String, mContext: Context) {
        // Nothing happens unless a bean is bound.
        mData?.let { data ->
            // 菜单列表构建后未被使用
            val menuList = ArrayList<Any>()
            val forwardText = mContext.getString(R.string.im_msg_forward)
            menuList.add(MenuItem(forwardText, ForwardAction(data)))
            menuList.add(MenuItem("保存视频", SaveVideoAction(videoPath, mContext)))
            // The share dialog for the local video cannot be dismissed by cancel and carries the
            // message's session id; mContext here is the parameter, which shadows the field.
            FileShareBuilder.ofFile(videoPath)
                .setCancelable(false)
                .setSessionId(data.qMsgInfo.sessionId)
                .show(mContext)
        }

    }

    /**
     * This error state is shared by waiting or failed uploads and by a cancelled send.
     */
    private fun resetProgressViews() {
        msgPauseIcon?.setVisible(false)
        circleProgress?.setVisible(false)
        sendingProgress?.setVisible(false)
        playBtn.setVisible(true)
        msgErrorIcon?.setVisible(true)
    }

    override fun onSendCanceled() {
        super.onSendCanceled()
        resetProgressViews()
    }

    // --- 点击/长按 ---

    private fun loadMessageInfo(holder: VideoMsgHolder, v: View) {
        // A tap on the pause icon asks QimSdk.messageCenter whether the bound message has been
        // revoked.
        holder.mData?.let {
            QimSdk.messageCenter
                .isMsgRevoked(it.messageIdInfo())
                .subscribe({
                }, {
                })
        }
    }

    private fun onCardClick(holder: VideoMsgHolder, v: View) {
        // A tap on the card calls sendDefault(null) on the bound message info, and does nothing if
        // no bean is bound.
        holder.mData?.qMsgInfo?.sendDefault(null)
    }

    /**
     * The long-press menu is built by collectMenuList and posted to ImViewModel together with
     * msgLayout as the anchor and the self-send flag.
     */
    private fun notifyMultiSelect(holder: VideoMsgHolder, v: View): Boolean {
        val menuList = mutableListOf<MenuBean>()
        holder.collectMenuList(menuList)
        // If collectMenuList adds nothing, no ViewMessage is posted.
        if (menuList.isNotEmpty()) {
            val vieModel = holder.holderViewModel(ImViewModel::class.java)
            vieModel.menuListLiveData.value =
                ViewMessage(menuList, holder.msgLayout, holder.mData?.isSelfSend())
        }
        // Returning true consumes the long press, so a click is not also delivered for the same
        // gesture.
        return true
    }

    private class ForwardAction(private val bean: VideoMsgBean) :
        GenericMenuItemCallBack<Unit, Unit> {
        override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
            // The message is forwarded by its joined message id.
            context.forwardMessage(bean.qMsgInfo.messageId.joinMessageId())
        }
    }

    private class SaveVideoAction(private val videoPath: String, private val mContext: Context) :
        GenericMenuItemCallBack<Unit, Unit> {
        override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
            val file = File(videoPath)
            // The file is saved as mp4 only if it exists, using the context captured at
            // construction rather than the one passed to the click.
            if (file.exists()) {
                mContext.saveVideoToGallery(file, "mp4", true)
            }
        }
    }
}
