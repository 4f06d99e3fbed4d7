/*
 * Downloads the file at the url argument into a folder keyed by a hash of that url, shows its
 * progress, and passes the resulting local file to the host if the host implements
 * FileReadyListener. onAttach reads the arguments and the callback. onViewCreated binds the views
 * and calls startDownload. startDownload asks createTask for a task. createTask either reports a
 * file that is already on disk and returns null, or builds an OkDownload task whose events go to
 * downloadListener. On the first failure the download is retried automatically; after that the
 * retry button is shown. When a downloaded or reused file has no extension, one detected from its
 * content is added.
 */
package com.rallato.readfile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util4.detectFileExtension
import app.util4.getFileExtension
import app.util4.getOtherPath
import app.util4.getUriLastSegment
import app.util4.hashUrl
import app.util4.listFilesOf
import app.util4.splitNameAndExtension
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.widget.CircleProgressView
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import java.io.File
import unnamed.ApkStatusLogger

/**
 *              Description      :文件下载+显示 窗口
 * */
@Suppress("MemberVisibilityCanBePrivate")
class FileDownloadFragment : Fragment() {
    /**
     * Implemented by the host context; it receives either a file found on disk or the file just
     * downloaded.
     */
    interface FileReadyListener {
        fun onFileReady(file: File)
    }

    /**
     * Set only when the attaching context implements the interface, and cleared in onDetach, so
     * results that arrive after detach are dropped.
     */
    private var callback: FileReadyListener? = null
    private var fileName: String? = null
    private var format: String? = null
    private lateinit var url: String
    /**
     * Only onError increments this, and nothing resets it, so each fragment instance retries
     * automatically once.
     */
    private var retryCount = 0
    private lateinit var circleProgress: CircleProgressView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvErrorMsg: TextView
    private lateinit var btnRetry: TextView
    /**
     * Stays null before the first start and whenever createTask reused an existing file.
     */
    private var downloadTask: DownloadTask? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = if (context is FileReadyListener) context else null
        val args = arguments
        if (args != null) {
            fileName = args.getString("fileName")
            format = args.getString("format")
        }
        // A missing url becomes an empty string, so hashUrl("") then names the folder.
        url = arguments?.getString("url") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_readfile_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        circleProgress = view.findViewById(R.id.progress)
        progressBar = view.findViewById(R.id.progress_bar)
        tvErrorMsg = view.findViewById(R.id.tv_error_description)
        btnRetry = view.findViewById(R.id.btn_retry)

        btnRetry.setOnClickListener {
            startDownload()
        }

