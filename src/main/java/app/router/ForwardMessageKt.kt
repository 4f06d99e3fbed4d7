/*
 * Context extension that starts ForwardActivity for one message, passing the temporary flag and an
 * optional result key as intent extras.
 */
package app.router

import android.content.Context
import android.content.Intent
import com.rallato.clientapp.im.forward.ForwardActivity

fun Context.forwardMessage(messageId: String, temp: Boolean = false, resultKey: String? = null) {
    startActivity(Intent(this, ForwardActivity::class.java)
            .putExtra("messageId", messageId)
            .putExtra("isTempMsg", temp)
            .putExtra("FORWARD_RESULT_INTENT_KEY", resultKey))
}
