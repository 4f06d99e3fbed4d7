/*
 * Shows a face message as a single ImageView that initView adds to the message container, sized
 * from two dimension resources. updateWithPayloads picks the face url, or a placeholder resource
 * id when the content is not Face2, and loads it from a local file path or through the rich-text
 * image loader. A tap opens a full preview with forward and save entries. A long press gathers
 * menu entries and posts them to the ImViewModel with the image as anchor; these include an
 * add-to-emoticons entry for faces not yet collected. imageView is lateinit, so initView must
 * create it before initListener uses it.
 */
package com.rallato.clientapp.im.chat.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.LayoutRes

import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.FaceMsgBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFace2
import com.rallato.clientapp.widget.richtextview.utils.imageloader.ImageBase
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.event.ChatMessageListener
import app.event.ViewMessage
import app.listitem2.holderViewModel
import app.menu.GenericMenuItemCallBack
import app.menu.MenuItem
import app.router.forwardMessage
import app.util4.ClickGuard
import app.util4.ImageLoader
import app.util4.ToastUtils
import imageshare.GifPreviewBuilder
import imageshare.ImageBean

import api.QimSdk

@Suppress("UNCHECKED_CAST")
class FaceMsgHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int,
    private val isSelfSend: Boolean
) : CvsMsgBaseHolder<FaceMsgBean>(parent, layoutId) {

    companion object {
        /**
         * Collects the face only while group info exists and the count captured at menu-building
         * time is below the group's maxCount. For example, a count of 300 with maxCount 300 skips
         * collecting and asks the chat listener to refresh instead. Success and error both end in
         * a short toast from the holder.
         */
        private fun onAddToEmoticons(
            faceGroupInfo: com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo?,
            faceCount: Long,
            faceMsg: QMsgContentFace2,
            holder: FaceMsgHolder,
            ctx: Context,
            iMenuFunctionHandler: ChatMessageListener
        ) {
            if (faceGroupInfo != null && faceCount < faceGroupInfo.maxCount) {
                QimSdk.faceManager.collectFace(null, faceMsg.faceId)
                    .subscribe({ success -> holder.onAddSuccess(success) },
                        { throwable -> holder.onAddError(throwable) })
            } else {
                iMenuFunctionHandler.onRefresh()
            }
        }

        @JvmStatic
        private fun onLongClickSelect(holder: FaceMsgHolder, v: View): Boolean {
            val children = mutableListOf<MenuBean>()
            holder.collectMenuList(children)

            when {
                children.size > 0 -> {
                    val viewModel = holder.holderViewModel(ImViewModel::class.java)
                    (holder.mData as? FaceMsgBean).let {
                        viewModel.menuListLiveData.value = ViewMessage(
                            children,
                            holder.imageView,
                            it?.isSelfSend()
                        )
                    }
                }
            }


            // Returning true consumes the long press, so Android does not also deliver the click
            // that opens the preview.
            return true
        }

        class OpenMessageAction(private val faceMsgBean: FaceMsgBean) :
            GenericMenuItemCallBack<ImageBean, PreviewImageController> {
            override fun onItemClick(
                context: Context,
                handle: PreviewImageController,
                data: ImageBean,
                position: Int
            ) {

                // The message id is joined into the single key that forwardMessage takes.
                val messageKey = faceMsgBean.qMsgInfo.messageId.joinMessageId()

                //跳转转发
                context.forwardMessage(messageKey)
            }
        }

        class PreviewImageAction : GenericMenuItemCallBack<ImageBean, PreviewImageController> {

            override fun onItemClick(
                context: Context,
                handle: PreviewImageController,
                data: ImageBean,
                position: Int
            ) {
                // The save item has the preview save the image at the given position.
                handle.onPageSelected(position);
            }
        }

        @SensorsDataInstrumented
        private fun showMessageMenu(holder: FaceMsgHolder, v: View) {
            // When ClickGuard reports the tap within its 800 interval, no preview opens, though
            // tracking below still runs.
            if (!ClickGuard.isWithinInterval(800)) { // 过快点击不要展示菜单
                (holder.mData as? FaceMsgBean)?.run {

                    val menuList: MutableList<MenuItem<ImageBean, PreviewImageController>> = mutableListOf()
                    val imageUrls: MutableList<ImageBean> = mutableListOf()

                    menuList.add(
                        MenuItem(
                            holder.mContext.getString(R.string.im_msg_forward),
                            OpenMessageAction(this)
                        )
                    )

                    // Forward is always offered. The save entry is added only for Face2 content,
                    // where faceMsg gets parsed.
                    val faceMsg = if (qMsgInfo.msgContentType == com.rallato.clientapp.qim.api.msg.common.MsgContentType.Face2) {
                        this.qMsgInfo.parseContent2() as QMsgContentFace2
                    } else null

                    if (faceMsg != null) {
                        menuList.add(
                            MenuItem(
                                holder.mContext.getString(R.string.save_image_str),
                                PreviewImageAction()
                            )
                        )
                    }

                    // The preview gets one image: the face url for Face2, otherwise the
                    // placeholder resource id as text, the same choice updateWithPayloads makes.
                    // Any exception from building or starting the preview is printed, and the tap
                    // is otherwise ignored.
                    try {
                        (if (qMsgInfo.msgContentType == com.rallato.clientapp.qim.api.msg.common.MsgContentType.Face2) {
                            faceMsg?.url
                        } else R.mipmap.icon_emoticon_placeholder).apply {
                            imageUrls.add(ImageBean(toString()))
                        }
                        GifPreviewBuilder.setImageBeans(imageUrls)
                            .setMenuBeans(menuList).startPreview(holder.mContext)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Assigned only in initView, and only when msgLayout is empty. initListener and
     * onLongClickSelect read it, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageView: ImageView

    /**
     * The success flag is ignored, so every success emission shows the same added toast.
     */
    private fun onAddSuccess(b: Boolean?) {
        ToastUtils.showShortToast(
            mContext,
            mContext.getString(R.string.add_emoticons_success)
        )
    }

    /**
     * The toast text is the throwable's string form: its class name, followed by its message when
     * there is one.
     */
    private fun onAddError(it: Throwable) {
        ToastUtils.showShortToast(mContext, it.toString())
    }

    override fun updateWithPayloads(data: FaceMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        // Non-Face2 content yields the placeholder resource id as its decimal string, which then
        // goes through the same scheme check below.
        val url = if (data.qMsgInfo.msgContentType == com.rallato.clientapp.qim.api.msg.common.MsgContentType.Face2) (data.qMsgInfo.parseContent2() as QMsgContentFace2).url
        else R.mipmap.icon_emoticon_placeholder.toString()
        try {
            var isLocalFile =
                false
            // FILE-scheme urls load from the path returned by FILE.crop, with the placeholder as
            // both loading and error image. Any other scheme goes to the rich-text loader.
            // Exceptions from either path are printed and the view is left as it was.
            if (ImageBase.Scheme.FILE == ImageBase.Scheme.ofUri(url)) { //加载本地表情
                isLocalFile = true
            }
            if (isLocalFile) { //直接加载本地文件表情
                val localPath: String = ImageBase.Scheme.FILE.crop(url)
                ImageLoader.loadImageWithPlaceholderAndError(
                    mContext,
                    localPath,
                    R.mipmap.icon_emoticon_placeholder,
                    R.mipmap.icon_emoticon_placeholder,
                    imageView
                )
            } else {
                com.rallato.clientapp.widget.richtextview.utils.imageloader.ImageLoader.getInstance(
                    mContext
                ).displayImage(
                    url, imageView, true
                );
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun collectMenuList(
        menuList: MutableList<MenuBean>, callBack: (() -> Unit)?, isTextAllSeletcted: Boolean
    ) {
        (mData as? FaceMsgBean)?.run {
            if (qMsgInfo.msgContentType == com.rallato.clientapp.qim.api.msg.common.MsgContentType.Face2) {
                (qMsgInfo.parseContent2() as QMsgContentFace2).apply {
                    // The add entry appears only for Face2 faces not yet collected. Group info and
                    // count are read here, so the limit check in onAddToEmoticons uses values from
                    // menu-building time, not from the click.
                    if (!hasCollectThisFace()) {
                        QimSdk.faceManager.run {
                            val faceGroupInfo = getFaceGroupInfo(null)
                            val faceCount = getFaceCount(null)
                            menuList.add(
                                MenuBean(
                                    R.string.im_msg_add_to_emoticons
                                ) { ctx: Context, iMenuFunctionHandler: ChatMessageListener ->
                                    onAddToEmoticons(
                                        faceGroupInfo, faceCount, this@apply,
                                        this@FaceMsgHolder, ctx, iMenuFunctionHandler
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
        // super runs for every content type, including non-Face2 and already-collected faces.
        super.collectMenuList(menuList, callBack, isTextAllSeletcted)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        imageView.setOnLongClickListener {
            onLongClickSelect(this, it)
        }
        imageView.setOnClickListener {
            //查看大图
            showMessageMenu(this, it)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val msgLayout = rootView.findViewById<RelativeLayout>(R.id.msgLayout)
        // Building only when the container is empty keeps the ImageView from being added twice. If
        // the container already has children, imageView stays unassigned.
        if (msgLayout.childCount == 0) {
            imageView = ImageView(mContext)
            //图片宽高比例为： 206|200
            val faceImageWidth = mContext.resources.getDimensionPixelSize(R.dimen.common_206)
            val faceImageHeight = mContext.resources.getDimensionPixelSize(R.dimen.common_200)
            val params = RelativeLayout.LayoutParams(faceImageWidth, faceImageHeight)
            // The 10 is raw pixels, not a dimension resource. It is a right margin for self-sent
            // faces and a left margin for received ones.
            if (isSelfSend) params.setMargins(0, 0, 10, 0) else params.setMargins(10, 0, 0, 0)
            imageView.layoutParams = params
            msgLayout.addView(imageView)
        }
    }

}
