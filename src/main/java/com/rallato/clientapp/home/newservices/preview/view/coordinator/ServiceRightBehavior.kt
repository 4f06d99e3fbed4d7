/*
 * Places the right content list beside the left one: it is measured to the parent width less
 * leftOffset, laid out starting at leftOffset, and translated under the app bar by the base
 * behavior.
 */
package com.rallato.clientapp.home.newservices.preview.view.coordinator

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.tencent.mars.xlog.Log
import home.services.ui.getServicesTagName

class ServiceRightBehavior(context: Context, private val leftOffset: Int) :
    ServiceBaseBehavior<RecyclerView>(context) {

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: RecyclerView, dependency: View): Boolean {
        super.onDependentViewChanged(parent, child, dependency)
        // Runs after the base translation; if the list's left edge no longer equals leftOffset,
        // the list is shifted horizontally by leftOffset.
        if (leftOffset != child.left) {
            // 修正子View的位置，保证子View不会出现位置移动
            ViewCompat.offsetLeftAndRight(child, leftOffset)
        }
        return true
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: RecyclerView, layoutDirection: Int): Boolean {
        Log.d(
            tag,
            "child:${child.getServicesTagName()} onLayoutChild layoutOffset = $leftOffset"
        )
        child.layout(leftOffset, 0, leftOffset + child.measuredWidth, child.measuredHeight)
        return true
    }

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: RecyclerView,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        Log.d(tag, "onMeasureChild")
        // The width is taken from the parent spec minus leftOffset so the list fills only the
        // space right of the left list. For example, a 1080 px parent with leftOffset 372 gives
        // 708. The height uses the parent's spec unchanged.
        val childWidth = makeExactSpec(getMeasureSize(parentWidthMeasureSpec) - leftOffset)
        child.measure(childWidth, parentHeightMeasureSpec)
        return true
    }

}
