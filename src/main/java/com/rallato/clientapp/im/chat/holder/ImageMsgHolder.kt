/*
 * Shows an image chat message in a list row and wires its menu and preview. initView inflates the
 * image layout into msgLayout and sets the sender-side margin. bindData sizes the ImageView from
 * the stored width and height, then loads a local file, the cached original or the thumbnail.
 * Payload updates switch the sender's upload indicators. A long press posts menu items to
 * ImViewModel, and a tap queries the session's non-gif image messages and opens them in a preview
 * with forward and save actions.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.event.ViewMessage
import app.listitem2.holderViewModel
import app.menu.GenericMenuItemCallBack
import app.menu.MenuItem
import app.router.forwardMessage
import app.util4.ClickGuard
import app.util4.ImageLoader
import app.util4.StringHelper
import app.util4.ToastUtils
import fileutil.isNonEmptyFile
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.ImageMsgBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.common.ImViewModel
import api.QimSdk
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentImage
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.vendor.utils.setViewVisible
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import kotlin.math.max

/**
 * isSelfSend only decides which side of the image layout gets a margin in initView; sender checks
 * elsewhere read the message itself.
 */
class ImageMsgHolder(parent: ViewGroup, @LayoutRes layoutId: Int, private val isSelfSend: Boolean) : CvsMsgBaseHolder<ImageMsgBean>(parent, layoutId) {

    /**
     * maxSize becomes the longer side in computeScaledSize, and minSize is the floor for the
     * shorter side.
     */
    private val maxSize = mContext.resources.getDimensionPixelSize(R.dimen.common_299) //图片最大宽/高
    private val minSize = mContext.resources.getDimensionPixelSize(R.dimen.common_96)  //图片最小宽/高
    /**
     * defaultSize is used twice: as the square layout size in setImageSize and as the resize
     * target in loadImage, so both agree when a dimension is missing.
     */
    private val defaultSize = mContext.resources.getDimensionPixelSize(R.dimen.common_150) //宽或高未知时的默认尺寸
    /**
     * Both views are assigned in initView and read by setImageSize, loadImage and initListener.
     */
    lateinit var mImageLayout: ConstraintLayout
    lateinit var mImageView: ImageView

