package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.rallato.clientapp.me.feedback.FeedbackActivity
import com.rallato.clientapp.me.feedback.FeedbackHistoryFragment
import com.rallato.clientapp.me.feedback.FeedbackHomeFragment
import app.util4.LogUtils

/**
 * Opens the feedback screens (FeedbackActivity hosting FeedbackHomeFragment, the form, or
 * FeedbackHistoryFragment, the list of the user's earlier feedback). The form reads the
 * arguments "imagePath" (a picture to attach), "sceneType" (the problem scene to preselect) and
 * "isReport".
 */
object FeedbackNavigator {

    /** The feedback form, with a picture to attach and a scene to preselect when given. */
    fun openFeedbackWithImage(context: Context, path: String? = null, sceneCode: String? = null) {
        open(context, FeedbackHomeFragment::class.java.name, bundleOf("imagePath" to path, "sceneType" to sceneCode))
    }

    /** The feedback form with the scene [subFeedBackScene] preselected. */
    fun openFeedbackWithDefaults(activity: Activity, subFeedBackScene: String? = null) {
        open(activity, FeedbackHomeFragment::class.java.name, bundleOf("sceneType" to subFeedBackScene))
    }

    /** The history of the feedback this user has sent (the form's history button). */
    fun openFeedbackCreate(activity: Activity) {
        open(activity, FeedbackHistoryFragment::class.java.name, bundleOf())
    }

    /** One earlier feedback: the code holds no detail screen, so the tap is only logged. */
    fun openFeedbackDetail(activity: Activity, feedbackId: String) {
        LogUtils.debug("FeedbackNavigator", "feedback detail %s: no detail screen", feedbackId)
    }

    /** The form as a report (qzd://app/me/toReport). */
    fun navigate(context: Context) {
        open(context, FeedbackHomeFragment::class.java.name, bundleOf("isReport" to true))
    }

    private fun open(context: Context, fragment: String, args: android.os.Bundle) {
        val intent = Intent(context, FeedbackActivity::class.java)
            .putExtra(FeedbackActivity.EXTRA_FRAGMENT, fragment)
            .putExtra(FeedbackActivity.EXTRA_ARGS, args)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
