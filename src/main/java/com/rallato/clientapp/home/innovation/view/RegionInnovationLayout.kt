/*
 * Lays out a titled panel by hand: a bold title with two filter buttons on its row, a divider
 * drawn below the title, and a fixed-height image with a chart and two equal buttons over it. An
 * optional state view can cover everything below the divider. onMeasure sizes each child and
 * derives the panel height from fixed margins, the title and the image. onLayout stacks the
 * children from those sizes, and onDrawForeground paints the divider in the band the layout leaves
 * free.
 */
package com.rallato.clientapp.home.innovation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.view.RegionFilterBtn
import com.rallato.clientapp.home.view.RegionStateView
import com.rallato.clientapp.vendor.utils.setTextSizePx

class RegionInnovationLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomLayout(context, attrs, defStyleAttr) {

    private val titleMarginLeft = dpToPx(30)

    private val titleMarginTop = dpToPx(32)

    private val titleGap = dpToPx(30)

    val titleTv: AppCompatTextView

    private val filterTopMargin = dpToPx(19)

    private val filterStartX = dpToPx(24)

    private val filterGap = dpToPx(6)

    val provinceBtn: RegionFilterBtn

    val businessBtn: RegionFilterBtn

    private val dividerInset = dpToPxFloat(29)

    private val dividerThickness = dpToPx(1)

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#EFF2F6")
        strokeWidth = dividerThickness.toFloat()
    }

    private val bottomPadding = dpToPx(4)

    private val imageTopMargin = dpToPx(16)

    private val bgImageView: AppCompatImageView

    private val chartTopOffset = dpToPx(36)

    private val chartLeftMargin = dpToPx(58)

    private val chartRightMargin = dpToPx(60)

    val chartView: RisingTrendChartView

    private val buttonGap = dpToPx(10)

    private val bottomBtnLeftMargin = dpToPx(46)

    private val bottomBtnBottomMargin = dpToPx(46)

    private val bottomBtnHeight = dpToPx(104)

    val compareBtn: RegionInnovationBottomBtn

    val completeBtn: RegionInnovationBottomBtn

    private val stateView: RegionStateView

    init {
        titleTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextColor(Color.parseColor("#292A2D"))
            setTextSizePx(dpToPxFloat(32))
            text = "区域创新全景"
            typeface = Typeface.DEFAULT_BOLD
        }
        addView(titleTv)

        provinceBtn = createFilterBtn("广东")

        businessBtn = createFilterBtn("全部行业")

        bgImageView = AppCompatImageView(context).apply {
            // The 580 dp height is exact, so this image, not the incoming spec, decides most of
            // the panel's height in onMeasure.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(580))
            setImageResource(R.drawable.bg_region_innovation)
        }
        addView(bgImageView)

        chartView = RisingTrendChartView(context).apply {
            // Margin params are needed because onMeasure uses measureChildWithMargins, which
            // subtracts these side margins from the width available to the chart.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
                it.setMargins(chartLeftMargin, 0, chartRightMargin, 0)
            }
        }
        addView(chartView)

        compareBtn = createBottomBtn("对比区域专利")

        completeBtn = createBottomBtn("查看完整报告")

        stateView = RegionStateView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
        // Added last so that, when visible, it draws over the image, chart and buttons beneath the
        // divider.
        addView(stateView)

        // Lets the group's own draw pass run, so onDrawForeground paints the divider.
        setWillNotDraw(false)
        setClipChildren(false)
        setBackgroundColor(Color.WHITE)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Divider line below the title area
        val startX = dividerInset
        val stopX = measuredWidth - dividerInset
        // Centres the line inside the band onLayout reserves after titleTv's bottom plus titleGap,
        // the same offset used for the state view and the image.
        val y = titleTv.bottom + titleGap + dividerThickness.toFloat() / 2
        canvas.drawLine(startX, y, stopX, y, dividerPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleTv.layoutWithDirection(titleMarginLeft, titleMarginTop)
        // businessBtn is placed first because provinceBtn's x is computed from its left edge,
        // which puts provinceBtn filterGap to the left of it.
        businessBtn.layoutWithDirection(filterStartX, filterTopMargin, true)
        provinceBtn.layoutWithDirection(businessBtn.left - filterGap - provinceBtn.measuredWidth, filterTopMargin)
        // Skipped when hidden. Its top matches the end of the divider band, so it covers from
        // there to the panel's bottom.
        if (stateView.visibility == View.VISIBLE) {
            stateView.layoutWithDirection(0, titleTv.bottom + titleGap + dividerThickness)
        }
        bgImageView.layoutWithDirection(0, titleTv.bottom + titleGap + dividerThickness + imageTopMargin)
        chartView.layoutWithDirection(chartLeftMargin, bgImageView.top + chartTopOffset)
        // Anchored to the image's bottom so the buttons sit bottomBtnBottomMargin above it;
        // completeBtn then follows compareBtn's right edge at the same top.
        compareBtn.layoutWithDirection(bgImageView.left + bottomBtnLeftMargin, bgImageView.bottom - compareBtn.measuredHeight - bottomBtnBottomMargin)
        completeBtn.layoutWithDirection(compareBtn.right + buttonGap, compareBtn.top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = getMeasureSize(widthMeasureSpec)
        measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(provinceBtn, widthMeasureSpec, heightMeasureSpec)
        measureChild(businessBtn, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(chartView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(bgImageView, widthMeasureSpec, heightMeasureSpec)
        // Both buttons share the width left after both side margins and the gap. For example, with
        // a 750 px width, 46 px margins and a 10 px gap, each gets (750 − 92 − 10) / 2 = 324 px.
        val bottomWidth = makeExactSpec((parentWidth - (bottomBtnLeftMargin * 2) - buttonGap) / 2)
        measureChild(compareBtn, bottomWidth, heightMeasureSpec)
        measureChild(completeBtn, bottomWidth, heightMeasureSpec)
        val topHeight = titleMarginTop + titleGap + titleTv.measuredHeight + dividerThickness
        // The panel height ignores the incoming height spec. It is the title's top margin, the
        // title, the gap, the divider, the image margin, the image and the bottom padding added
        // up.
        val totalHeight = imageTopMargin + topHeight + bgImageView.measuredHeight + bottomPadding
        if (stateView.visibility == View.VISIBLE) {
            // Given exactly the height below the divider band; topHeight equals the offset
            // onLayout places it at, so it reaches the panel's bottom.
            measureChild(stateView, widthMeasureSpec, makeExactSpec(totalHeight - topHeight))
        }
        setMeasuredDimension(parentWidth, totalHeight)
    }

    private fun createFilterBtn(text: String): RegionFilterBtn {
        val filterBtn = RegionFilterBtn(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(60))
            textTv.text = text
        }
        addView(filterBtn)
        return filterBtn
    }

    private fun createBottomBtn(text: String): RegionInnovationBottomBtn {
        val btn = RegionInnovationBottomBtn(context).apply {
            // MATCH_PARENT width becomes the exact spec passed in onMeasure, while the height
            // stays fixed at bottomBtnHeight.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBtnHeight)
            textTv.text = text
        }
        addView(btn)
        return btn
    }

    fun hideStateView() {
        // Switching to GONE makes onMeasure and onLayout skip the state view on the next layout
        // pass.
        stateView.visibility = View.GONE
    }

    fun showLoadingState() {
        stateView.visibility = View.VISIBLE
        stateView.showEmptyState()
    }

    fun showErrorState() {
        stateView.visibility = View.VISIBLE
        stateView.showLoadingState()
    }
}
