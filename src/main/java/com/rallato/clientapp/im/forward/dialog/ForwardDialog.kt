/*
 * Shows a confirmation dialog for forwarding one message, identified by messageId, to a list of
 * target sessions. initView binds the views, attaches a five-column grid adapter and starts
 * loading the message asynchronously. When the message arrives, the send button label is set and a
 * summary is drawn: text, a sized image or gif, a video cover, a file or location line, or a face.
 * updateForwardContact fills the adapter, and that same list is what the send button later walks,
 * issuing one request per target through either the temp-message or the normal send call. Every
 * subscription goes into one lazily created CompositeDisposable, which dismiss clears.
 */
package com.rallato.clientapp.im.forward.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.util4.ImageLoader
import app.util4.ToastUtils
import app.ui4.QzdContext
import fileutil.isNonEmptyFile
import api.QimSdk
import com.bumptech.glide.load.engine.GlideException
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.databinding.DialogForwardLayoutBinding
import com.rallato.clientapp.im.forward.bean.ForwardCompareTargetBean
import com.rallato.clientapp.im.forward.bean.ForwardDialogContactBean
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFace2
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFile
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentImage
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentLocation
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentVideo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgCustomCard
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgCustomCard2
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupRecyclerView
import com.tencent.mars.xlog.Log
import io.reactivex.disposables.CompositeDisposable
import com.bumptech.glide.request.target.Target
import app.dialog2.BaseDialog
import logging.logException
import com.bumptech.glide.load.DataSource
import kotlin.math.max

/**
 * selectSize only changes the send button label, and isTempMsg only picks which SDK send call
 * sendForwardMessages uses.
 */
class ForwardDialog(context: Context, private var selectSize: Int, private var messageId: String, private var isTempMsg: Boolean) : BaseDialog(context) {

    /**
     * The lateinit view fields are assigned in initView, so updateForwardContact or
     * sendForwardMessages called before the view exists would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogForwardLayoutBinding
    private lateinit var btn_right: TextView
    private lateinit var btn_left: TextView
    private lateinit var tv_msg: TextView
    private lateinit var iv_forward_image: ImageView
    private lateinit var rl_forward_video: RelativeLayout
    private lateinit var iv_shortvideo: ImageView
    private lateinit var et_extra_msg: EditText

    /**
     * Pixel limits read once from dimension resources at construction; minWidth and minHeight come
     * from the application resources rather than the dialog context.
     */
    private val maxWidth: Int
    private val maxHeight: Int
    private val imageWidth: Int
    private val imageHeight: Int
    private val thumbWidth: Int
    private val thumbHeight: Int
    private val minWidth: Int
    private val minHeight: Int

    init {
        maxWidth = context.resources.getDimensionPixelSize(R.dimen.common_450)
        maxHeight = context.resources.getDimensionPixelSize(R.dimen.common_230)
        imageWidth = context.resources.getDimensionPixelSize(R.dimen.common_180)
        imageHeight = context.resources.getDimensionPixelSize(R.dimen.common_180)
        thumbWidth = context.resources.getDimensionPixelSize(R.dimen.common_150)
        thumbHeight = context.resources.getDimensionPixelSize(R.dimen.common_150)
        minWidth = BaseApplication.instance.resources.getDimensionPixelSize(R.dimen.common_96)
        minHeight = BaseApplication.instance.resources.getDimensionPixelSize(R.dimen.common_96)
    }

    /** 转发消息回调 */
    interface ForwardListener {
        fun onForwardSuccess()
    }

