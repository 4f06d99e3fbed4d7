/*
 * Hosts one IndustryView inside a DialogLayout on a white background and feeds it the base class's
 * measure and layout passes. updateContentRect sizes the view and layoutContent places it at
 * offset (0, 0). Each of the three state overrides calls the base class first and then drops the
 * empty view, so calling any of them removes the empty-result message.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import android.content.Context
import android.graphics.Color
import android.view.View
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout

class Industry2Layout(context: Context) : DialogLayout(context) {
    private val industryView = IndustryView(context)

    init {
        addView(industryView)
        setBackgroundColor(Color.WHITE)
    }

    val contentView: IndustryView
        get() {
            return industryView
        }

    /**
     * 显示空布局
     */
    fun showEmptyView() {
        industryView.showEmptyView()
    }

    override fun layoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        industryView.layoutWithDirection(0, 0)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)
        // The height is exactly maskMarginTop, an inherited value, whatever heightMeasureSpec
        // says; the width follows the parent's spec, and the layout itself still reports the full
        // spec sizes.
        industryView.measure(widthMeasureSpec, makeExactSpec(maskMarginTop))
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec))
    }

    /**
     * 清除状态布局
     */
    override fun clearStateViews() {
        super.clearStateViews()
        hideEmptyView()
    }

    /**
     * 显示错误布局
     */
    override fun showError(click: View.OnClickListener) {
        super.showError(click)
        hideEmptyView()
    }

    /**
     * 显示加载布局
     */
    override fun showLoading() {
        super.showLoading()
        hideEmptyView()
    }

    /**
     * 隐藏空布局
     */
    fun hideEmptyView() {
        industryView.hideEmptyView()
    }
}
