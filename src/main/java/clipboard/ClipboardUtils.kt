/*
 * Copies plain text under a caller-given label.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts text on the system clipboard. */
object ClipboardUtils {
    fun copy(context: Context, label: String, text: String) {
        // When the service is missing or not a ClipboardManager, nothing is copied and no error is
        // raised.
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