        startDownload()
    }

    /**
     * 创建下载任务，如果文件已存在则直接回调并返回null
     * @return DownloadTask
     */
    private fun createTask(): DownloadTask? {
        // Keying the folder by hashUrl(url) makes repeat requests for the same url land in the
        // same directory, which lets the existence checks below find earlier downloads.
        val baseDir = requireContext().getOtherPath("other", "app") + File.separator + hashUrl(url)
        // The name comes from the fileName argument, then from the last url segment, then from the
        // url hash; an empty result also falls back to the hash.
        val finalFileName = if (!fileName.isNullOrEmpty()) {
            fileName ?: ""
        } else if (url.isNotEmpty()) {
            url.getUriLastSegment("")
        } else {
            ""
        }.let { if (it.isNotEmpty()) it else hashUrl(url) }
            .let { if (!it.isNullOrEmpty()) it else hashUrl(url) }

        val (_, extName) = splitNameAndExtension(finalFileName)
        var suffix: String? = null
        //文件名不带后缀时，依次从【format】、【文件名】获取后缀
        var fileNameByUrl = finalFileName
        // Example: the name is "doc" and format is "pdf", so fileNameByUrl becomes "doc.pdf" and
        // suffix becomes ".pdf". If the name already has an extension, suffix stays null.
        if (extName.isNullOrEmpty()) {
            suffix = format
            if (suffix.isNullOrEmpty()) {
                suffix = fileNameByUrl.getFileExtension("")
            }
            if (!suffix.isNullOrEmpty()) {
                fileNameByUrl = "$fileNameByUrl.$suffix"
                suffix = ".$suffix"
            } else {
                suffix = null
            }
        }

        // This tag identifies the task inside OkDownload and also names the temp file.
        val tag = DownloadKeyUtils.hash(url)
        val destFile = File(baseDir, fileNameByUrl)
        //如果文件已经存在，则不进行下载
        if (destFile.exists()) {
            val finalFile = appendExtension(destFile) ?: destFile
            callback?.onFileReady(finalFile)
            return null
        }

        // With no known suffix, any file whose name before the first dot equals fileNameByUrl is a
        // candidate, for example "doc" matching "doc.pdf". Exactly one match is reused; zero or
        // several matches fall through to a new download.
        if (suffix.isNullOrEmpty()) {
            val existingFiles = baseDir.listFilesOf()
            val exceptStartWithName = ArrayList<File>()
            existingFiles?.forEach {
                val arr = it.name.split(".")
                if (arr[0] == fileNameByUrl) {
                    exceptStartWithName.add(it)
                }
            }
            if (exceptStartWithName.size == 1) {
                val finalFile = appendExtension(exceptStartWithName[0]) ?: exceptStartWithName[0]
                callback?.onFileReady(finalFile)
                return null
            }
        }

        val tempFileName = "$tag.temp"
        // save() stores the task under the tag before the listener is registered; fileSuffix
        // receives null when the name already carries its extension.
        return OkDownload.request(tag, OkGo.get<Any>(url))
            .priority(100)
            .folder(baseDir)
            .fileName(fileNameByUrl)
            .tempFileName(tempFileName)
            .fileSuffix(suffix)
            .save()
            .register(downloadListener)
    }

    private fun startDownload() {
        // Resets the UI to the indeterminate spinner, the state that is kept if createTask reports
        // an existing file.
        btnRetry.visibility = View.GONE
        tvErrorMsg.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        circleProgress.visibility = View.GONE

        // Detaching the old task first stops its events from updating the views alongside the new
        // task's events.
        downloadTask?.let {
            it.unRegister(downloadListener)
        }

        downloadTask = createTask()
        downloadTask?.start()
    }

    /**
     * The tag string "FileDownloadFragment" is the key that register and unRegister use for this
     * listener.
     */
    private val downloadListener = object : DownloadListener("FileDownloadFragment") {
        override fun onStart(progress: Progress) {
            tvErrorMsg.visibility = View.VISIBLE
            tvErrorMsg.text = "文件下载中..."
            btnRetry.visibility = View.GONE

            // A totalSize of Long.MAX_VALUE or -1 is treated as unknown and keeps the spinner.
            // Otherwise the circle shows a percentage; for example, a fraction of 0.37 shows 37.
            val hasSize = progress.totalSize != Long.MAX_VALUE && progress.totalSize != -1L
            if (!hasSize) {
                progressBar.visibility = View.VISIBLE
                circleProgress.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
                circleProgress.visibility = View.VISIBLE
                val currentFroe = (progress.fraction * 100).toInt()
                circleProgress.setProgress(currentFroe)
            }
        }

        override fun onProgress(progress: Progress) {
            val currentFroe = (progress.fraction * 100).toInt()
            // The circle replaces the spinner only once at least 1% is reached.
            if (currentFroe > 0) {
                circleProgress.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                circleProgress.setProgress(currentFroe)
            }
            // Example: a speed of 204800 divided by 1024 gives 200, shown as "200 kb/s".
            val speed = progress.speed / 1024   //下载速度
            val statusStr = if (speed <= 0) "下载中.." else "$speed kb/s"
            tvErrorMsg.text = statusStr
        }

        override fun onError(progress: Progress) {
            // Only errors that ApkStatusLogger.isFailed accepts change the UI; all other errors
            // are ignored.
            val isFail = ApkStatusLogger.isFailed(progress)
            if (isFail) {
                // On the first failure, performClick runs startDownload again and the count
                // becomes 1. A second failure shows the retry button and the failure text.
                if (retryCount >= 1) {
                    circleProgress.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    btnRetry.visibility = View.VISIBLE
                    tvErrorMsg.visibility = View.VISIBLE
                    tvErrorMsg.text = "下载失败"
                } else {
                    btnRetry.performClick()
                    retryCount++
                }
            }
        }

        override fun onFinish(file: File, progress: Progress) {
            circleProgress.setProgress(100)
            progressBar.visibility = View.GONE
            tvErrorMsg.visibility = View.VISIBLE
            tvErrorMsg.text = "下载完成，将进入预览..."
            btnRetry.visibility = View.GONE
            var finalFile = file

            // A file name without an extension gets one detected from the file content. The
            // progress record is updated to the new name, and the file with that name is what the
            // callback receives.
            val curSuffix = file.name.getFileExtension("")
            //修复无后缀，文件内容有后缀的自动添加后缀
            if (curSuffix.isNullOrEmpty()) {
                val realExt = detectFileExtension(file.absolutePath)
                if (!realExt.isNullOrEmpty()) {
                    val newName = "${file.name}.$realExt"
                    val newFile = File(file.parent, newName)
                    if (!newFile.exists()) {
                        ApkStatusLogger.copyTo(file, "${file.name}.$realExt")
                    }
                    progress.fileName = newFile.name
                    progress.update()
                    finalFile = newFile
                }
            }

            callback?.onFileReady(finalFile)
        }

        override fun onRemove(progress: Progress) {}
    }

    /**
     * 文件名无后缀时，根据文件内容补全后缀
     */
    private fun appendExtension(checkFile: File): File? {
        val suffix = checkFile.name.getFileExtension("")
        if (!suffix.isNullOrEmpty()) {
            return null
        }
        var finalFile: File? = null
        val realExt = detectFileExtension(checkFile.absolutePath)
        if (!realExt.isNullOrEmpty()) {
            val newName = "${checkFile.name}.$realExt"
            val newFile = File(checkFile.parent, newName)
            finalFile = newFile
            if (!newFile.exists()) {
                ApkStatusLogger.copyTo(checkFile, "${checkFile.name}.$realExt")
            }
            val task = OkDownload.getInstance().getTask(tag)
            val progress = task?.progress
            if (progress != null) {
                progress.fileName = newFile.name
                progress.update()
            }
        }
        return finalFile
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Unregistering before pausing stops callbacks from reaching views that have just been
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        downloadTask?.unRegister(downloadListener)
        downloadTask?.pause()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    companion object Factory {
        /**
         * The argument keys must match the ones onAttach reads; fileName and format may be null
         * and are then derived from the url.
         */
        fun newInstance(fileName: String?, url: String, format: String?): FileDownloadFragment {
            val fragment = FileDownloadFragment()
            val args = Bundle()
            args.putString("fileName", fileName)
            args.putString("url", url)
            args.putString("format", format)
            fragment.arguments = args
            return fragment
        }
    }
}
