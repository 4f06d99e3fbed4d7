/*
 * Keeps a child pinned just under the AppBarLayout by translating it vertically whenever the app
 * bar moves; subclasses add their own measuring and horizontal layout.
 */
package com.rallato.clientapp.home.newservices.preview.view.coordinator

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mars.xlog.Log
import home.services.ui.getServicesTagName
import kotlin.math.max

abstract class ServiceBaseBehavior<T : View>(context: Context) : CoordinatorLayout.Behavior<T>(context, null) {
    protected val tag: String = javaClass.simpleName

    /**
     * Any AppBarLayout sibling counts as the dependency, so each of its moves triggers
     * onDependentViewChanged.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: T, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    /**
     * Returns true because translationY is reset on every call. Example: an app bar bottom of 300
     * moves the child down 300; once the bar scrolls off and its bottom reaches -40, max clamps
     * the shift to 0.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: T, dependency: View): Boolean {
        Log.d(
            tag,
            "onDependentViewChanged " +
                    "dependency:${dependency.getServicesTagName()} " +
                    "child:${child.getServicesTagName()} dependency.bottom = ${dependency.bottom} " +
                    "dependency.height = ${dependency.height} child.x = ${child.x} child.y = ${child.y}"
        )
        child.translationY = max(0f, dependency.bottom.toFloat())
        return true
    }
}
