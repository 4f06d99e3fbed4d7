/*
 * Hosts one IndustryView in a DialogBottomLayout with a fixed title and fits the view into the
 * base class's contentRect. updateContentRect measures the view to contentRect's height after the
 * base class has run, and layoutContent places it at contentRect's top, so both passes read the
 * same rectangle. As in Industry2Layout, the state overrides call the base class and then remove
 * the empty view.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import android.content.Context
import android.view.View
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogBottomLayout

class Industry3Layout(context: Context) : DialogBottomLayout(context) {
    private val industryView = IndustryView(context)

    init {
        addView(industryView)
        title = "请选择行业"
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
        super.layoutContent(changed, l, t, r, b)
        industryView.layoutWithDirection(0, contentRect.top)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)
        // Only the content view is measured here; the layout's own measured size is left to the
        // base class.
        industryView.measure(widthMeasureSpec, makeExactSpec(contentRect.height()))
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
