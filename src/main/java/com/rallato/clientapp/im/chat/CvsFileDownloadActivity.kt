/*
 * Shows one chat file message, downloads its file and lets the user open, forward or share it. The
 * screen reads the message and session ids from the launch intent, loads the message in initView,
 * and bindFileContent picks a start state: a finished download with a local file, an automatic
 * download of up to 2 MB, or a manual download button. Each download is started through
 * qMsgInfo.sendDefault(null), and later updates for the same message arrive in showNewMessage,
 * which drives updateDownloadProgress. The flags isDownloading, isCancelled, hasAutoOpened and
 * fileExists carry state between these callbacks and decide which views are shown.
 */
package com.rallato.clientapp.im.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.event.ChatFileHelper
import app.menu.GenericMenuItemCallBack
import app.menu.MenuDialog
import app.menu.MenuItem
import app.util4.NetworkUtils
import app.util4.ToastUtils
import app.util4.formatFileSize
import app.util4.getFileIcon
import app.util4.isActivityTop
import app.util4.isOtherType
import ck.FileShareBuilder
import app.router.forwardMessage
import api.QimSdk
import com.rallato.clientapp.common.widget.CircleProgressView
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.databinding.ActivityDownloadFileLayoutBinding
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFile
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.vendor.customview.EllipsizeMiddleHoldEndTextView
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import java.io.File

class CvsFileDownloadActivity : BaseMVPActivity<CvsFileDownloadPresenter>(), CvsFileDownloadView {
    /**
     * Action bar views come from findViewById in initView and may be null, so every use goes
     * through a safe call.
     */
    private var backButton: ImageView? = null//返回按钮
    private var titleView: TextView? = null//标题文本
    private var rightIcon: ImageView? = null//右侧更多按钮
    private var rightText: TextView? = null//右侧文本按钮

    /**
     * Set from the launch intent; showNewMessage compares each incoming update's id with it.
     */
    var messageId: String? = null //消息唯一标志
        private set
    private var sessionId: String? = null
    private var qMsgInfo: QMsgInfo? = null
    private var fileSize: Long = 0

    private var isDownloading: Boolean = false   // 是否为自动下载，下载完成后自动打开
    private var hasAutoOpened: Boolean = false // 下载完成后是否已处理过，避免重复处理
    /**
     * Only true after a copy into the IM directory succeeds; the open button and the automatic
     * open both need it.
     */
    private var fileExists: Boolean = false // 文件是否已拷贝到本地目录
    var fileName: String = ""
        private set

    /**
     * 2 MB is 2,097,152 bytes: a 1.5 MB file downloads on its own, while a 3 MB file waits for the
     * download button.
     */
    private var maxAutoDownloadSize = 1024 * 1024 * 2L // 最大自动下载资源大小 2M
    private var fileContent: QMsgContentFile? = null
    private var isCancelled: Boolean = false // 下载是否已被取消或中断

    private lateinit var binding: ActivityDownloadFileLayoutBinding

    private lateinit var fileDownload: TextView
    private lateinit var fileOpen: TextView
    private lateinit var notSupportedLocal: View
    private lateinit var downloadView: View
    private lateinit var loadingLayout: FrameLayout
    private lateinit var file_Name: EllipsizeMiddleHoldEndTextView
    private lateinit var fileImage: ImageView
    private lateinit var file_Size: TextView
    private lateinit var fileCancel: TextView
    private lateinit var loading: ProgressBar
    private lateinit var progressView: CircleProgressView

