package update

import android.content.Context
import com.rallato.clientapp.widget.update.ApkVersion

/**
 * The silent upgrade: the package is downloaded without a prompt and installed once its md5
 * matches, as the start-up check's silent path does; a mismatched file is deleted.
 */
object SilentUpgradeHelper {

    fun updateSilentInfo(context: Context, version: ApkVersion) {
        val app = context.applicationContext
        version.downloadVersion(app, onFinish = { file, _ ->
            verifyFileMd5(file, version.md5FileValue) { verified ->
                if (verified) installApk(app, file.absolutePath) else file.delete()
            }
        })
    }
}
