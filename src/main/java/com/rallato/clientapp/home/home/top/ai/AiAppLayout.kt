/*
 * Lays out AI app tiles in a four-column grid and sizes itself to fit them. bindData rebuilds the
 * children as AiAppView tiles; clicking one opens its card and reports an SC_EVENT_00079 event.
 * onMeasure sums the row heights, and onLayout places tiles left to right, wrapping after every
 * fourth. In both passes a row is as tall as its tallest child, with rowSpacing between rows.
 */
package com.rallato.clientapp.home.home.top.ai

import android.content.Context
import android.view.View
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.openAppCard
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import kotlin.math.max

class AiAppLayout(context: Context) : CustomLayout(context) {

    companion object {
        private val columnCount = 4
    }

    // 每个item之间的上间距
    private val rowSpacing = dpToPx(40)

    // 底部间距
    private val bottomSpace = dpToPx(34)

    // 顶部边距
    private val topPadding = dpToPx(8 - 2)

    // 左右边距
    private val sidePadding = dpToPx(17)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var childTop = topPadding
        var childLeft = sidePadding
        var maxHeight = 0
        // The horizontal gap is shared over the three inner gaps and uses the first child's width
        // for every column. For example, width 1000, side padding 50 and child width 200 give
        // (1000 - 100 - 800) / 3 = 33.
        if (childCount > 0) {
            // 每个item之间的左右间距
            val marginHorizontal =
                (width - (sidePadding + sidePadding + getChildAt(0).measuredWidth * columnCount)) / (columnCount - 1)
            children.forEachIndexed { index, child ->
                child.layoutWithDirection(childLeft, childTop)
                childLeft += child.measuredWidth + marginHorizontal
                val h = child.measuredHeight
                maxHeight = max(h, maxHeight)
                // After the fourth tile of a row, go back to the left edge and move down by that
                // row's tallest child plus rowSpacing.
                if (index % columnCount == columnCount - 1) {
                    childLeft = sidePadding
                    childTop += maxHeight + rowSpacing
                    maxHeight = 0
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mWidth = getMeasureSize(widthMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val mHeight: Int
        if (childCount > 0) {
            var childTop = topPadding
            var linePadding = 0
            children.forEachIndexed { i, child ->
                if (i % columnCount == 0) {
                    childTop += (linePadding + rowSpacing)

                    // 记录每一行的最大高度
                    linePadding = 0
                }
                linePadding = max(linePadding, child.measuredHeight)
            }

            // Each row start added the previous row's height plus rowSpacing, so one spacing is
            // removed and the last row and bottomSpace are added. For example, five 100 px
            // children with topPadding 6, rowSpacing 40 and bottomSpace 34 give 46, then 186, and
            // a height of 186 - 40 + 34 + 100 = 280.
            mHeight = childTop - rowSpacing + bottomSpace + linePadding
        } else {
            mHeight = 0
        }
        setMeasuredDimension(mWidth, mHeight)
    }

    fun bindData(data: List<AppBean>) {
        removeAllViews()
        data.forEach { bean ->
            val view: View = AiAppView(
                context,
                bean.cardName ?: "",
                bean.cardIcon ?: "",
                bean.labelType
            )
            view.layoutParams = generateDefaultLayoutParams()
            view.setOnClickListener {
                bean.openAppCard(context, "AI应用")
                SensorsTracker.report(SC_EVENT_00079().apply {
                    pageTitle = "APP首页"
                    pageName = context.javaClass.name
                    moduleName = "科创AI"
                    buttonName = bean.cardName
                    track_sign = "ageneral.b2090.c4657.click.SC_EVENT_00079"
                    requirement_id = "539"
                })
            }
            addView(view)
        }
    }
}
