/*
 * A loading container with a fixed height that holds a single LoadingImageView. The child is
 * created and added lazily, on the first measure or layout that touches it.
 */
package com.rallato.clientapp.widget.view

import android.content.Context

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.widget.loading.LoadingImageView

class LoadingView(context: Context) : CustomLayout(context) {
    /**
     * The lazy delegate makes sure the child is created and added only once, however often measure
     * or layout run.
     */
    private val shimmerLazy = lazy { createShimmerView(context, this) }
    private val shimmerView by shimmerLazy

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The child's placement uses only a fixed 100dp value and ignores the bounds passed in.
        shimmerView.layoutCenterHorizontal(dpToPx(100))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        shimmerView.measure(heightMeasureSpec, heightMeasureSpec)
        // Height is always 300dp, whatever the parent's height spec asks for.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), dpToPx(300))
    }

    private fun createShimmerView(context: Context, view: LoadingView): LoadingImageView {
        return LoadingImageView(context).also { shimmerView ->
            view.addView(shimmerView)
        }
    }
}
