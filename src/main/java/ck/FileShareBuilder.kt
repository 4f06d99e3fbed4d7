package ck

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.debug.AuthorityProvider
import java.io.File

/**
 * Hands a local file to another app: [open] views it (the web container opens downloaded videos
 * this way).
 */
class FileShareBuilder private constructor(private val path: String) {

    /** Whether the chooser may be dismissed without a choice, and the chat the file comes from. */
    private var cancelable = true
    private var sessionId: String? = null

    fun setCancelable(cancelable: Boolean): FileShareBuilder = apply { this.cancelable = cancelable }

    fun setSessionId(sessionId: String?): FileShareBuilder = apply { this.sessionId = sessionId }

    /** [open] as the chat's video menu calls it. */
    fun show(context: Context) = open(context)

    fun open(context: Context) {
        val file = File(path)
        val uri = FileProvider.getUriForFile(context, AuthorityProvider.getAuthority(context), file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null))
    }

    companion object {
        @JvmStatic
        fun build(path: String): FileShareBuilder = FileShareBuilder(path)

        @JvmStatic
        fun ofFile(path: String): FileShareBuilder = FileShareBuilder(path)
    }
}
