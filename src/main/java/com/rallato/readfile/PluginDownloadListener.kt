/*
 * Bridges OkDownload callbacks to the coroutine suspended in downloadPlugin. Progress events
 * update the fragment's progress ring and labels, an error resumes the coroutine with an
 * OkGoException, and completion resumes it with the downloaded file paired with its bean.
 */
package com.rallato.readfile

import android.view.View
import com.lzy.okgo.exception.OkGoException
import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import unnamed.logError

internal class PluginDownloadListener(
    tag: String?,
    private val continuation: CancellableContinuation<Pair<File, PluginBean>>,
    private val fragment: PluginInitFragment,
    private val bean: PluginBean,
) : DownloadListener(tag) {

    override fun onStart(progress: Progress) {
        with(continuation) {
            // The isActive guard stops UI updates and resumes once the coroutine has been
            // cancelled or already resumed, because resuming a continuation twice throws.
            if (isActive) {
                fragment.tvDescription.text = "..."
                fragment.tvInfo.text = "文件浏览插件下载中："
                fragment.circleProgress.setProgress(0)
            }
        }
    }

    override fun onProgress(progress: Progress) {
        with(continuation) {
            if (isActive) {
                // A fraction of 0.425 gives 42; the ring is only made visible once the percent
                // rises above zero.
                val percent = (progress.fraction * 100).toInt()
                if (percent > 0) {
                    fragment.circleProgress.visibility = View.VISIBLE
                    fragment.circleProgress.setProgress(percent)
                }
                progress.speed.div(1024).let { speed ->
                    fragment.tvDescription.text = if (speed <= 0) "..." else "$speed kb/s"
                }
            }
        }
    }

    override fun onError(progress: Progress) {
        progress.logError()
        continuation.run {
            if (isActive) {
                resumeWithException(OkGoException("文件浏览插件下载失败"))
            }
        }
    }

    override fun onFinish(file: File, progress: Progress) {
        // This label is set even when the coroutine is no longer active; only the resume below is
        // guarded.
        fragment.tvDescription.text = "下载完成"
        continuation.run {
            if (isActive) {
                resume(file to bean)
            }
        }
    }

    override fun onRemove(progress: Progress) {
    }
}
