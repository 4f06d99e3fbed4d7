package com.rallato.clientapp.home.home.top.app

import android.content.Context
import android.view.ViewGroup
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.openAppCard
import com.rallato.clientapp.home.home.top.view.AppView
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout

/**
 * The app grid of the home top (the diamond position apps, "my services"): one grid, found again
 * by its section tag; an empty list removes it.
 */
class AppLayoutHolder(private val homeTopLayout: HomeTopLayout) {

    private val tag = HomeSectionTag.TAG_APPS

    fun bindData(data: List<AppBean>) {
        val existing = homeTopLayout.findViewWithTag<AppGridLayout>(tag)
        if (data.isEmpty()) {
            existing?.let { homeTopLayout.removeView(it) }
            return
        }
        val layout = existing ?: AppGridLayout(homeTopLayout.context).apply {
            val margin = resources.getDimenPixelOffset(R.dimen.common_16)
            layoutParams = HomeTopLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = resources.getDimenPixelOffset(R.dimen.common_20)
                leftMargin = margin
                rightMargin = margin
            }
            this.tag = this@AppLayoutHolder.tag
            homeTopLayout.addView(this)
        }
        layout.setData(data)
    }

    /**
     * Apps in rows of five, each cell a fifth of the width; a tap opens the app's card link.
     */
    class AppGridLayout(context: Context) : CustomLayout(context) {

        private val columns = 5
        private val rowGap = dpToPx(24)

        fun setData(data: List<AppBean>) {
            removeAllViews()
            data.forEach { bean ->
                addView(AppGridItemView(context, bean).apply {
                    setOnClickListener { bean.openAppCard(it.context, "金刚区") }
                })
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            var height = 0
            var rowHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                rowHeight = maxOf(rowHeight, child.measuredHeight)
                if (i % columns == columns - 1 || i == childCount - 1) {
                    height += rowHeight + if (i == childCount - 1) 0 else rowGap
                    rowHeight = 0
                }
            }
            setMeasuredDimension(width, height)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            val cellWidth = measuredWidth / columns
            var top = 0
            var rowHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val column = i % columns
                val left = column * cellWidth + (cellWidth - child.measuredWidth) / 2
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                rowHeight = maxOf(rowHeight, child.measuredHeight)
                if (column == columns - 1) {
                    top += rowHeight + rowGap
                    rowHeight = 0
                }
            }
        }
    }

    class AppGridItemView(context: Context, bean: AppBean) : AppView(
        context,
        AppViewConfig(
            text = bean.cardName ?: "",
            imageUrl = bean.cardIcon ?: "",
            picSize = 80,
            viewWidth = 130,
            textMarginTop = 12,
            textSize = 24
        ),
        bean.labelType
    )
}