    /**
     * The extra keys here must match the keys read in onBeforeCreate.
     */
    companion object FileDownloadLauncher {
        fun start(context: Context, messageId: String, sessionId: String) {
            val intent = Intent(context, CvsFileDownloadActivity::class.java)
            intent.putExtra("messageId", messageId)
            intent.putExtra("sessionId", sessionId)
            context.startActivity(intent)
        }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Read before the views are built, because initView needs messageId to load the message.
        messageId = intent.getStringExtra("messageId")
        sessionId = intent.getStringExtra("sessionId")
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        binding = ActivityDownloadFileLayoutBinding.inflate(inflater)
        fileDownload = binding.downloadView.downloadText
        fileOpen = binding.downloadView.openText
        notSupportedLocal = binding.downloadView.notSupportedText
        downloadView = binding.downloadView.root
        loadingLayout = binding.loadingLayout
        fileImage = binding.downloadView.fileImage
        file_Name = binding.downloadView.fileNameText
        loading = binding.loading
        file_Size = binding.downloadView.fileSizeText
        fileCancel = binding.downloadView.cancelText
        progressView = binding.downloadView.progressView
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        super.initListener()
        backButton?.setOnClickListener { onBackClicked(it) }
        rightIcon?.setOnClickListener { onMoreClicked(it) }
        fileDownload.setOnClickListener { onDownloadClicked(it) }
        fileCancel.setOnClickListener { onCancelClicked(it) }
        fileOpen.setOnClickListener { onOpenClicked(it) }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // These ids belong to the shared action bar rather than this screen's binding; the right
        // text is hidden and the right icon becomes the more button.
        titleView = findViewById(R.id.tv_actionbar_title)
        backButton = findViewById(R.id.tv_actionbar_back)
        rightText = findViewById(R.id.tv_actionbar_right)
        rightIcon = findViewById(R.id.iv_actionbar_right)
        rightText?.setVisible(false)
        rightIcon?.setBackgroundResource(R.mipmap.common_action_more)

        // A null id, or one that createByMessageId cannot parse, loads nothing. Load errors go to
        // ignoreBindError, so in either case the screen keeps its empty layout.
        messageId?.run {
            QMessageIdInfo.createByMessageId(this)?.let {
                QimSdk.messageCenter.getMsgInfo(it)
                    .subscribe(this@CvsFileDownloadActivity::bindFileContent, this@CvsFileDownloadActivity::ignoreBindError)
                    .addTo(compositeDisposable)
            }
        }
    }

    private fun bindFileContent(qMsgInfo: QMsgInfo) {
        this.qMsgInfo = qMsgInfo
        val fileMsgSource = FileMsgSourceImpl(this, sessionId.toString(), this.qMsgInfo)
        FileMsgPresenterImpl(this, fileMsgSource)
        // Opening the file screen marks the messages read through the presenter.
        mPresenter.markAllRead()

        // The message must carry file content; any other non-null content type makes this cast
        // throw.
        fileContent = this.qMsgInfo?.parseContent2() as QMsgContentFile?
        fileName = fileContent?.fileName.toString()
        fileSize = fileContent?.fileSize ?: 0L
        titleView?.ellipsize = TextUtils.TruncateAt.MIDDLE
        titleView?.text = fileName
        // A completed task with a missing local file (a null path gives File(""), which does not
        // exist) falls back to a manual download.
        if(fileContent?.taskStatus == QMsgContentFileClassBase.TaskStatus.Complete){
            fileDownload.setVisible(false)
            fileOpen.setVisible(true)
            val localFile = File(fileContent?.localFilePath ?: "")
            if (localFile.exists()) {
                // The local file is copied into the IM directory, overwriting any existing copy of
                // the same name.
                fileExists = localFile.copyRecursively(ChatFileHelper.getImFile(this@CvsFileDownloadActivity, fileName), true)
                if(fileName.isOtherType()){
                    fileOpen.text = getString(R.string.im_file_use_other_app_str)
                    notSupportedLocal.visibility = View.VISIBLE
                    rightIcon?.setVisible(true)
                }else{
                    fileOpen.text = getString(R.string.im_file_open)
                    notSupportedLocal.visibility = View.INVISIBLE
                    rightIcon?.setVisible(true)
                }
            } else {
                retryDownload()
            }
        }else if(fileSize <= maxAutoDownloadSize){
            downloadView.setVisible(false)
            loadingLayout.setVisible(true)
            startDownload()
        }else{
            // A task that was cancelled earlier offers to continue instead of starting a new
            // download.
            fileDownload.text = if(fileContent?.taskStatus == QMsgContentFileClassBase.TaskStatus.Canceled){
                getString(R.string.continue_download)
            }else{
                getString(R.string.download)
            }
            downloadView.setVisible(true)
            loadingLayout.setVisible(false)
        }
        refreshFileSize()
        fileImage.background = fileName.getFileIcon(this)
        file_Name.setRawText(fileName)

    }

    /**
     * Load failures are swallowed, so the screen stays as it was.
     */
    private fun ignoreBindError(error: Throwable){

    }

