package unnamed

import app.util4.LogUtils
import com.lzy.okgo.model.Progress
import java.io.File

/**
 * Logs the state of a download (OkDownload's [Progress]) and moves its files into place.
 */
object ApkStatusLogger {

    private const val TAG = "ApkStatusLogger"

    fun log(progress: Progress) {
        LogUtils.info(TAG, "download %s status=%d %d/%d %s", progress.url, progress.status,
            progress.currentSize, progress.totalSize, progress.exception?.message)
    }

    fun logError(progress: Progress) {
        LogUtils.error(TAG, "download %s failed: %s", progress.url, progress.exception?.message)
    }

    /** Whether the download ended in error (not a pause). */
    fun isFailed(progress: Progress): Boolean = progress.status == Progress.ERROR

    /** Copies [file] beside itself under [name]. */
    fun copyTo(file: File, name: String): File = file.copyTo(File(file.parentFile, name), overwrite = true)

    /** Renames the finished [tempFile] to [name] in its folder, replacing an older file. */
    fun createFile(tempFile: File, name: String): File {
        val target = File(tempFile.parentFile, name)
        if (target.exists()) {
            target.delete()
        }
        if (!tempFile.renameTo(target)) {
            tempFile.copyTo(target, overwrite = true)
            tempFile.delete()
        }
        return target
    }
}

/** [ApkStatusLogger.logError] for this download. */
fun Progress.logError() = ApkStatusLogger.logError(this)
