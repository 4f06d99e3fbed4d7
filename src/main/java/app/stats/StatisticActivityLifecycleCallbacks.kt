/*
 * Tracks the resumed activity and counts started activities to report foreground and background
 * changes to QimSdk.groupManager. It must be registered as the application's lifecycle callbacks
 * to receive these events.
 */
package app.stats

import android.app.Activity
import android.app.Application
import android.os.Bundle
import api.QimSdk
import com.tencent.mars.xlog.Log

class StatisticActivityLifecycleCallbacks() : Application.ActivityLifecycleCallbacks {
    /**
     * Set on resume and cleared on any pause.
     */
    var activity: Activity? = null
        private set

    private var startedCount: Int = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        this.activity = null
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the step from 0 to 1 reports foreground. For example, starting A (1), then B (2),
        // then stopping A (1) makes no further call, so a switch between activities does not
        // change the state.
        startedCount++
        if (startedCount == 1) {
            Log.d(TAG, "application enter foreground")
            QimSdk.groupManager.updateAppState(1)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            Log.d(TAG, "application enter background")
            QimSdk.groupManager.updateAppState(0)
        }
    }

    companion object {
        private const val TAG: String = "QIM.StatisticActivityLifecycleCallback"
    }
}