    /**
     * 更新下载进度
     * @param fileContent 文件内容
     * @param messageId 消息唯一标志
     */
    private fun updateDownloadProgress(fileContent: QMsgContentFile, messageId: String) {
        // Progress is read as a percentage from 0 to 100, as both the circle and the size text
        // show.
        val taskStatus = fileContent.taskStatus
        val file = File(fileContent.localFilePath)
        val progress = fileContent.progress
        when (taskStatus) {
            QMsgContentFileClassBase.TaskStatus.Ing -> {
                // An automatic download shows only the spinner. Once the download is cancelled or
                // fails, further progress updates are ignored until retryDownload clears
                // isCancelled.
                if (isDownloading) {
                    loading.setVisible(true)
                } else if (!isCancelled) {
                    fileCancel.setVisible(true)
                    fileDownload.setVisible(false)
                    progressView.setVisible(true)
                    fileImage.setVisible(false)
                    fileOpen.setVisible(false)
                    notSupportedLocal.visibility = View.INVISIBLE
                    // A negative progress shows just the total size and leaves the circle
                    // unchanged.
                    if (progress < 0) {
                        refreshFileSize()
                        return
                    }
                    progressView.setProgress(progress.toInt())
                    // For example, progress 40 of a 5,000,000-byte file gives 40 * 5,000,000 / 100
                    // = 2,000,000 bytes downloaded, shown before the slash with the total after
                    // it.
                    file_Size.text =
                        fileSize.run { (progress * this / 100).toLong()
                            .formatFileSize(this@CvsFileDownloadActivity, 1L, 1024L * 1024 * 1024 * 1024, 1) +
                                "/" + formatFileSize(this@CvsFileDownloadActivity, 1L, 1024L * 1024 * 1024 * 1024,
                            1
                        )
                        }
                }
            }
            QMsgContentFileClassBase.TaskStatus.Complete -> {
                // Repeated Complete updates are handled once. If the copy fails, hasAutoOpened
                // stays false, so the next Complete update tries the copy again.
                if (!hasAutoOpened) {
                    fileExists = file.copyRecursively(
                        ChatFileHelper.getImFile(
                            this@CvsFileDownloadActivity,
                            fileName
                        ), true
                    )
                    if (fileExists) {
                        onDownloadFinished(messageId)
                    }
                }
            }
            QMsgContentFileClassBase.TaskStatus.Fail -> {
                // After a failure, an automatic download closes the screen, while a manual one
                // goes back to the download button.
                ToastUtils.showLongToast(this, getString(R.string.im_file_download_fail))
                if (isDownloading) {
                    finish()
                } else {
                    showCancelledState(false)
                }
            }
            else -> {}
        }
    }

    /**
     * 下载完成
     */
    private fun onDownloadFinished(messageId: String) {
        // An automatic download opens the file right away and closes this screen, but only when
        // the type opens in the app, this screen is on top and the copy exists; otherwise it falls
        // back to the local file view.
        if (isDownloading) {
            if (fileName.isOtherType()) {
                loadingLayout.setVisible(false)
                downloadView.setVisible(true)
                showLocalFileState()
            } else {//支持本地打开的类型
                if (isActivityTop() && fileExists) {
                    ChatFileHelper.openFile(
                        this,
                        ChatFileHelper.getImFile(this, fileName).absolutePath,
                        fileName,
                        fileSize.toString(),
                        messageId
                    )
                    // Zero animations, so the hand-off to the opened file shows no transition.
                    overridePendingTransition(0, 0)
                    finish()
                } else {
                    loadingLayout.setVisible(false)
                    downloadView.setVisible(true)
                    showLocalFileState()
                }
            }
        } else {
            showLocalFileState()
        }
        // Set on every path, so later Complete updates skip the copy and the open.
        hasAutoOpened = true
    }

    /**
     * 显示本地文件
     */
    private fun showLocalFileState() {
        // Replaces the progress circle and cancel button with the file icon and the open button,
        // then shows the total size again.
        fileImage.setVisible(true)
        progressView.setVisible(false)
        fileCancel.setVisible(false)
        if (fileName.isOtherType()) {
            fileOpen.text = getString(R.string.im_file_use_other_app_str)
            notSupportedLocal.visibility = View.VISIBLE
            rightIcon?.setVisible(true)
        } else {
            fileOpen.text = getString(R.string.im_file_open)
            notSupportedLocal.visibility = View.INVISIBLE
            rightIcon?.setVisible(true)
        }
        fileOpen.setVisible(true)
        fileDownload.setVisible(false)
        refreshFileSize()
    }

    /**
     * 取消按钮点击事件
     *
     * @param view view
     */
    private fun onCancelClicked(view: View) {
        // Nothing happens before the message has loaded. Success offers "continue download", while
        // an error shows the plain download button.
        qMsgInfo?.deleteRemote()?.subscribe(
            { t -> onCancelSuccess(t) },
            { t -> onCancelError(t) }
        )?.addTo(compositeDisposable)
    }


    /**
     * 取消下载成功
     *
     * @param result 结果
     */
    private fun onCancelSuccess(result: Boolean) {
        showCancelledState(true)
    }

    /**
     * 取消下载失败
     *
     * @param t 错误
     */
    private fun onCancelError(t: Throwable) {
        showCancelledState(false)
    }


