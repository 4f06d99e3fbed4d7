/*
 * A layout with a bold title and one ServicesItemView child per data item, arranged in rows of
 * five inside a rounded, stroked background. setContainerData resizes a reusable pool of children
 * to match the list, rebinds them, and calls setOtherData. While it runs, dataReady is false, so
 * onLayout does nothing and measureItemsHeight returns 0. Height is a fixed title height plus the
 * rows of items. The gap between items is derived from the width in onSizeChanged. Subclasses
 * configure each newly created item through setupItemView.
 */
package com.rallato.clientapp.home.newservices.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import home.services.model.ServicesContainerBean
import home.services.ui.commonDimen16D
import home.services.ui.commonDimen19
import home.services.ui.commonDimen8
import home.services.ui.commonDimen92
import home.services.ui.dpSize124
import home.services.ui.getItemSpacing

abstract class ServicesBaseTopContainerLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CustomLayout(context, attr, defStyleAttr) {

    private val itemsPerRow = 5

    /**
     * The gap between items in a row. It is computed from the measured width minus itemStartX on
     * both sides, split among five items.
     */
    var itemHorizontalMargin = 0
        private set

    var data: ServicesContainerBean? = null
        protected set

    private val itemHeight = context.dpSize124

    private val titleHeight = context.commonDimen92
    private val lineSpacing = context.commonDimen8
    private val bottomPadding = context.commonDimen16D

    private val titleMarginTop = dpToPx(24)

    @SuppressLint("SetTextI18n")
    protected val titleTv =
        AppCompatTextView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.setBoldText()
            it.setTextColor(Color.parseColor("#292A2D"))
            it.setTextSizePx(dpToPxFloat(30))
            it.text = "首屏应用"
            // Added in the initializer, so the title is always the first child and comes before
            // every item view.
            addView(it)
        }

    private val itemStartX = context.commonDimen19

    protected val itemViewList = mutableListOf<ServicesItemView>()

    //控制列表内Item刷新时onLayout和onMeasure不执行，在数据和Item都准备好后执行
    private var dataReady = true

    init {
        background = strokeRoundRect(Color.parseColor("#EFF2F6"), dpToPx(1), dpToPxFloat(20))
    }

    private fun createItemView(): ServicesItemView {
        return ServicesItemView(context).apply {
            setupItemView(this)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // When there are no items, the title is not laid out either.
        if (!dataReady || itemViewList.isEmpty()) {
            return
        }
        titleTv.layoutWithDirection(titleMarginTop, titleMarginTop)
        var left = itemStartX
        var top = titleHeight
        var line = 0
        itemViewList.forEach {
            line++
            it.layoutWithDirection(left, top)
            // The fifth item in a row wraps the next one to itemStartX, one itemHeight plus
            // lineSpacing lower.
            if (line % itemsPerRow == 0) {
                top += itemHeight + lineSpacing
                left = itemStartX
            } else {
                // The next item's left edge comes from the right edge of the view just placed.
                left = it.right + itemHorizontalMargin
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The title is measured, but only the fixed titleHeight counts toward the total height.
        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec),
            measureTitle(widthMeasureSpec, heightMeasureSpec) +
                    measureItemsHeight(widthMeasureSpec, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Uses measuredWidth, not w. The two match when the size comes from onMeasure.
        itemHorizontalMargin =
            context.getItemSpacing(measuredWidth, itemStartX * 2, itemsPerRow)
    }

    protected fun measureTitle(widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        return titleHeight
    }

    protected fun measureItemsHeight(widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        if (!dataReady) {
            return 0
        }
        return if (itemViewList.isNotEmpty()) {
            itemViewList.forEach {
                measureChild(it, widthMeasureSpec, heightMeasureSpec)
            }
            // With 7 items, 6 / 5 = 1 gives 2 rows, so the height is 2 × itemHeight + lineSpacing
            // + bottomPadding.
            val line = itemViewList.lastIndex / itemsPerRow
            (line + 1) * itemHeight + line * lineSpacing + bottomPadding
        } else {
            0
        }
    }

    fun setContainerData(containerBean: ServicesContainerBean) {
        dataReady = false
        data = containerBean
        val list = containerBean.list
        // Existing children are reused. Only the difference in count is created or removed, always
        // at the end of the list.
        val lengthDiff = list.size - itemViewList.size
        if (lengthDiff > 0) {
            repeat(lengthDiff) {
                createItemView().let {
                    addView(it)
                    itemViewList.add(it)
                }
            }
        } else if (lengthDiff < 0) {
            repeat(-lengthDiff) {
                val itemView = itemViewList.removeLast()
                removeView(itemView)
            }
        }

        list.forEachIndexed { index, bean ->
            itemViewList[index].apply {
                // Clears any translation left on a reused view, so it draws at its laid-out
                // position.
                translationX = 0F
                translationY = 0F
                setData(bean)
            }
        }

        setOtherData(containerBean)
        // Setting the flag back does not request layout by itself. Layout and measure pick the
        // items up on their next pass.
        dataReady = true
    }

    /**
     * Called once for each item view as it is created, before the view is added.
     */
    abstract fun setupItemView(itemView: ServicesItemView)

    open fun setOtherData(containerBean: ServicesContainerBean) {
    }
}
