/*
 * Shows a toast view inside the activity's content FrameLayout, placed above an anchor view, and
 * fades it out after durationMillis. The visible toast is the child carrying R.id.layout_l_toast.
 * hide strips that id, runs a 100 ms alpha fade and removes the view when the fade ends. Each show
 * hides the current toast, cancels pending message 0 and schedules a new one on a main-looper
 * ToastHandler.
 */
package app.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.widget.R
import java.lang.ref.WeakReference

class ToastHelper(private val activity: Activity) {
    private val contentView: FrameLayout = activity.findViewById(android.R.id.content)
    /**
     * lazy caches the first read: if the insets are not yet available, that value is 0 and stays 0
     * for this helper.
     */
    private val statusBarHeight: Int by lazy {
        readStatusBarHeight()
    }
    private val dimen90Px: Int by lazy {
        readDimen90Px()
    }
    private val dimen52Px: Int by lazy {
        readDimen52Px()
    }
    /**
     * Delay from show to the start of the fade.
     */
    private val durationMillis = 1500L
    private val handler: ToastHandler by lazy {
        createHandler()
    }

    fun show(anchor: View) {
        hide()
        // Cancels the hide scheduled by an earlier show, so that timer cannot fade the new toast
        // early.
        handler.removeMessages(0)

        val targetValue = IntArray(2)
        anchor.getLocationInWindow(targetValue)

        // With anchor y 800, status bar 60, dimen52Px 140, padding 0 and dimen90Px 240, the margin
        // is 360. An anchor near the top gives a negative margin.
        val y = targetValue[1] - statusBarHeight - dimen52Px - contentView.paddingTop - dimen90Px

        val paramsToast = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        paramsToast.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        paramsToast.topMargin = y
        // A fading toast no longer carries the toast id, so it is not found here and a new view is
        // added. The fading one is removed when its fade ends.
        var toastContentView = contentView.findViewById<View>(R.id.layout_l_toast)
        if (toastContentView == null) {
            toastContentView =
                View.inflate(activity, R.layout.layout_q_view_toast, null)
            contentView.addView(toastContentView, paramsToast)
        }

        handler.sendEmptyMessageDelayed(0, durationMillis)
    }

    private fun hide() {
        val toastContentView: View? = contentView.findViewById<View>(R.id.layout_l_toast)
        if (toastContentView != null) {
            toastContentView.id = View.NO_ID
            val mAnimator =
                ObjectAnimator.ofFloat(toastContentView, View.ALPHA, 1f, 0f)
            mAnimator.duration = 100
            mAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    contentView.removeView(toastContentView)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            mAnimator.start()
        }
    }

    /**
     * Null insets, as for a view not yet attached, yield 0.
     */
    private fun readStatusBarHeight(): Int {
        val rootWindowInsets = ViewCompat.getRootWindowInsets(contentView)
        return rootWindowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0
    }

    private fun readDimen90Px(): Int {
        return activity.resources.getDimensionPixelSize(R.dimen.common_90)
    }

    private fun readDimen52Px(): Int {
        return activity.resources.getDimensionPixelSize(R.dimen.common_52)
    }

    private fun createHandler(): ToastHandler {
        return ToastHandler(activity)
    }

    /**
     * Runs on the main looper, so hide touches views on the UI thread. hide is called only while
     * the weak reference still holds the activity.
     */
    private inner class ToastHandler(activity: Activity) : Handler(Looper.getMainLooper()) {
        private val activityRef = WeakReference<Activity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()
            if (activity != null) {
                hide()
            }
        }
    }
}
