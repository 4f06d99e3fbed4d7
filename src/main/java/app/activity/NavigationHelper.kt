/*
 * Keeps one pending jump and the activities opened after it, so everything can be closed and the
 * jump replayed. setPendingJump saves the url, intent and the activity that raised it. While a
 * jump is set, recordActivity keeps weak references to every other activity created.
 * onActivityExit drops an exiting activity from that stack, or clears the jump when the saving
 * activity exits. finishAll then finishes what is stacked and relaunches the saved activity class
 * through the jump.
 */
package app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference
import java.util.LinkedList

object NavigationHelper {
    private val activityStack = LinkedList<WeakReference<Activity>>()
    private var pendingJump: PendingJump? = null
    private var pendingActivity: WeakReference<Activity>? = null

    /**
     * One pass drops this activity's entry and also prunes any entries whose activity was already
     * collected.
     */
    private fun removeActivity(activity: Activity) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val next2 = next.get()
            if (next2 == null) {
                iterator.remove()
            } else if (next2 == activity) {
                next.clear()
                iterator.remove()
            }
        }
    }

    /**
     * The pending activity is never stacked, so it survives here; the jump is fired but not
     * cleared, and stays set until that activity exits.
     */
    fun finishAll(context: Context) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val next2 = next.get()
            if (next2 == null) {
                iterator.remove()
            } else {
                next2.finish()
                next.clear()
                iterator.remove()
            }
        }
        pendingJump?.jump(context)
    }

    fun onActivityDestroyed(activity: Activity) {
        onActivityExit(activity)
    }

    fun hasPendingJump(): Boolean {
        return pendingJump != null
    }

    /**
     * Nothing is tracked unless a jump is pending, so finishAll only closes activities created
     * after setPendingJump.
     */
    fun recordActivity(activity: Activity) {
        if (pendingJump == null) {
            return
        }
        if (activity != pendingActivity?.get()) {
            activityStack.add(WeakReference(activity))
        }
    }

    /**
     * With no pending activity, or one already collected, get() is null and every exiting activity
     * takes the removal path; the stack itself is left alone when the jump is cleared.
     */
    fun onActivityExit(activity: Activity) {
        if (activity != pendingActivity?.get()) {
            removeActivity(activity)
            return
        }
        pendingJump = null
        pendingActivity?.clear()
    }

    /**
     * A repeated url is ignored, so the first intent and activity win: calling twice with url "a"
     * keeps the first call's intent.
     */
    fun setPendingJump(url: String, intent: Intent, activity: Activity) {
        if (pendingJump?.url == url) {
            return
        }
        intent.putExtra("url", url)
        pendingJump = ActivityJump(activity.javaClass, url, intent)
        pendingActivity = WeakReference(activity)
    }

    abstract class PendingJump(
        val url: String,
        val intent: Intent
    ) {
        abstract fun jump(context: Context)
    }
}
