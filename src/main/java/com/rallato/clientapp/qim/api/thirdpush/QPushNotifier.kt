package com.rallato.clientapp.qim.api.thirdpush

import android.content.Context
import android.content.Intent
import app.push.third.QPushUtils

/**
 * Opens what a clicked push notification points at: the IM page its custom content names, else
 * the activity the notification was sent for.
 */
class QPushNotifier {

    fun showNotification(context: Context, customContent: String?, activityName: String?) {
        var intent: Intent? = if (customContent.isNullOrEmpty()) null else QPushUtils.parseIntent(customContent)
        if (intent == null && !activityName.isNullOrEmpty()) {
            intent = Intent().setClassName(context, activityName)
        }
        intent ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
