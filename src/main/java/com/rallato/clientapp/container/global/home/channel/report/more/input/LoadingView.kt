/*
 * A full-size placeholder row that shows one LoadingImageView, centred horizontally 100 dp below
 * its top, while taking the whole space its parent offers.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.content.Context
import android.view.ViewGroup
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.widget.loading.LoadingImageView

/**
 * 加载状态的View
 */
class LoadingView(
    context: Context,
) : CustomLayout(context) {

    // 首次使用时创建并加入布局
    private val shimmerView: LoadingImageView by lazy { createShimmerView(context, this) }

    /**
     * The container is attached here as a side effect, and onMeasure is the first caller of
     * shimmerView, so the child joins the layout during the first measure pass.
     */
    private fun createShimmerView(ctx: Context, container: LoadingView): LoadingImageView {
        return LoadingImageView(ctx)
            .apply {
                delayTime = 500L
                container.addView(this)
            }
    }

    override fun onLayout(isChanged: Boolean, l: Int, t: Int, r: Int, b: Int) {
        shimmerView.layoutCenterHorizontal(y = 100.dpToPx)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The child receives the parent's specs unchanged, so it may take the full width and
        // height.
        shimmerView.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
    }

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
