/*
 * Wraps the filter body in a NestedScrollView that fills the whole layout and pins a white
 * BottomView to the bottom edge, on top of the scrolling content. Both children are measured with
 * this layout's own specs, and the layout takes the full sizes it is offered.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.bridge.policyhome.filter.view.BottomView

internal class PolicyFilterLayout(context: Context, val type: String) : CustomLayout(context) {

    val policyChildLayout: PolicyFilterChildLayout =
        PolicyFilterChildLayout(context, type).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
        }
    /**
     * Declared after policyChildLayout because its initializer adds that view; Kotlin runs
     * property initializers in declaration order, so swapping them would break.
     */
    private val scrollView = NestedScrollView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        addView(policyChildLayout)
        this@PolicyFilterLayout.addView(this)
    }

    /**
     * Added after the scroll view, so by default it draws over it where the two overlap.
     */
    val bottomView: BottomView = BottomView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        setBackgroundColor(Color.WHITE)
        showLoading = false
        this@PolicyFilterLayout.addView(this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scrollView.layoutWithDirection(0, 0)
        // Its top is the layout height minus its own measured height. For example, a 1920px layout
        // with a 150px bottom view puts it at y=1770.
        bottomView.layoutWithDirection(0, measuredHeight - bottomView.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The size comes straight from the incoming specs rather than from the children's measured
        // sizes.
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
    }
}
