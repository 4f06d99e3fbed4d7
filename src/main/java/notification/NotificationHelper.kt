package notification

import android.app.Activity
import app.util.AppMarketHelper
import app.util4.DialogListener
import app.util4.NoPermissionDialog

/** Asks the user to turn the app's notifications on. */
object NotificationHelper {

    /** [tip] is the question; "去设置" opens the app's notification settings. */
    fun showOpenNotificationDialog(activity: Activity, tip: String) {
        NoPermissionDialog(activity, tip, object : DialogListener {
            override fun onResult(isCancel: Boolean) {
                if (!isCancel) AppMarketHelper.openNotificationSettings(activity)
            }
        }).show()
    }
}
