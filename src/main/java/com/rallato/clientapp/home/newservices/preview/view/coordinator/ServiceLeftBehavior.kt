/*
 * Places the left index list at the parent's top-left corner at its measured size; its vertical
 * offset below the app bar comes from the base behavior's translation.
 */
package com.rallato.clientapp.home.newservices.preview.view.coordinator

import android.content.Context
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.Log

class ServiceLeftBehavior(context: Context) : ServiceBaseBehavior<RecyclerView>(context) {

    override fun onLayoutChild(parent: CoordinatorLayout, child: RecyclerView, layoutDirection: Int): Boolean {
        Log.d(tag, "onLayoutChild")
        child.layout(0, 0, child.measuredWidth, child.measuredHeight)
        return true
    }

}
