package app.common

import android.content.Context
import com.rallato.clientapp.me.R

/**
 * Texts of a feedback record's codes as the history list shows them: its state (0 waiting for a
 * reply, 1 replied) and the client it was sent from (1 the app, 2 the web site; the app's platform
 * 1 iOS, 2 Android).
 */
object FeedbackTextHelper {

    fun getStatusText(context: Context, status: Int): String = when (status) {
        0 -> context.getString(R.string.feedback_status_waiting)
        1 -> context.getString(R.string.feedback_status_replied)
        else -> "--"
    }

    fun getClientTypeText(context: Context, clientType: Int, platformType: Int): String = when (clientType) {
        1 -> when (platformType) {
            1 -> context.getString(R.string.feedback_client_app) + " iOS"
            2 -> context.getString(R.string.feedback_client_app) + " Android"
            else -> context.getString(R.string.feedback_client_app)
        }
        2 -> context.getString(R.string.feedback_client_web)
        else -> "--"
    }
}
