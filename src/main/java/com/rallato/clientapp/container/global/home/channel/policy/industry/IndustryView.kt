/*
 * Builds a search field above a horizontally scrolling strip of four RecyclerView columns, plus an
 * optional empty-result message that covers the columns. All columns start hidden and are exposed
 * for callers to fill and show; the input sits 20dp from the top and everything else starts 114dp
 * down. showEmptyView and hideEmptyView add and remove the message, and onMeasure and onLayout
 * treat it as a third child when present.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 4级行业布局
 */
class IndustryView(context: Context) : CustomLayout(context) {

    private var emptyView: View? = null

    /**
     * Width of columns two to four; the first column uses the wider firstColumnWidth.
     */
    private val columnWidth = dpToPx(220)

    val industryRV1: RecyclerView
    val industryRV2: RecyclerView
    val industryRV3: RecyclerView
    val industryRV4: RecyclerView

    val input: ClearEditText

    val contentView: HorizontalScrollView

    private val firstColumnWidth: Int = dpToPx(288)

    init {
        industryRV1 = createColumn().apply {
            layoutParams = ViewGroup.LayoutParams(firstColumnWidth, -1)
            visibility = View.GONE
        }
        industryRV2 = createColumn().apply {
            setBackgroundColor(Color.parseColor("#F9F9FA"))
            visibility = View.GONE
        }
        industryRV3 = createColumn().apply {
            setBackgroundColor(Color.parseColor("#F2F3F5"))
            visibility = View.GONE
        }
        industryRV4 = createColumn().apply {
            setBackgroundColor(Color.parseColor("#ECEEF2"))
            visibility = View.GONE
        }

        input = ClearEditText(context).apply {
            background = solidRoundRect(Color.parseColor("#FFF3F5F8"), dpToPxFloat(16))

            hint = "请输入关键词搜索"
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Color.parseColor("#292A2D"))
            setHintTextColor(Color.parseColor("#A8B0BC"))
            setTextSizePx(dpToPxFloat(28))
            setPadding(dpToPx(20), 0, dpToPx(20), 0)
            isSingleLine = true
            setMaxLength(50)
            // Full width minus 32dp on each side, because input is measured with its margins and
            // placed at x = 32dp.
            layoutParams = ViewGroup.MarginLayoutParams(-1, dpToPx(70)).apply {
                leftMargin = dpToPx(32)
                rightMargin = dpToPx(32)
            }
        }
        addView(input)

        contentView = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            isNestedScrollingEnabled = false
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            setBackgroundColor(Color.WHITE)
            addView(LinearLayoutCompat(context).apply {
                // The strip is fixed at 288 + 3 × 220 = 948dp, the sum of the four column widths,
                // so the HorizontalScrollView can scroll to later columns when the view is
                // narrower.
                layoutParams = ViewGroup.LayoutParams(firstColumnWidth + columnWidth * 3, -1)
                addView(industryRV1)
                addView(industryRV2)
                addView(industryRV3)
                addView(industryRV4)
                orientation = LinearLayoutCompat.HORIZONTAL
            })
        }
        addView(contentView)
        setBackgroundColor(Color.WHITE)
    }

    private fun createColumn(): RecyclerView {
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            layoutParams = ViewGroup.LayoutParams(columnWidth, -1)
            isNestedScrollingEnabled = false
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        input.layoutWithDirection(dpToPx(32), dpToPx(20))
        // 114dp is the input's 20dp top offset plus its 70dp height plus 24dp of space.
        contentView.layoutWithDirection(0, dpToPx(114))
        // The empty view takes the same top as the content and was added after it, so it draws
        // over the columns.
        emptyView?.let {
            it.layoutWithDirection(0, dpToPx(114))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The input gets a margins-aware measure; below it, e.g. a 1000 px height spec with 114dp
        // at 228 px leaves 772 px for the columns, never below 0, keeping the spec's mode.
        measureChildWithMargins(input, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // The height left below the 114dp offset is passed on, so the content ends at the bottom.
        contentView.measure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                (getMeasureSize(heightMeasureSpec) - dpToPx(114)).coerceAtLeast(0),
                View.MeasureSpec.getMode(heightMeasureSpec)
            )
        )
        emptyView?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec))
    }

    /**
     * 隐藏空布局
     */
    fun hideEmptyView() {
        // Removes the view only when attached, then forgets it, so the next showEmptyView builds a
        // new one.
        if (emptyView?.parent != null) {
            removeView(this.emptyView)
        }
        this.emptyView = null
    }

    /**
     * 显示空布局
     */
    fun showEmptyView() {
        // Repeated calls reuse the existing view without adding it twice.
        this.emptyView = if (this.emptyView == null) {
            AppCompatTextView(context).apply {
                text = "暂无结果，试试换个关键词"
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#B3B3B3"))
                setTextSizePx(dpToPxFloat(32))
                setBackgroundColor(Color.WHITE)
                // Inside apply, addView resolves to this IndustryView, so the message becomes its
                // last child.
                addView(this)
            }
        } else {
            emptyView!!
        }
    }

}
