/*
 * Builds a screen that draws its own header, a back icon and a centred title above a 1dp divider
 * at 88dp, and below it shows one of three states. A private viewState picks the child that
 * onMeasure and onLayout handle: 0 a loading indicator, 1 a tappable error message, and any other
 * value, including the initial -1, the SmartRefreshLayout holding the RecyclerView. showLoading,
 * showError and showList switch the state and add or remove the loading and error views, while the
 * refresh layout stays attached and is simply skipped in the other states.
 */
package com.rallato.clientapp.me.version.all

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setViewPadding
import com.rallato.clientapp.widget.loading.LoadingImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AllVersionLayout(context: Context) : CustomLayout(context) {

    // region 成员变量和初始化代码块

    val closedIcon = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(44), dpToPx(44))
        setImageResource(R.mipmap.action_back)
        addView(this)
    }

    private val titleView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text = "功能介绍"
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(36))
        setTextColor(Color.parseColor("#292A2D"))
        addView(this)
    }
    /**
     * Declared before smartRefreshLayout because that initializer adds it as its only child;
     * reversing the order would hand addView a null view.
     */
    val recyclerView = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutManager = LinearLayoutManager(context)
    }
    /**
     * Pull-to-refresh is off and only load-more is on, firing automatically and even when the list
     * does not fill the screen.
     */
    val smartRefreshLayout = SmartRefreshLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setEnableLoadMore(true)
        setEnableRefresh(false)
        setEnableAutoLoadMore(true)
        setEnableLoadMoreWhenContentNotFull(true)
        addView(recyclerView)
    }
    private val loadingView = LoadingImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    /**
     * Created on first access; because showList and showLoading call removeView on it, it can be
     * built even when no error was ever shown.
     */
    private val errorView by lazy { createErrorView(context) }

    /**
     * Runs after the properties above, so the icon and title are already children and the refresh
     * layout is added third; without setWillNotDraw(false) this ViewGroup would skip onDraw and
     * the divider would not appear.
     */
    init {
        setBackgroundColor(Color.WHITE)
        addView(smartRefreshLayout)
        setWillNotDraw(false)
    }

    private val dividerPaint = Paint().apply {
        color = Color.parseColor("#EFF2F6")
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val dividerRect = Rect()

    // endregion

    // region 页面状态

    private var viewState = -1

    // endregion

    // region Error View

    private fun createErrorView(context: Context): AppCompatTextView {
        return AppCompatTextView(context).apply {
            text = "数据请求失败，点击重试"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#EF524D"))
            setViewPadding(dpToPxFloat(32))
        }
    }

    // endregion

    // region 点击

    @SensorsDataInstrumented
    private fun invokeAndTrackClick(click: () -> Unit, view: View) {
        click.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // endregion

    // region 绘制
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Full-width 1dp strip from 88dp to 89dp, e.g. at a density of 2 it covers pixel rows 176
        // and 177.
        dividerRect.set(0, dpToPx(88), measuredWidth, dpToPx(89))
        canvas.drawRect(dividerRect, dividerPaint)
    }

    // endregion

    // region 布局

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // 左侧图标
        closedIcon.layoutWithDirection(dpToPx(24), dpToPx(22))
        // 居中标题
        titleView.layoutCenterHorizontal(dpToPx(22))
        // The 89dp band is the 88dp header plus the 1dp divider drawn in onDraw; loading and error
        // views are centred vertically in the space below it, e.g. height 1000, child 100, band 89
        // gives top 494.
        when (viewState) {
            0 -> loadingView.layoutCenterHorizontal(dpToPx(89) + (measuredHeight - loadingView.measuredHeight - dpToPx(89)) / 2)
            1 -> errorView.layoutCenterHorizontal(dpToPx(89) + (measuredHeight - errorView.measuredHeight - dpToPx(89)) / 2)
            else -> smartRefreshLayout.layoutWithDirection(0, dpToPx(89))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(closedIcon, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        // The list gets an exact height of the parent height minus the 89dp band, e.g. 1000px with
        // 89dp as 178px gives 822px; loading and error views get the full parent specs.
        when (viewState) {
            0 -> measureChild(loadingView, widthMeasureSpec, heightMeasureSpec)
            1 -> measureChild(errorView, widthMeasureSpec, heightMeasureSpec)
            else -> measureChild(smartRefreshLayout, widthMeasureSpec, makeExactSpec(heightMeasureSpec.getMeasureSize() - dpToPx(89)))
        }
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
    }

    // endregion

    // region 页面逻辑

    fun showList() {
        // 1.设置viewState状态
        // 2.移除Error框和Loading框
        // 3.显示列表
        if (viewState == 2) return
        // Removing a view that is not a child does nothing, and each removal requests a new
        // layout, so the next pass handles the list under the new state.
        viewState = 2
        removeView(errorView)
        removeView(loadingView)
    }

    fun showError(click: () -> Unit) {
        // 1.设置viewState状态
        // 2.移除Loading框
        // 3.添加Error框
        if (viewState == 1) return
        // A repeated call while already in the error state returns before this line, so its new
        // click callback is dropped and the earlier listener stays.
        viewState = 1
        removeView(loadingView)
        // Every way out of state 1 removes errorView, so it never already has a parent when added
        // here.
        addView(errorView)
        // 4.添加ErrorView点击
        errorView.setOnClickListener {
            invokeAndTrackClick(click, it)
        }
    }

    fun showLoading() {
        // 1.设置viewState状态
        // 2.移除Error框
        // 3.添加Loading框
        if (viewState == 0) return
        viewState = 0
        removeView(errorView)
        addView(loadingView)
    }

    // endregion
}
