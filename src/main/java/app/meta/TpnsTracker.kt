/*
 * Records whether the push activity named com.tencent.android.tpush.TpnsActivity has been created
 * in this process. register installs lifecycle callbacks on the Application, and their
 * onActivityCreated sets a shared AtomicBoolean. isTpnsStarted reads that flag and reset clears
 * it. register has to run before that activity is created, since an earlier creation goes unseen.
 */
package app.meta

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean

class TpnsTracker {
    companion object {
        // TPNS 启动标记
        private val tpnsStarted = AtomicBoolean(false)

        fun isTpnsStarted(): Boolean = tpnsStarted.get()

        /**
         * 注册 Activity 生命周期回调，用于检测 TpnsActivity 是否已启动。
         */
        fun register(context: Application) {
            context.registerActivityLifecycleCallbacks(TpnsActivityCallbacks())
        }

        /**
         * After a reset, the flag stays false until that activity is created again.
         */
        internal fun reset() {
            tpnsStarted.set(false)
        }

        private class TpnsActivityCallbacks : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The match is on the exact class name, so a subclass with another name does not
                // set the flag.
                if (activity.javaClass.name == "com.tencent.android.tpush.TpnsActivity") {
                    activity.toString()
                    tpnsStarted.set(true)
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
    }
}
