package com.rallato.clientapp.home.home

import android.content.Context
import android.util.AttributeSet
import android.widget.OverScroller
import com.google.android.material.appbar.AppBarLayout

/**
 * Behavior of the home app bar that can stop a running fling, so that expanding the bar to scroll
 * back to the top is not undone by the fling still moving it.
 */
class FixAppBarLayoutBehavior @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null
) : AppBarLayout.Behavior(context, attrs) {

    /**
     * HeaderBehavior keeps its fling in the private fields flingRunnable and scroller; both are
     * stopped here.
     */
    fun stopAppbarLayoutFling(appBarLayout: AppBarLayout) {
        try {
            val headerBehavior = javaClass.superclass.superclass.superclass
            val runnableField = headerBehavior.getDeclaredField("flingRunnable")
            runnableField.isAccessible = true
            (runnableField.get(this) as? Runnable)?.let {
                appBarLayout.removeCallbacks(it)
                runnableField.set(this, null)
            }
            val scrollerField = headerBehavior.getDeclaredField("scroller")
            scrollerField.isAccessible = true
            (scrollerField.get(this) as? OverScroller)?.let {
                if (!it.isFinished) {
                    it.abortAnimation()
                }
            }
        } catch (e: ReflectiveOperationException) {
            // A material version without these fields has no fling to stop here.
        }
    }
}
