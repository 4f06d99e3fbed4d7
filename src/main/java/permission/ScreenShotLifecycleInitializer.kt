/*
 * Attaches a screen-capture fragment to each FragmentActivity created in the main process. It also
 * reports every activity creation and destruction to NavigationHelper. Activities created before
 * registerScreenShotCallbacks runs are not seen by these callbacks.
 */
package permission

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.util4.isMainProcess
import com.rallato.clientapp.widget.screenshot.ScreenShotFragment
import app.screenshot.ScreenShotIgnored
import app.activity.NavigationHelper

// 截屏监听注册
class ScreenShotLifecycleInitializer(private val application: Application) {

    fun registerScreenShotCallbacks() {
        if (application.isMainProcess) {
            application.registerActivityLifecycleCallbacks(ScreenShotLifecycleCallbacks())
        }
    }

    private class ScreenShotLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // This runs for every activity, including those marked ScreenShotIgnored and those
            // that are not a FragmentActivity.
            NavigationHelper.recordActivity(activity)
            if (activity !is ScreenShotIgnored && activity is FragmentActivity) {
                // A recreated activity gets its fragments back from saved state under the same
                // tag, so this check keeps it from holding two of them.
                if (activity.supportFragmentManager.findFragmentByTag("screenShot") == null) {
                    var childFragment = ScreenShotFragment.newInstance()
                    // commitAllowingStateLoss does not throw if the state was already saved, but
                    // the add is then lost if the activity is later restored.
                    activity.supportFragmentManager.beginTransaction()
                        .add(childFragment, "screenShot")
                        .commitAllowingStateLoss()
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            NavigationHelper.onActivityDestroyed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }
}