    /**
     * Nullable and invoked with a safe call, so with no listener set a successful send just logs.
     */
    private var forwardListener: ForwardListener? = null
    /**
     * 更新转发的Session
     * @param forwardContacts 转发的Session
     */
    fun updateForwardContact(forwardContacts: List<ForwardDialogContactBean>, isMoreSelect: Boolean) {
        // The span size of 5 matches the 5 passed to setupRecyclerView in initView. For example,
        // multi-select with one contact gives that contact 5; multi-select with three gives each
        // 1; single-select gives position 0 a span of 5 and the rest 1. If the layout manager is
        // not a grid, the lookup is skipped, but the data is still replaced.
        val gridLayoutManager = binding.rvForward?.layoutManager as? GridLayoutManager
        if (gridLayoutManager != null) {
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isMoreSelect) {
                        if (forwardContacts.size == 1) {
                            5
                        } else {
                            1
                        }
                    } else {
                        if (position == 0) {
                            5
                        } else {
                            1
                        }
                    }
                }
            }
        }
        // Replaces rather than appends the targets, and this same list is what sendForwardMessages
        // iterates, so it is exactly the set of recipients.
        adapter.datas.clear()
        adapter.datas.addAll(forwardContacts)
        adapter.notifyDataSetChanged()
    }

    /**根据消息Id得到消息信息回调**/
    private fun loadMsgInfo() {
        // If the id cannot be parsed, nothing loads and the summary and button keep their layout
        // defaults; load errors are only logged.
        QMessageIdInfo.createByMessageId(messageId)?.let {
            QimSdk.messageCenter.getMsgInfo(it).subscribe(::onMsgInfoLoaded,::logLoadError).addDisposable(disposables)
        }
    }

    private fun onMsgInfoLoaded(msgInfo: QMsgInfo) {
        // For example, selectSize 3 formats the string resource with "3", while 0 or a negative
        // value shows the plain send label.
        if (selectSize > 0) {
            btn_right.text = context.getString(R.string.im_fraward_send_params, selectSize.toString())
        } else {
            btn_right.text = context.getString(R.string.send_btn_str)
        }
        bindMessageSummary(msgInfo)
    }

    private fun logLoadError(e: Throwable) {
        logException(e)
    }

    /**设置消息样式**/
    @SuppressLint("SetTextI18n")
    private fun bindMessageSummary(msgInfo: QMsgInfo?) {
        // A null message draws nothing, and content types not listed leave tv_msg with its layout
        // text.
        msgInfo?.run {
            when (this.msgContentType) {
                MsgContentType.Text -> {
                    tv_msg.text = msgInfo.plainContent
                }
                MsgContentType.Image,MsgContentType.ImageGif -> {
                    setVisible(tv_msg, false)
                    setVisible(iv_forward_image,true)
                    // An unchecked cast, so content that is not a QMsgContentImage throws
                    // ClassCastException here.
                    val imageContent = parseContent2() as QMsgContentImage
                    val width = imageContent.imgWidth
                    val height = imageContent.imgHeight
                    val contentType: MsgContentType = msgContentType
                    if (contentType == MsgContentType.Image) {
                        val filePath = imageContent.localFilePath
                        // Prefers the local file when it exists and is non-empty; otherwise it
                        // falls back to the remote thumbnail address with the same stored
                        // dimensions.
                        if (filePath.isNonEmptyFile) {
                            showImage(filePath, width, height)
                        } else {
                            showImage(imageContent.thumbUrl, width, height)
                        }
                    } else if (contentType == MsgContentType.ImageGif) {
                        val filePath = imageContent.localFilePath
                        if (filePath.isNonEmptyFile) {
                            showGifImage(filePath, width, height)
                        } else {
                            showGifImage(imageContent.thumbUrl, width, height)
                        }
                    }
                }
                MsgContentType.Video -> {
                    setVisible(tv_msg, false)
                    setVisible(rl_forward_video,true)
                    val videoContent = parseContent2() as QMsgContentVideo
                    val shortVideoUrl = videoContent.shotImgUrl
                    val width = videoContent.imgWidth
                    val height = videoContent.imgHeight
                    val localPath = videoContent.localFilePath
                    showShortVideo(shortVideoUrl, width, height, localPath)
                }
                MsgContentType.File -> {
                    val fileContent = parseContent2() as QMsgContentFile
                    tv_msg.text = context.getString(R.string.im_summary_file) + " " + fileContent.fileName
                }
                MsgContentType.Location -> {
                    tv_msg.text = context.getString(R.string.im_summary_location) + " " + (parseContent2() as QMsgContentLocation).title
                }
                MsgContentType.Face,MsgContentType.FaceGif -> {
                    setVisible(tv_msg, false)
                    setVisible(iv_forward_image,true)
                    // Face and FaceGif show a fixed placeholder resource, not the actual face, at
                    // 180 by 180 passed as raw numbers.
                    ImageLoader.loadResourceResized(context, R.mipmap.icon_emoticon_placeholder, 180, 180, iv_forward_image)
                }
                MsgContentType.Face2 -> {
                    setVisible(tv_msg, false)
                    setVisible(iv_forward_image,true)
                    val faceContent = parseContent2() as QMsgContentFace2
                    ImageLoader.loadImageResized(context, faceContent.url, 180, 180, iv_forward_image)
                }
                MsgContentType.CustomCard -> {
                    // Tries QMsgCustomCard2 first; on any exception it logs it and casts to
                    // QMsgCustomCard instead, and if that cast also fails, the exception
                    // propagates out of bindMessageSummary.
                    try {
                        tv_msg.text = (parseContent2() as QMsgCustomCard2).desc
                    } catch (e: Exception) {
                        logException(e)
                        tv_msg.text = (parseContent2() as QMsgCustomCard).desc
                    }
                }
                else -> {}
            }
        }
    }

    fun setForwardListener(forwardListener: ForwardListener) {
        this.forwardListener = forwardListener
    }

    override fun getLayoutId(): Int = R.layout.dialog_forward_layout

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = DialogForwardLayoutBinding.bind(rootView)
        btn_right = binding.btnRight
        btn_left = binding.btnLeft
        tv_msg = binding.tvMsg
        iv_forward_image = binding.ivForwardImage
        rl_forward_video = binding.rlForwardVideo
        iv_shortvideo = binding.ivShortvideo
        et_extra_msg = binding.etExtraMsg
        val rvForward = binding.rvForward
        // The loading is started only after every view field is bound, because onMsgInfoLoaded
        // writes to btn_right, tv_msg and the image views.
        rvForward.setupRecyclerView(adapter, 5)
        loadMsgInfo()
    }

    override fun initListener() {
        super.initListener()

        // Only the cancel button dismisses; sending leaves the dialog open, and closing it is up
        // to the caller, for example from onForwardSuccess.
        btn_left.setOnClickListener {
            dismiss()
        }
        btn_right.setOnClickListener {
            sendForwardMessages()
        }

    }

    /**
     * 发送转发消息
     */
    fun sendForwardMessages() {
        // The id is parsed once, and a null result sends nothing. Each target gets its own request
        // carrying the same extra text, so three targets give three requests and up to three
        // onForwardSuccess calls.
        if (isTempMsg) {
            //临时消息转发
            QMessageIdInfo.createByMessageId(messageId)?.let {
                for (item in adapter.datas) {
                    val bean = item.forwardCompareTargetBean
                    sendTmpMessages(bean, et_extra_msg.text.toString(), arrayOf(it))
                }
            }
        } else {
            QMessageIdInfo.createByMessageId(messageId)?.let {
                for (item in adapter.datas) {
                    val bean = item.forwardCompareTargetBean
                    transpondMessages(bean, et_extra_msg.text.toString(), arrayOf(it))
                }
            }
        }

    }

    /**
     * Clearing disposes every subscription still pending, including sends in flight, so their
     * callbacks stop; the composite stays reusable afterwards.
     */
    override fun dismiss() {
        super.dismiss()
        disposables.clear()
    }

    /**
     * Blank paths draw nothing. With an unknown size, a square of thumbWidth on both sides is
     * used. Otherwise the longer side is fixed at imageWidth or imageHeight and the other side is
     * scaled, but not below minHeight or minWidth. For example, a 400 by 200 gif gets imageWidth
     * by half of imageWidth. The multiplication is done in Long before toInt.
     */
    private fun showGifImage(path: String, width: Long, height: Long) {
        if (path.isBlank()) {
            return
        }
        if (width == 0L || height == 0L) {
            ImageLoader.loadImageResizedCenterCrop(context, path, thumbWidth, thumbWidth, iv_forward_image)
            return
        }

        // 图片比例较大，根据宽度处理
        val rWidth: Int
        val rHeight: Int
        if (width >= height) {
            rWidth = imageWidth
            rHeight = max((rWidth * height / width).toInt(), minHeight)
        } else {
            rHeight = imageHeight
            rWidth = max((width * rHeight / height).toInt(), minWidth)
        }
        val lp = LinearLayout.LayoutParams(rWidth, rHeight)
        iv_forward_image.layoutParams = lp
        ImageLoader.loadCenterCropImage(BaseApplication.instance, path, iv_forward_image)
    }

    /**
     * Same scheme as showGifImage, but the long side is fixed at maxWidth or maxHeight, and the
     * result then passes through the clamp below.
     */
    private fun showImage(path: String, width: Long, height: Long) {
        if (path.isBlank()) {
            return
        }

        if (width == 0L || height == 0L) {
            ImageLoader.loadImageResizedCenterCrop(context, path, thumbWidth, thumbWidth, iv_forward_image)
            return
        }

        // 图片比例较大，根据宽度处理
        var rWidth: Int
        var rHeight: Int
        if (width >= height) {
            rWidth = maxWidth
            rHeight = max((rWidth * height / width).toInt(), minHeight)
        } else {
            rHeight = maxHeight
            rWidth = max((width * rHeight / height).toInt(), minWidth)
        }

        // Only a box at least maxWidth wide and at least maxHeight tall is changed. A square image
        // gives rWidth equal to rHeight, both maxWidth, so it shrinks to a thumbWidth square. Any
        // other box that reaches both limits is set to exactly maxWidth by maxHeight.
        if (rWidth >= maxWidth) {
            if (rHeight >= maxHeight) {
                if (rWidth == rHeight) {
                    // 特殊处理正方形
                    rHeight = thumbWidth
                    rWidth = rHeight
                } else {
                    rWidth = maxWidth
                    rHeight = maxHeight
                }
            }
        }

        val lp = LinearLayout.LayoutParams(rWidth, rHeight)
        iv_forward_image.layoutParams = lp
        ImageLoader.loadCenterCropImage(BaseApplication.instance, path, iv_forward_image)
    }

    private fun showShortVideo(shortUrl: String, width: Long, height: Long, localFilePath: String) {
        // With an unknown width or height, the cover (or the local file when there is no cover
        // address) loads as a fixed thumbWidth by thumbHeight center crop and returns early.
        if (width == 0L || height == 0L) {
            ImageLoader.loadImageResizedCenterCrop(context, shortUrl.ifBlank { localFilePath }, thumbWidth, thumbHeight, iv_shortvideo)
            return
        } else {
            // 图片比例较大，根据宽度处理
            val rWidth: Int
            val rHeight: Int
            // Unlike the image paths, neither side has a minimum. For example, a 1920 by 1080
            // video gets maxWidth wide and maxWidth times 1080 divided by 1920 tall.
            // RelativeLayout params are used because the cover sits inside rl_forward_video.
            if (width >= height) {
                rWidth = maxWidth
                rHeight = (rWidth * height / width).toInt()
            } else {
                rHeight = maxHeight
                rWidth = (width * rHeight / height).toInt()
            }

            val lp = RelativeLayout.LayoutParams(rWidth, rHeight)
            iv_shortvideo.layoutParams = lp
        }

        // 没有封面地址时加载本地文件
        if (shortUrl.isBlank()) {
            // Both callbacks return false, and the ready callback also sets the drawable on
            // iv_shortvideo itself.
            ImageLoader.loadImageWithPlaceholderAndListener(context
                    , localFilePath, R.mipmap.common_image_placeholder_icon, iv_shortvideo, object : ImageLoader.LoadListener {
                override fun onLoadFailed2(e: GlideException?,
                                           model: Any?,
                                           target: Target<out Drawable>?,
                                           isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady3(resource: Drawable,
                                              model: Any,
                                              target: Target<out Drawable>,
                                              dataSource: DataSource,
                                              isFirstResource: Boolean): Boolean {
                    iv_shortvideo.setImageDrawable(resource)
                    return false
                }
            })
        } else {
            ImageLoader.loadCenterCropImage(context, shortUrl, iv_shortvideo)
        }
    }

    /**
     * 转发消息
     */
    private fun transpondMessages(to: ForwardCompareTargetBean, content: String, msgIdList: Array<QMessageIdInfo>) {
        // Wraps the single target in a one-element array, so each target's result arrives through
        // its own subscription.
        val disposable = QimSdk.messageCenter.sendMessagesToSessions(arrayOf(to.getQSessionIdPart()), content, msgIdList)
                .subscribe(::onTranspondNext, ::onTranspondError, ::onTranspondComplete)
        disposable.addDisposable(disposables)
    }

    /**
     * The emitted Boolean is ignored, so any emission, true or false, is reported to the listener
     * as a success.
     */
    private fun onTranspondNext(b: Boolean) {
        Log.d("TransFileWord", "transpondMsg onNext")
        forwardListener?.onForwardSuccess()
    }

    private fun onTranspondError(e: Throwable) {
        Log.d("TransFileWord", "transpondMsg error")
        // Shows the raw Throwable text to the user; nothing is retried.
        ToastUtils.showShortToast(context, e.toString())
    }

    private fun onTranspondComplete() {
        Log.d("TransFileWord", "transpondMsg complete")
    }

    /**
     * 发送临时消息
     */
    private fun sendTmpMessages(to: ForwardCompareTargetBean, content: String, msgIdList: Array<QMessageIdInfo>) {
        // Same as transpondMessages apart from calling sendMessagesToSessionsAll, and using
        // callbacks that also toast on completion.
        val disposable = QimSdk.messageCenter.sendMessagesToSessionsAll(arrayOf(to.getQSessionIdPart()), content, msgIdList)
                .subscribe(::onSendNext, ::onSendError, ::onSendComplete)
        disposable.addDisposable(disposables)
    }

    private fun onSendNext(b: Boolean) {
        Log.d("TransFileWord", "sendMsgFromTmpSession onNext")
        forwardListener?.onForwardSuccess()
    }

    private fun onSendError(e: Throwable) {
        Log.d("TransFileWord", "sendMsgFromTmpSession error")
        ToastUtils.showShortToast(context, e.toString())
    }

    /**
     * Only the temp-message path toasts on completion, and it uses a fixed literal rather than a
     * string resource.
     */
    private fun onSendComplete() {
        Log.d("TransFileWord", "sendMsgFromTmpSession Complete")
        ToastUtils.showShortToast(context, "sendMsgFromTmpSession Complete")
    }

    /**
     * Created on first use, either by the first addDisposable or by dismiss, and shared by the
     * load and all send subscriptions.
     */
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * First touched by setupRecyclerView in initView; its datas list is filled only by
     * updateForwardContact, and the dialog itself is passed as the holder helper's target.
     */
    private val adapter by lazy {
        BaseAdapter<ForwardDialogContactBean>(mViewHolderHelper = ViewHolderHelper(QzdContext.createBuilder().setTarget(this).build()))
    }

}