    /**
     * The add-to-emoticons entry is added first, so it comes before the entries the base class
     * appends afterwards.
     */
    override fun collectMenuList(menuBeans: MutableList<MenuBean>, callBack: (() -> Unit)?, isTextAllSeletcted: Boolean) {
        mData?.let { bean ->
            if (!bean.isLocalMsg()) { //本地消息不添加菜单
                val imageContent = bean.qMsgInfo.parseContent2() as QMsgContentImage

                val manager = QimSdk.faceManager
                // If there is no face group info, no emoticon entry is offered at all.
                val faceGroupInfo = manager.getFaceGroupInfo(null)
                // The count is read once, when the menu is built; the click handler compares this
                // snapshot, not a fresh count.
                val currentFaceCount = manager.getFaceCount(null)
                //图片大小不超过表情上限才允许添加
                if (faceGroupInfo != null && imageContent.originImgSize <= faceGroupInfo.faceMaxSize) {
                    menuBeans.add(MenuBean(R.string.im_msg_add_to_emoticons) { context, handler ->
                        //表情数量未达上限时才添加
                        if (currentFaceCount < faceGroupInfo.maxCount) {
                            // The result is reported by toast; on failure the throwable's toString
                            // is shown.
                            manager.addFaceByUrl(null, imageContent.imageUrl)
                                .subscribe({
                                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.add_emoticons_success))
                                }, {
                                    ToastUtils.showShortToast(mContext, it.toString())
                                })
                        } else {
                            // When the snapshot count has reached maxCount, nothing is added and
                            // the handler is only asked to refresh.
                            handler.onRefresh()
                        }

                    })

                }
            }
        }
        super.collectMenuList(menuBeans, callBack, isTextAllSeletcted)
    }


    @SuppressLint("CheckResult")
    override fun bindData(data: ImageMsgBean) {
        super.bindData(data)
        val imageContent = data.imageContent()
        val imgWidth = imageContent.imgWidth
        val imgHeight = imageContent.imgHeight
        setImageSize(imgWidth, imgHeight)

        val localFilePath = imageContent.localFilePath
        if (localFilePath.isNonEmptyFile) {
            loadImage(localFilePath, imgWidth, imgHeight)
        } else {
            ImageLoader.checkImageCached(mContext, imageContent.originUrl).subscribe({
                loadImageByFlag(imageContent, imgWidth, imgHeight, it)
            }, {
                //检测缓存失败不做处理
            })
        }
    }

    /**
     * Payloads are treated as String keys. "upload_progress" updates the sender's indicators, and
     * "download_progress" and any other key do nothing.
     */
    override fun handlePayloads(data: ImageMsgBean, payloads: MutableList<Any>) {
        super.handlePayloads(data, payloads)
        payloads.forEach {
            when (it as String) {
                "upload_progress" -> {
                    if (data.qMsgInfo.isSelf) { //发送方修改上传进度
                        // The progress value is truncated to an Int and applied before the status
                        // switch, so it is set even for Waiting and Canceled.
                        val progress = data.imageContent().progress.toInt()
                        val status = data.imageContent().taskStatus
                        circleProgress?.setProgress(progress)

                        when (status) {
                            QMsgContentFileClassBase.TaskStatus.Waiting, QMsgContentFileClassBase.TaskStatus.Canceled -> {
                            }
                            // Each handled status leaves exactly one of the three indicators
                            // visible; Waiting and Canceled leave visibility unchanged.
                            QMsgContentFileClassBase.TaskStatus.Ing -> {
                                circleProgress?.setViewVisible(true)
                                sendingProgress?.setViewVisible(false)
                                msgErrorIcon?.setViewVisible(false)
                            }
                            QMsgContentFileClassBase.TaskStatus.Complete, QMsgContentFileClassBase.TaskStatus.LocalComplete -> {
                                circleProgress?.setViewVisible(false)
                                sendingProgress?.setViewVisible(true)
                                msgErrorIcon?.setViewVisible(false)
                            }
                            QMsgContentFileClassBase.TaskStatus.Fail -> {
                                circleProgress?.setViewVisible(false)
                                sendingProgress?.setViewVisible(false)
                                msgErrorIcon?.setViewVisible(true)

                            }
                        }
                    } else {//接收方隐藏进度条
                        // Received messages never show the circular progress.
                        circleProgress?.setViewVisible(false)
                    }
                }
                "download_progress" -> {
                }
            }
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Returning true consumes the long press, so the tap listener does not fire as well; an
        // empty menu posts nothing.
        mImageView.setOnLongClickListener {
            val menuData = mutableListOf<MenuBean>()
            collectMenuList(menuData)
            if (menuData.size > 0) {
                // msgLayout is passed as the anchor, and the side comes from the bound message,
                // which may be null before binding.
                holderViewModel(ImViewModel::class.java).menuListLiveData.value = ViewMessage(menuData, msgLayout, mData?.isSelfSend())
            }
            true
        }

        mImageView.setOnClickListener {
            forwardImages()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Inflation happens only while msgLayout is empty, so rebinding a recycled holder does not
        // add a second image layout.
        rootView.findViewById<RelativeLayout>(R.id.msgLayout).let {
            if (it.childCount == 0) {
                LayoutInflater.from(rootView.context).inflate(R.layout.item_image_msg, it).let { parentView ->
                    mImageLayout = parentView.findViewById(R.id.imageLayout)
                    mImageView = parentView.findViewById(R.id.image_message)
                    circleProgress = parentView.findViewById(R.id.progress)

                    //初始化布局边距
                    val lp = RelativeLayout.LayoutParams(mImageLayout.layoutParams)
                    if (isSelfSend) {
                        // setMargins takes pixel values, so these offsets do not scale with screen
                        // density.
                        lp.setMargins(0, 0, 10, 0)
                    } else {
                        lp.setMargins(20, 0, 0, 0)
                    }
                    mImageLayout.layoutParams = lp

                }
            }
        }
    }

    /***
     *    按以下原则显示图片大小：
     *   1、如果 宽或高为 0，显示为默认尺寸
     *   2、如果是宽大于等于高 那么优先确定宽，使宽为最大尺寸
     *   3、如果是高大于宽 那么优先确定高，使高为最大尺寸
     */
    private fun setImageSize(imgWidth: Long, imgHeight: Long) {

        //1.计算长宽大小，按比例设置长宽

        var imageViewLP = if (imgWidth == 0L || imgHeight == 0L) {
            // When either dimension is 0, a square of defaultSize is used and no ratio is
            // computed.
            ConstraintLayout.LayoutParams(defaultSize, defaultSize)
        } else {

            val size = computeScaledSize(imgWidth, imgHeight)

            ConstraintLayout.LayoutParams(size.first, size.second)
        }

        mImageView.layoutParams = imageViewLP

    }

    /**
     * 计算缩放尺寸
     */
    private fun computeScaledSize(imgWidth: Long, imgHeight: Long): Pair<Int, Int> {
        // For example, with maxSize 300 and minSize 100, a 1000x200 image gives width 300 and
        // height 300*200/1000 = 60, raised to 100. A 400x1200 image gives height 300 and width
        // 100. Equal sides take the width branch.
        val width: Int
        val height: Int
        if (imgWidth >= imgHeight) {
            width = maxSize
            //限制最小值
            height = max((width * imgHeight / imgWidth).toInt(), minSize)
        } else {
            height = maxSize
            //限制最小宽度
            width = max((height * imgWidth / imgHeight).toInt(), minSize)
        }
        return Pair(width, height)
    }

    /**
     * 加载图片
     */
    private fun loadImage(path: String, imgWidth: Long, imgHeight: Long) {
        // A blank path, such as an empty thumbUrl, leaves the view as it was.
        if (StringHelper.isBlank(path)) {
            return
        }


        // With a dimension missing, the bitmap is resized to the same defaultSize square the
        // layout was given; otherwise it is center-cropped into the bounds computed earlier.
        if (imgWidth == 0L || imgHeight == 0L) {
            ImageLoader.loadImageResizedCenterCrop(mContext, path, defaultSize, defaultSize, mImageView)
        } else {
            ImageLoader.loadCenterCropImage(mContext, path, mImageView)
        }

    }


    /**
     * Hands the selected page index to the preview controller's onPageSelected; the ImageBean
     * argument is not used.
     */
    private class SaveImageAction : GenericMenuItemCallBack<ImageBean, PreviewImageController> {
        override fun onItemClick(context: Context, handle: PreviewImageController, data: ImageBean, position: Int) {
            // The preview controller saves the image at this position to the gallery.
            handle.onPageSelected(position)
        }
    }


    /**
     * Ignores the selected page and always forwards the message this holder was bound to, using
     * its joined message id.
     */
    private class ForwardAction(private val bean: ImageMsgBean) : GenericMenuItemCallBack<ImageBean, PreviewImageController> {
        override fun onItemClick(context: Context, handle: PreviewImageController, data: ImageBean, position: Int) {
            context.forwardMessage(bean.qMsgInfo.messageId.joinMessageId())
        }
    }


    /**
     * 预览会话中的图片（不含gif），可转发或保存
     */
    private fun forwardImages() {
        // Taps that ClickGuard.isWithinInterval(800) flags are dropped, so quick repeat taps do
        // not open the preview twice.
        if (ClickGuard.isWithinInterval(800)) {
            return
        }
        mData?.run {
            val messageId = messageIdInfo()
            val sessionId = qMsgInfo.sessionIdPart
            val messageTypes = MsgContentType.imageWithoutGifTypes()
            // The preview starts at the result whose messageId equals this message's; if none
            // matches it stays at index 0.
            var defaultSelectIndex = 0

            val list = ArrayList<ImageBean>()
            // The query is asynchronous; the list and preview are built only on success, and a
            // failure opens nothing.
            QimSdk.messageCenter.queryMsgsByType(messageId, messageTypes, sessionId).subscribe({
                it.forEachIndexed { index, qMsgInfo ->
                    if (qMsgInfo.messageId == messageId) {
                        defaultSelectIndex = index
                    }
                    val imageContent = qMsgInfo.parseContent2<QMsgContentImage>()
                    // A non-empty local file gives a single-path bean; otherwise the bean gets the
                    // origin, big and thumbnail URLs.
                    val imageBean = if (imageContent?.localFilePath?.isNonEmptyFile!!) {
                        ImageBean(imageContent.localFilePath.toString())
                    } else {
                        ImageBean(imageContent.originUrl.toString(), imageContent.bigUrl.toString(), imageContent.thumbUrl.toString())
                    }

                    imageBean.apply {
                        this.timestamp = imageContent.originImgSize
                        this.rotation = imageContent.imgWidth.toInt()
                        this.progress = imageContent.imgHeight.toInt()
                    }
                    list.add(imageBean)

                }

                val menuList = ArrayList<MenuItem<ImageBean, PreviewImageController>>()
                // The preview menu lists forward first and save second.
                menuList.add(MenuItem(mContext.getString(R.string.im_msg_forward), ForwardAction(this)))
                menuList.add(MenuItem(mContext.getString(R.string.save_image_str), SaveImageAction()))
                ImagePreviewBuilder.setImageBeans(list).setShowListBtn(true)
                    .setMenuBeans(menuList).setCurrentPosition(defaultSelectIndex).startFromContext(mContext)
            }, {
                //查询失败不做处理
            })
        }


    }


    /**
     * 根据是否已缓存加载原图或缩略图
     */
    private fun loadImageByFlag(
        imageContent: QMsgContentImage,
        imgWidth: Long,
        imgHeight: Long,
        isCache: Boolean
    ) {
        // The cache check may finish after the page context has ended, so loading is skipped
        // unless the context reports it is alive.
        if(mViewHolderHelper?.qzdContext?.isAlive() == true) {
            // A cached original is loaded directly; otherwise the smaller thumbnail is fetched
            // instead.
            if (isCache) {
                loadImage(imageContent.originUrl, imgWidth, imgHeight)
            } else {
                loadImage(imageContent.thumbUrl, imgWidth, imgHeight)
            }
        }
    }


}
