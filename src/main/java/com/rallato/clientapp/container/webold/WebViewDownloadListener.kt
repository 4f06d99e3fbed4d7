/*
 * Forwards download results to a BaseWebViewActivity held weakly: a finished download either opens
 * the file or stores its path, depending on whether the tag is "TbsLoadFile", and an error closes
 * the progress dialog.
 */
package com.rallato.clientapp.container.webold

import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener

import java.io.File
import java.lang.ref.WeakReference

class WebViewDownloadListener(tag: Any?, tbsReadFileActivityXX: BaseWebViewActivity) : DownloadListener(tag) {

    /**
     * Held weakly so a pending download does not keep a closed activity alive; once the activity
     * is collected, every callback does nothing.
     */
    private val activityRef = WeakReference(tbsReadFileActivityXX)

    override fun onStart(progress: Progress) {}

    override fun onProgress(progress: Progress) {}

    override fun onError(progress: Progress) {
        activityRef.get()?.closeProgressDialog()
    }

    override fun onFinish(file: File, progress: Progress) {
        activityRef.get()?.apply {
            if (tag == "TbsLoadFile") {
                openFileFromPath(file)
            } else {
                setFilePath(file.absolutePath)
            }
        }
    }

    override fun onRemove(progress: Progress) {}
}