    private fun onOpenClicked(view: View){
        saveFileToDirectory()
    }

    private fun saveFileToDirectory() {
        // Opening needs the loaded message and a successful copy; if either is missing, the tap
        // does nothing. The id passed here is the message's own id, because run makes qMsgInfo the
        // receiver.
        qMsgInfo?.takeIf { fileExists }?.run {
            ChatFileHelper.openFile(
                this@CvsFileDownloadActivity,
                ChatFileHelper.getImFile(this@CvsFileDownloadActivity, fileName).absolutePath,
                fileName,
                fileSize.toString(),
                messageId.joinMessageId()
            )
        }
    }

    private fun onBackClicked(view: View){
        finish()
    }

    private fun onMoreClicked(view: View){
        showMoreMenu()
    }

    private fun onDownloadClicked(view: View){
        retryDownload()
    }

    /**
     * 手动下载，点击下载按钮或本地文件缺失时触发
     * isDownloading 置为 false，下载完成后显示本地文件
     */
    private fun retryDownload() {
        // Unlike startDownload, having no network here only shows a toast and keeps the screen
        // open. The reset flags make the finished download show the local file state instead of
        // opening it.
        if (NetworkUtils.isConnected(this)) {
            isDownloading = false
            isCancelled = false
            hasAutoOpened = false
            qMsgInfo?.sendDefault(null)
        } else {
            ToastUtils.showLongToast(this, getString(R.string.im_file_download_fail))
        }
    }

    /**
     * @param qMsgInfo ：更新的消息, _taskStatus==Ing 则为下载进度更新，Complete下载任务完成，携带完成后的本地路径, Fail 下载失败
     */
    override fun showNewMessage(qMsgInfo: QMsgInfo) {
        val messageId = qMsgInfo.messageId.joinMessageId()
        // Updates for other messages are ignored; only this screen's message changes the views.
        if (messageId == this.messageId) {
            val fileContent = qMsgInfo.parseContent2() as QMsgContentFile
            updateDownloadProgress(fileContent, messageId)
        }
    }

    private fun showCancelledState(isCancel: Boolean) {
        // Cancel and failure both set isCancelled; the argument only picks the button text.
        isCancelled = true
        fileCancel.setVisible(false)
        fileImage.setVisible(true)
        notSupportedLocal.visibility = View.INVISIBLE
        progressView.setVisible(false)
        fileOpen.setVisible(false)
        fileDownload.setVisible(true)
        fileDownload.text = if (isCancel) {
            getString(R.string.continue_download)
        } else {
            getString(R.string.download)
        }
        refreshFileSize()
    }

    private fun startDownload() {
        // Having no network during an automatic download closes the screen, because only the
        // loading layout is showing.
        if (NetworkUtils.isConnected(this)) {
            isDownloading = true
            hasAutoOpened = false
            qMsgInfo?.sendDefault(null)
        } else {
            ToastUtils.showLongToast(this, getString(R.string.im_file_download_fail))
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshFileSize() {
        // Shows the label followed by the total size; the download progress text in
        // updateDownloadProgress replaces it while a manual download runs.
        file_Size.text = getString(R.string.im_file_size) + fileSize.formatFileSize(this, 1L, 1024L * 1024 * 1024 * 1024, 1)
    }

    private fun showMoreMenu() {
        // The menu has two entries: forward the message by its id, or hand the IM directory copy
        // of the file to another app.
        val convertedMenu = ArrayList<MenuItem<Unit, Unit>>()
        convertedMenu.add(
            MenuItem(
                getString(R.string.im_msg_forward),
                object : GenericMenuItemCallBack<Unit, Unit> {
                    override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
                        messageId?.run {
                            this@CvsFileDownloadActivity.forwardMessage(this)
                        }
                    }
                }
            )
        )
        convertedMenu.add(
            MenuItem(
                getString(R.string.im_file_use_other_app_str),
                object : GenericMenuItemCallBack<Unit, Unit> {
                    override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
                        FileShareBuilder.build(
                            ChatFileHelper.getImFile(this@CvsFileDownloadActivity, fileName).absolutePath
                        ).open(context)
                    }
                }
            )
        )
        val popMenu = MenuDialog(
            this@CvsFileDownloadActivity,
            convertedMenu
        )

        // The clicked position indexes convertedMenu, so the order of the add calls sets which
        // callback each row runs.
        popMenu.setItemClickListener { menuItemPosition ->
            val callBack = convertedMenu[menuItemPosition].menuItemCallBack
            callBack.onItemClick(this@CvsFileDownloadActivity, Unit, Unit, menuItemPosition)
        }

        popMenu.open()
    }

}
