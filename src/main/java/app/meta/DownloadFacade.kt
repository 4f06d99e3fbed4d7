/*
 * Builds a download folder and a file name from a URL and hands them to DownloadTaskFactory with
 * priority 0. The folder is the app path for pathType and subPath plus the hashed URL, so
 * different URLs land in separate folders. An empty fileName falls back to the URL's last segment.
 */
package app.meta

import app.util4.getOtherPath
import app.util4.getUriLastSegment
import app.util4.hashUrl
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.rallato.library.BaseApplication
import java.io.File

@kotlin.Deprecated(message = "")
class DownloadFacade {
    companion object {
        fun download(url: String, fileName: String, pathType: String, subPath: String, pDownloadListener: DownloadListener): DownloadTask? {
            val context = BaseApplication.mContext // 获取全局的Application
            val folder = context.getOtherPath(pathType, subPath) + File.separator + hashUrl(url)
            val name = if (fileName.isEmpty()) url.getUriLastSegment() else fileName
            return DownloadTaskFactory.createDownloadTask(url, folder, name, 0, pDownloadListener)
        }
    }
}
