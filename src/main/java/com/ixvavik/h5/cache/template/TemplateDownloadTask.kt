/*
 * Downloads a template zip through an OkGo/OkDownload task and exposes the outcome as a cold Flow.
 * downloadAsFlow works out the template folder and zip name, then either unzips a zip already on
 * disk or calls downloadFile. downloadFile builds a saved DownloadTask and suspends until
 * ContinuationDownloadListener resumes it with the finished file or the error. A downloaded file
 * is unzipped only when its MD5 matches packageMd5; otherwise the task registered under the
 * template key is removed. Each collection emits at most one Boolean.
 */
package com.ixvavik.h5.cache.template

import android.content.Context
import app.util4.LogUtils
import com.ixvavik.h5.cache.TemplateZipApp
import com.ixvavik.h5.cache.buildTemplateDir
import com.ixvavik.h5.cache.buildZipName
import com.ixvavik.h5.cache.checkMd5
import com.ixvavik.h5.cache.templateKey
import com.ixvavik.h5.cache.unzipFile
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okgo.request.GetRequest
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import unnamed.ApkStatusLogger

internal class TemplateDownloadTask(
    val context: Context,
    val data: TemplateZipApp,
) {
    /**
     * 构建OkGo的下载任务 DownloadTask
     */
    private fun buildDownloadTask(tag: String, dir: String): DownloadTask {
        // Fetches data.packagePath; the task writes into dir under the temp and zip names built
        // below.
        val getRequest: GetRequest<File> = OkGo.get(data.packagePath)
        val folder = File(dir)

        val tempName = buildTempFileName(data)
        // For templateCode "A" and serialNum 3 the temp name is "A_3.temp" and the final file
        // "A_3.zip".
        val zipName = tempName.replace(".temp", ".zip")

        // The task is keyed by tag with the lowest Int priority; downloadAsFlow later looks it up
        // by the same tag to remove it.
        return OkDownload.request(tag, getRequest)
            .priority(-2147483648)
            .folder(folder.absolutePath)
            .fileName(zipName)
            .tempFileName(tempName)
            .save()
    }

    private fun buildTempFileName(data: TemplateZipApp): String {
        return "${data.templateCode}_${data.serialNum}.temp"
    }

    private suspend fun downloadFile(tag: String, dir: String): File? {
        val downloadTask: DownloadTask = buildDownloadTask(tag, dir)
        return try {
            // Suspends until the listener resumes: onFinish returns the file, and onError throws
            // the download exception out of this call.
            suspendCancellableCoroutine { continuation ->
                downloadTask.register(ContinuationDownloadListener(tag, continuation))
                downloadTask.start()

                // Cancelling the collecting coroutine pauses the download instead of leaving it
                // running.
                continuation.invokeOnCancellation {
                    downloadTask.pause()
                }
            }
        } finally {
            // Runs on success, error and cancellation, so the listener for this tag is dropped
            // after every call.
            downloadTask.unRegister(tag)
        }
    }

    fun downloadAsFlow(): Flow<Boolean> = flow {
        //解压
        val templateCode = data.templateCode
        val serialNum = data.serialNum
        val templateDir = buildTemplateDir(context, templateCode, serialNum)
        if (null == templateDir) {
            emit(false)
            return@flow
        }

        val zipFileName = buildZipName(templateCode, serialNum)
        if (null == zipFileName) {
            emit(false)
            return@flow
        }

        val zipFile = File(templateDir, zipFileName)
        // Only a missing zip leads to a download; an existing zip is unzipped again.
        if (!zipFile.exists()) {
            val tag: String = templateKey(data)
            val task = downloadFile(tag, templateDir)
            if (task != null) {
                if (checkMd5(task, data.packageMd5)) {
                    unzipFile(task, templateDir)
                } else {
                    val apkTask: DownloadTask? = OkDownload.getInstance().getTask(tag)
                    // With true the downloaded file is deleted along with the task, so a later run
                    // downloads it again.
                    apkTask?.remove(true)
                    LogUtils.error("TemplateManager", "MyDownloadListener onError:%s", "md5校验失败:$tag")
                }
            }
            // True marks that a download ran, whether or not the MD5 check passed; a download
            // error is thrown instead and nothing is emitted.
            emit(true)
        } else {
            // This unzip runs on the IO dispatcher, while the unzip after a fresh download runs in
            // the collector's context.
            withContext(Dispatchers.IO) {
                unzipFile(zipFile, templateDir)
            }
            emit(false)
        }
    }

    /**
     * Bridges OkDownload callbacks to one suspended downloadFile call; only error and finish
     * resume it, and start, progress and remove are ignored.
     */
    class ContinuationDownloadListener(tag: String, private val continuation: CancellableContinuation<File>) :
        DownloadListener(tag) {
        override fun onStart(progress: Progress) {
        }

        override fun onProgress(progress: Progress) {
        }

        override fun onError(progress: Progress) {
            progress.exception.localizedMessage
            ApkStatusLogger.log(progress)
            // Resumes only while the continuation is still active, so a cancelled or already
            // resumed call is not resumed again.
            if (continuation.isActive) {
                //异常时以异常恢复协程
                continuation.resumeWithException(progress.exception)
            }
        }

        override fun onFinish(t: File, progress: Progress) {
            if (continuation.isActive) {
                //结束协程
                continuation.resume(t)
            }
        }

        override fun onRemove(progress: Progress) {
        }
    }
}
