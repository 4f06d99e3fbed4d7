/*
 * Creates or reuses OkDownload tasks keyed by a hash of the target file's absolute path.
 * createDownloadTask looks up the stored Progress for that key and picks one of three outcomes. It
 * can report an already finished file straight to the listener, restore a partial download from
 * its record, or queue a new GET request. Only the last two produce a task, which is started
 * before it is returned, so a finished file yields null.
 */
package app.meta

import app.util4.getUriLastSegment
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import java.io.File

@kotlin.Deprecated(message = "have more problems,use DownloadStrategy to perform upload")
class DownloadTaskFactory {
    companion object {
        // A finished record (status 5) with a non-empty file on disk needs no new download
        private fun isDownloadFinished(file: File, progress: Progress?): Boolean {
            return file.exists() && file.length() > 0L && progress != null && progress.status == 5
        }

        fun createDownloadTask(
            url: String,
            saveFileFolder: String,
            fileName: String,
            priority: Int,
            mDownLoadListener: DownloadListener
        ): DownloadTask? {
            var saveFileName = fileName
            var task: DownloadTask? = null
            // An empty name falls back to the URL's last segment.
            if (saveFileName.length == 0) {
                saveFileName = url.getUriLastSegment()
            }
            val file = File(saveFileFolder, saveFileName)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // Keying by the full path means the same URL saved to two folders gets two records,
            // while one file path always maps to one record.
            val tag = DownloadKeyUtils.hash(file.absolutePath)
            val progress = DownloadManager.getInstance().get(tag)
            if (isDownloadFinished(file, progress)) {
                // The listener gets a new Progress rather than the stored one, and task stays
                // null, so nothing starts and the caller receives null.
                mDownLoadListener.onFinish(file, Progress())
            } else {
                // Resume a partially downloaded file, otherwise start a fresh request
                task = if (progress != null && file.exists() && file.length() > 0L) {
                    // Restoring needs both a stored record and non-empty bytes on disk. A record
                    // whose file is missing or empty falls through to a new request under the same
                    // tag.
                    OkDownload.restore(progress).register(mDownLoadListener)
                } else {
                    OkDownload.request(tag, OkGo.get<File>(url)).priority(priority).folder(saveFileFolder)
                        .fileName(saveFileName).save().register(mDownLoadListener)
                }
            }
            task?.start()
            return task
        }
    }
}
