/*
 * Hosts a vertical list inside a refresh container and can lay one status view, either an error
 * prompt or a loading spinner, over it. The refresh container is built once and added in init.
 * Status views are created only when first shown and are added after it, so they draw above the
 * list. Showing one kind removes the other, and clearStatusViews removes both.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@StabilityInferred(parameters = 0)
class SecondLevelLayout(context: Context) : CustomLayout(context) {
    /**
     * 状态View
     * */
    private var errorView: AppCompatTextView? = null
    /**
     * Holds at most one loading view at a time; it is set by showLoading and cleared by showError
     * or clearStatusViews.
     */
    private var loadingView: View? = null

    val recyclerView: RecyclerView = RecyclerView(context).apply {
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(context)
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    val refreshLayout: SmartRefreshLayout = SmartRefreshLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Load-more can trigger even when the list is shorter than the screen.
        setEnableLoadMoreWhenContentNotFull(true)
        setEnableOverScrollBounce(false)
        setEnableOverScrollDrag(false)
        addView(recyclerView)
        setEnableRefresh(false)
    }

    init {
        addView(refreshLayout)
    }

    /**
     * Status views are centred in this layout, while the refresh container is placed with offsets
     * 0, 0 whatever the passed bounds are.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        //错误状态
        errorView?.let { layoutCenter(it) }
        //loading状态
        loadingView?.let { layoutCenter(it) }
        refreshLayout.layoutWithDirection(0, 0)
    }

    /**
     * Each present child is measured against this layout's own specs. The final size then comes
     * from getMeasureSize, replacing what super.onMeasure recorded.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        errorView?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        loadingView?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        measureChild(refreshLayout, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec))
    }

    /**
     * Calling this when neither view exists does nothing.
     */
    fun clearStatusViews() {
        errorView?.let { removeView(it) }
        loadingView?.let { removeView(it) }
        errorView = null
        loadingView = null
    }

    /**
     * 展示错误布局
     * */
    fun showError(click: View.OnClickListener) {
        // The spinner is dropped first, so loading and error never show together.
        loadingView?.let { removeView(it) }
        loadingView = null
        // An existing error view is reused unchanged, so the listener given here is only attached
        // when the view is first created.
        val errorTipView = errorView
                ?: AppCompatTextView(context).apply {
                    text = "数据获取失败，点击重试"
                    layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    gravity = Gravity.CENTER
                    setTextColor(Color.RED)
                    // AppCompatTextView has no addView, so this call goes to SecondLevelLayout and
                    // the prompt becomes its child.
                    addView(this)
                    setOnClickListener(click)
                }
        errorView = errorTipView
    }


    /**
     * 展示加载布局
     * */
    fun showLoading() {
        errorView?.let { removeView(it) }
        errorView = null

        // This local shadows the field until the assignment at the end.
        val loadingView: View = loadingView ?: FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )

            val loadingTipView = ProgressBar(context).apply {
                tag = "loading"
                indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.enterprise_loaddding_a)?.apply {
                    setBounds(0, 0, dpToPx(36), dpToPx(36))
                }
                layoutParams = FrameLayout.LayoutParams(dpToPx(36), dpToPx(36)).apply {
                    this.gravity = Gravity.CENTER
                }
            }
            addView(loadingTipView)
            // The qualifier is needed because inside apply a bare addView would add the
            // FrameLayout to itself.
            this@SecondLevelLayout.addView(this)
        }
        this.loadingView = loadingView
    }
}
