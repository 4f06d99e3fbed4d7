/*
 * Renders one file message in a chat list row. initView inflates the file card into msgLayout and
 * gives it a bubble background. bindData fills in the icon, name and size. updateSendStatus and
 * handlePayloads then switch the pause icon, file progress, sending progress and error icon based
 * on the message send status and the file task status. A tap on the card opens a usable local copy
 * or the download page, and a long press publishes a menu to the shared ImViewModel. fileBytes is
 * set by bindData and read back by the click path.
 */
package com.rallato.clientapp.im.chat.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import api.QimSdk
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape
import app.event.ChatFileHelper
import app.event.ViewMessage
import app.listitem2.holderViewModel
import app.util4.ClickGuard
import app.util4.StringHelper
import app.util4.formatFileSize
import util.getFileBaseName
import app.util4.getFileIcon
import app.util4.isOtherType
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.CvsFileDownloadActivity
import com.rallato.clientapp.im.chat.bean.FileMsgBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.vendor.customview.EllipsizeMiddleHoldEndTextView
import app.util.DensityUtils.dp2px
import com.rallato.clientapp.vendor.utils.setVisible
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.io.File

/**
 * isSelfSend is used only when building the bubble background in initView.
 */
class FileMsgHolder(parent: ViewGroup, @LayoutRes layoutId: Int, private val isSelfSend: Boolean) :
    CvsMsgBaseHolder<FileMsgBean>(parent, layoutId) {

    /**
     * Assigned in initView and used by initListener, so initView must have set it before listeners
     * are attached, or the lateinit access throws.
     */
    lateinit var fileView: View

    lateinit var fileName: EllipsizeMiddleHoldEndTextView
    lateinit var fileSize: TextView
    lateinit var ivFile: ImageView
    /**
     * Declared size from the most recent bindData. Its text form, not the on-disk length, is what
     * the click path hands to openFile.
     */
    private var fileBytes: Long? = null

    /**
     * Publishes a ViewMessage only when collectMenuList produced at least one item. It returns
     * true in every case, so the long press is consumed and no click follows it.
     */
    private fun onFileLongClick(holder: FileMsgHolder, v: View): Boolean {
        val itemList = ArrayList<MenuBean>()
        holder.collectMenuList(itemList)
        if (itemList.size > 0) {
            holder.holderViewModel(ImViewModel::class.java).menuListLiveData.value =
                ViewMessage(
                    itemList, holder.msgLayout,
                    holder.mData?.isSelfSend()
                )
        }
        return true
    }

    // Opens the local file when it is fully available, otherwise goes to the download page
    @SensorsDataInstrumented
    private fun onFileClick(holder: FileMsgHolder, v: View) {
        // When ClickGuard.isWithinInterval(800) returns true, the open logic is skipped, but the
        // tracking call at the end still runs.
        if (!ClickGuard.isWithinInterval(800)) {
            val data = holder.mData
            if (data != null) {
                val fileContent = data.fileContent()
                // A local copy counts as usable when its path is non-blank and exists, and either
                // its length matches the declared size or the task reports Complete. For example,
                // with 2048 bytes declared and 1024 bytes on disk, the download page opens while
                // the task is Ing, but the same file is opened once the task is Complete.
                if (!StringHelper.isBlank(fileContent.localFilePath) && File(fileContent.localFilePath).exists() && (fileContent.fileSize == File(
                        fileContent.localFilePath
                    ).length() || fileContent.taskStatus == QMsgContentFileClassBase.TaskStatus.Complete)
                ) {
                    // For these types, a cached copy matching the local file's base name and
                    // current length is preferred. Otherwise the original path is opened, after
                    // its existence is checked again.
                    if (fileContent.fileName.isOtherType()) {
                        val fileName = data.fileContent().localFilePath.getFileBaseName()
                        val size = File(data.fileContent().localFilePath).length()
                        if (ChatFileHelper.isFileCached(holder.mContext, fileName, size)) {
                            ChatFileHelper.openFile(
                                holder.mContext, ChatFileHelper.getImFile(
                                    holder.mContext, fileName
                                ).absolutePath, fileName, holder.fileBytes.toString(),
                                data.qMsgInfo.messageId.joinMessageId()
                            )
                        } else {
                            if (File(fileContent.localFilePath).exists()) {
                                ChatFileHelper.openFile(
                                    holder.mContext, File(fileContent.localFilePath).absolutePath,
                                    fileName, holder.fileBytes.toString(), data.qMsgInfo.messageId.joinMessageId()
                                )
                            }
                        }
                    } else {
                        ChatFileHelper.openFile(
                            holder.mContext, data.fileContent().localFilePath,
                            fileContent.fileName, holder.fileBytes.toString(), data.qMsgInfo.messageId.joinMessageId()
                        )
                    }
                } else {
                    // The download page is keyed by the joined message id plus the session id.
                    holder.openDownloadPage(data)
                }
            }
        }
        // Tracking runs for every tap, including guarded ones and taps made while mData is null.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onRetryClick(holder: FileMsgHolder, v: View) {
        // The pause icon's tap pauses the message's upload. Both success and error are ignored,
        // so the view only changes when a later status or payload update arrives.
        holder.mData?.let {
            QimSdk.messageCenter.isMsgRevoked(it.messageIdInfo())
                .subscribe({
                    // do nothing
                }, {
                    // do nothing
                })
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun openDownloadPage(data: FileMsgBean) {
        CvsFileDownloadActivity.start(
            mContext,
            data.qMsgInfo.messageId
                .joinMessageId(), data.qSessionInfo.sessionId
        )
    }

    /**
     * Shared by the Waiting and Fail payload states and by send cancellation: it hides the pause
     * icon and both progress views and shows the error icon.
     */
    private fun resetStatusViews() {
        msgPauseIcon?.setVisible(false)
        fileProgress.setVisible(false)
        sendingProgress?.setVisible(false)
        msgErrorIcon?.setVisible(true)
    }

    /**
     * Only the Sending status is handled here; for any other status the views stay as the
     * superclass left them. While Sending, Ing shows the pause icon and the file progress, and
     * Complete swaps them for the sending progress. Any other task state only hides the error
     * icon.
     */
    override fun updateSendStatus(data: FileMsgBean) {
        super.updateSendStatus(data)
        when (data.qMsgInfo.msgSendStatusEnum) {
            MessageSendStatus.Sending -> {
                msgErrorIcon?.setVisible(false)
                when (data.fileContent().taskStatus) {
                    QMsgContentFileClassBase.TaskStatus.Ing -> {
                        msgPauseIcon?.setVisible(true)
                        fileProgress.setVisible(true)
                        sendingProgress?.setVisible(false)
                    }
                    QMsgContentFileClassBase.TaskStatus.Complete -> {
                        msgPauseIcon?.setVisible(false)
                        fileProgress.setVisible(false)
                        sendingProgress?.setVisible(true)
                    }
                    else -> {
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun bindData(data: FileMsgBean) {
        super.bindData(data)
        val fileContent = data.fileContent()

        // The icon is derived from the file name, not from the local file.
        ivFile.background = fileContent.fileName.getFileIcon(mContext)
        fileBytes = fileContent.fileSize

        fileName.setRawText(fileContent.fileName)
        // If fileSize is null, the text is set to null and the size view shows nothing.
        fileSize.text = fileBytes?.formatFileSize(mContext)
        fileSize.setTextColor(mContext.resources.getColor(R.color.common_787878))
    }

    /**
     * Only the string payload "upload_progress" is acted on; any other payload is left to the
     * superclass.
     */
    override fun handlePayloads(data: FileMsgBean, payloads: MutableList<Any>) {
        super.handlePayloads(data, payloads)
        payloads.forEach { payload ->
            when (payload) {
                "upload_progress" -> {
                    // For the sender's own messages, the task status picks the indicator. Complete
                    // and LocalComplete produce the same views, and Waiting and Fail both fall
                    // back to the error state.
                    if (data.qMsgInfo.isSelf()) {
                        when (data.fileContent().taskStatus) {
                            QMsgContentFileClassBase.TaskStatus.Waiting -> {
                                resetStatusViews()
                            }
                            QMsgContentFileClassBase.TaskStatus.Ing -> {
                                // The progress value is converted with toInt before it is passed
                                // to setProgress.
                                fileProgress.setProgress(data.fileContent().progress.toInt())
                                msgPauseIcon?.setVisible(true)
                                fileProgress.setVisible(true)
                                sendingProgress?.setVisible(false)
                                msgErrorIcon?.setVisible(false)
                            }
                            QMsgContentFileClassBase.TaskStatus.Complete -> {
                                msgPauseIcon?.setVisible(false)
                                fileProgress.setVisible(false)
                                sendingProgress?.setVisible(true)
                                msgErrorIcon?.setVisible(false)
                            }
                            QMsgContentFileClassBase.TaskStatus.LocalComplete -> {
                                msgPauseIcon?.setVisible(false)
                                fileProgress.setVisible(false)
                                sendingProgress?.setVisible(true)
                                msgErrorIcon?.setVisible(false)
                            }
                            QMsgContentFileClassBase.TaskStatus.Fail -> {
                                resetStatusViews()
                            }
                            else -> {
                            }
                        }
                    } else {
                        // Received messages never show the upload progress, whatever their task
                        // status.
                        fileProgress.setVisible(false)
                    }
                }
            }
        }

    }

    override fun onSendCanceled() {
        super.onSendCanceled()
        // After a cancel, the row returns to the same error-icon state used for a failed upload.
        resetStatusViews()
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        val holder = this
        fileView.setOnLongClickListener { v -> onFileLongClick(holder, v) }
        fileView.setOnClickListener { v -> onFileClick(holder, v) }
        // msgPauseIcon is nullable, so the listener is attached only when the layout provides that
        // view.
        msgPauseIcon?.setOnClickListener { v ->
            onRetryClick(holder, v)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        val msgLayout = rootView.findViewById<RelativeLayout>(R.id.msgLayout)
        // The card is inflated and added only while msgLayout has no children, so the row never
        // receives a second card.
        if (msgLayout.childCount == 0) {

            // Because the card is inflated with a null parent, its root layout params are dropped,
            // and addView applies the RelativeLayout defaults.
            fileView = LayoutInflater.from(rootView.context).inflate(R.layout.item_file_msg, null)

            fileName = fileView.findViewById(R.id.file_name)
            fileSize = fileView.findViewById(R.id.file_size)
            ivFile = fileView.findViewById(R.id.iv_file)

            // A white bubble with no stroke: a 5 by 6 dp arrow placed 12 dp from the top and 6 dp
            // corners, each converted to pixels for the current density.
            val bubbleShape = BubbleShape(
                solidColor = Color.WHITE,
                strokeColor = 0,
                strokeWidth = dp2px(mContext, 0f).toFloat(),
                arrowWidth = dp2px(mContext, 5f).toFloat(),
                arrowHeight = dp2px(mContext, 6f).toFloat(),
                arrowMarginTop = dp2px(mContext, 12f).toFloat(),
                cornerRadius = dp2px(mContext, 6f).toFloat()
            )

            // Receives a clone of the shape together with isSelfSend.
            fileView.background = BubbleDrawable.createBubbleDrawable(mContext, bubbleShape.clone(), 0f, isSelfSend)

            msgLayout.addView(fileView)
        }
    }
}
