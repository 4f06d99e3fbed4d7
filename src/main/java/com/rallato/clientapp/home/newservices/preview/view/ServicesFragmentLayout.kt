/*
 * Lays out the all-services page by hand. The back icon, title and search icon share one 88dp-high
 * row, and the coordinator layout fills the space below it. A single status line can stand in for
 * the lists. showLoading, showError, showEmpty and showContent all go through showState, which
 * toggles the status line and the coordinator layout against each other, so exactly one of the two
 * is visible. onMeasure gives the coordinator layout the height left under the title, and onLayout
 * places every child relative to the title.
 */
package com.rallato.clientapp.home.newservices.preview.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.preview.view.coordinator.ServicesCoordinatorLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * The all-services page: a title bar (back, title, search) over the services lists, or, in their
 * place, a loading, error or empty line.
 */
class ServicesFragmentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attrs, def) {

    /**
     * An 88dp square with 22dp padding on every side leaves a 44dp area for the icon. It is
     * public, unlike the title and the status line.
     */
    val backIv = AppCompatImageView(context).apply {
        layoutParams = LayoutParams(88.dp, 88.dp)
        setPadding(22.dp, 22.dp, 22.dp, 22.dp)
        setImageResource(R.mipmap.action_back)
    }

    private val titleTv = AppCompatTextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, 88.dp)
        gravity = Gravity.CENTER_VERTICAL
        setBoldText()
        setTextColor(Color.parseColor("#292A2D"))
        setTextSizePx(36.dpF)
        text = "全部服务"
    }

    val searchIv = AppCompatImageView(context).apply {
        layoutParams = LayoutParams(88.dp, 88.dp)
        setPadding(22.dp, 22.dp, 22.dp, 22.dp)
        setImageResource(R.mipmap.common_action_search)
    }

    /**
     * Its layout params say MATCH_PARENT, but onMeasure overrides its height with an exact spec.
     */
    val coordinatorLayout = ServicesCoordinatorLayout(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val stateTv = AppCompatTextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#8B909C"))
        setTextSizePx(28.dpF)
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(backIv)
        addView(titleTv)
        addView(searchIv)
        addView(coordinatorLayout)
        addView(stateTv)
        // Starts in the loading state, so the lists stay hidden until showContent is called.
        showLoading()
    }

    /**
     * A null text means content: the status line is hidden and the coordinator layout shown. Any
     * non-null text does the reverse.
     */
    private fun showState(text: String?) {
        stateTv.text = text
        stateTv.visibility = if (text == null) View.GONE else View.VISIBLE
        coordinatorLayout.visibility = if (text == null) View.VISIBLE else View.GONE
    }

    fun showLoading() = showState("加载中...")

    fun showError() = showState("数据请求失败")

    fun showEmpty() = showState("暂无服务")

    fun showContent() = showState(null)

    /**
     * super.onMeasure runs first so that measuredHeight is set. The coordinator layout's exact
     * height is then derived from it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(backIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(searchIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(stateTv, widthMeasureSpec, heightMeasureSpec)
        // For example, if this layout measures 1600px and the title 176px, the coordinator layout
        // gets exactly 1424px, the height left under the title bar.
        measureChild(
            coordinatorLayout, widthMeasureSpec,
            (measuredHeight - titleTv.measuredHeight).makeExactSpec()
        )
    }

    /**
     * super is not called. Every child is placed here relative to titleTv, so the title has to be
     * laid out first.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleTv.layoutCenterHorizontal(0)
        backIv.layoutCenterVertical2Target(0, titleTv)
        searchIv.layoutCenterVertical2Target(0, titleTv, true)
        // Starts at the title's bottom edge, which matches the title height subtracted in
        // onMeasure.
        coordinatorLayout.layoutWithDirection(0, titleTv.bottom)
        // Horizontally centred, 200dp below the title's bottom, in the area the lists would
        // otherwise cover.
        stateTv.layoutCenterHorizontal(titleTv.bottom + 200.dp)
    }
}
