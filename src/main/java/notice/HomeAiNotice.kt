package notice

import android.app.Activity
import android.net.Uri
import unnamed.Router

/**
 * Shows or hides the home AI entry that opens jumpUrl (the AI session of the home page). A null
 * jumpUrl keeps the one given before; clear forgets it and hides the entry.
 */
fun Activity.updateNotice(show: Boolean, jumpUrl: String? = null, clear: Boolean = false) {
    Router.open(
        Uri.parse("qzd://app/voice/showHomeAiFragment"),
        this,
        "show" to show,
        "jumpUrl" to jumpUrl,
        "clearUrl" to clear
    )
}
