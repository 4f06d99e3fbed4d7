/*
 * Wraps a full-size RecyclerView in a SmartRefreshLayout with pull-to-refresh turned off. Whenever
 * a new touch gesture starts anywhere inside it, it hides the soft keyboard, then passes the touch
 * on as usual.
 */
package com.rallato.clientapp.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.dialog.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.util4.KeyboardUtils

class CompanyAssociateFragmentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {
    val associateCompanyRv =
        RecyclerView(ContextThemeWrapper(context, R.style.ScrollbarRecyclerView)).apply {
            layoutParams = SmartRefreshLayout.LayoutParams(
                SmartRefreshLayout.LayoutParams.MATCH_PARENT,
                SmartRefreshLayout.LayoutParams.MATCH_PARENT
            )
            clipToPadding = false
            // With no item animator, list updates appear without change animations.
            itemAnimator = null
        }.also { addView(it) }

    init {
        setEnableRefresh(false)
    }

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN, so the keyboard is hidden once per gesture rather than on
        // every move event.
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideKeyboardFromView(this@CompanyAssociateFragmentLayout)
        }
        return super.dispatchTouchEvent(e)
    }
}
