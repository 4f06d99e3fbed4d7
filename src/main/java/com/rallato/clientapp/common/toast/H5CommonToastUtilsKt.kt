/*
 * Shows a transient toast as a view inside an Activity's content area instead of a system toast.
 * Both public entry points build a view and pass it to showOnUiThread, which runs attachToast on
 * the UI thread. attachToast replaces any earlier toast, positions the new one on the container's
 * next layout, and posts a Runnable on the shared handler that removes the toast after the
 * duration. The view's id and tag link it to that Runnable, so removeToastView can cancel the
 * timer and detach the view in one call.
 */
package com.rallato.clientapp.common.toast

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.view.factory.ViewFactory
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.solidRoundRect

/**
 * Created on first use with the looper of whichever thread first calls getMainHandler; the !!
 * throws if that thread has no looper.
 */
private val mainHandler = lazy { Handler(Looper.myLooper()!!) }

fun getMainHandler(): Handler {
    return mainHandler.value
}

/**
 * Every toast shares this one id, generated once per process, so removeToastView in attachToast
 * keeps at most one toast per container.
 */
private val toastViewId = View.generateViewId()

fun ViewGroup.removeToastView() {
    val toastView = findViewById<View>(toastViewId)
    if (toastView != null) {
        // The tag holds the auto-dismiss Runnable set in attachToast; cancelling it stops a stale
        // timer from firing after the view is gone. Any other tag type is ignored.
        val action = toastView.tag as? Runnable
        if (action != null) {
            getMainHandler().removeCallbacks(action)
        }
        removeView(toastView)
    }
}

fun Activity.showCustomToast(
    content: CharSequence,
    //是否是含链接的文案
    containLink: Boolean = false,
    //文字颜色
    @ColorInt textColor: Int = Color.WHITE,
    //文字的内边距，默认40
    paddingHorizontal: Int = resources.getDimensionPixelOffset(R.dimen.common_40),
    paddingTop: Int = resources.getDimensionPixelOffset(R.dimen.common_28),
    paddingBottom: Int = resources.getDimensionPixelOffset(R.dimen.common_28),
    //水平方向的外边距，默认32
    marginHorizontal: Int = resources.getDimensionPixelOffset(R.dimen.common_32),
    //文字背景
    backgroundDrawable: Drawable = solidRoundRect(
        color = ContextCompat.getColor(this, R.color.common_75_opacity_000000),
        radius = resources.getDimension(R.dimen.common_20)
    ),
    //Toast位置，默认居中
    toastGravity: Int = Gravity.CENTER,
    //距离方向的位置，比如：Toast显示在底部，那么toastGravity为Gravity.BOTTOM时，gravityInterval表示距离底部的距离
    gravityInterval: Int = 0,
    //显示时长
    duration: Long = 5000
) {
    showOnUiThread(
        toastView = ViewFactory.createTextView(
            context = this,
            charSequence = content,
            textColor = textColor,
            containLink = containLink,
            paddingHorizontal = paddingHorizontal,
            paddingTop = paddingTop,
            paddingBottom = paddingBottom,
            maxWidth = resources.displayMetrics.widthPixels - 2 * marginHorizontal,
            backgroundDrawable = backgroundDrawable
        ),
        toastGravity = toastGravity,
        gravityInterval = gravityInterval,
        duration = duration
    )
}

fun Activity.showTitleToast(title: CharSequence, desc: CharSequence, duration: Long = 5000) {
    val toastView = ViewFactory.createReportToast(
        this,
        title,
        desc,
        resources.displayMetrics.widthPixels - 2 * resources.getDimensionPixelOffset(R.dimen.common_22)
    )
    showOnUiThread(toastView, Gravity.BOTTOM, resources.getDimensionPixelOffset(R.dimen.common_206), duration)
}

private fun Activity.showOnUiThread(
    toastView: View,
    toastGravity: Int,
    gravityInterval: Int,
    duration: Long
) {
    // runOnUiThread runs the block at once when already on the UI thread and posts it otherwise.
    this.runOnUiThread {
        attachToast(this, toastView, duration, toastGravity, gravityInterval)
    }
}

private fun attachToast(
    activity: Activity,
    view: View,
    duration: Long,
    toastGravity: Int,
    gravityInterval: Int
) {
    val container = activity.findViewById<View>(android.R.id.content) as? ViewGroup ?: return
    //容器还没测量完成或者测量取值不对
    if (container.measuredWidth != container.resources.displayMetrics.widthPixels) {
        // The toast is dropped silently, for example before the first layout while measuredWidth
        // is still 0.
        return
    }
    // Cancels the previous toast's timer before the id is reused.
    container.removeToastView()
    val action = Runnable { dismissToast(container) }
    // Cancels the pending dismiss if the owner is destroyed before the duration ends, so the
    // handler no longer holds the Runnable and its captured container.
    val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            getMainHandler().removeCallbacks(action)
        }
    }
    val ownerLifecycle = container.findViewTreeLifecycleOwner()?.lifecycle
    ownerLifecycle?.addObserver(observer)
    //添加toastView
    view.layoutParams = ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    //toastView需要设置id，在取消toast时使用
    view.id = toastViewId
    //保存定时取消toast的Runnable，移除toast时取消定时
    view.tag = action
    // A freshly created view is normally not yet attached, so the listener is registered and
    // removes the observer from the container's owner once the toast is detached.
    if (!view.isAttachedToWindow) {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                view.removeOnAttachStateChangeListener(this)
                ownerLifecycle?.removeObserver(observer)
            }
        })
    } else {
        // Already attached elsewhere, so the lifecycle observer is removed right away.
        ownerLifecycle?.removeObserver(observer)
    }
    container.addView(view)
    // This listener fires once: on the container's next layout the toast has been measured, so its
    // margins can be computed, and then the listener removes itself.
    container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            container.removeOnLayoutChangeListener(this)
            // The left margin centres the toast, for example (1080 − 1016) / 2 = 32. toastGravity
            // is compared as a whole value, so a combined flag such as BOTTOM or CENTER_HORIZONTAL
            // falls to the centred branch.
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            //Toast左右居中
            lp.leftMargin = (container.measuredWidth - view.measuredWidth) / 2
            //Toast上下的位置
            lp.topMargin = when (toastGravity) {
                Gravity.TOP -> gravityInterval
                // For a 2000 px container, a 200 px toast and an interval of 100, this gives 1700,
                // leaving 100 px below.
                Gravity.BOTTOM -> container.measuredHeight - view.measuredHeight - gravityInterval
                //上下居中
                else -> (container.measuredHeight - view.measuredHeight) / 2
            }
            view.layoutParams = lp
        }
    })
    // The same Runnable is the one that removeToastView and the destroy observer cancel.
    getMainHandler().postDelayed(action, duration)
}

private fun dismissToast(activity: ViewGroup) {
    activity.removeToastView()
}
