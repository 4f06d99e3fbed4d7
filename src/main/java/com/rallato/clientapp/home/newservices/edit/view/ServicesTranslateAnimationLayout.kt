/*
 * Animates a copy of one service item from its cell in the left candidate grid toward a slot in
 * the top edit container. bindDragItem must be called first: it converts both positions to window
 * coordinates, shows the copy at the start and stores the offset to the target. updateTranslation
 * then moves the copy in a straight line by a 0–1 factor, and hideItem hides it afterwards. The
 * single child starts GONE and is moved through x/y, while layout always places it at 0,0.
 */
package com.rallato.clientapp.home.newservices.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.view.ServicesItemDrawable
import com.rallato.clientapp.home.newservices.view.ServicesItemView
import home.services.ui.commonDimen12
import home.services.ui.commonDimen120
import home.services.ui.commonDimen19
import home.services.ui.commonDimen20A
import home.services.ui.commonDimen20B
import home.services.ui.commonDimen8
import home.services.ui.commonDimen92
import home.services.ui.dpSize124
import home.services.ui.getItemSpacing
import record.ServicesUIRecord

/**
 * 服务移动动画区域
 * 用来记录滑动的信息
 */
class ServicesTranslateAnimationLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : CustomLayout(
    context, attrs, def
) {
    /**
     * Grid metrics for the candidate list (4 columns) and the target container (5 columns);
     * columnGap spaces both grids.
     */
    private val columnGap = context.commonDimen120
    private val rowGap = context.commonDimen20B
    private val gridColumnCount = 4
    private val itemHeight = context.dpSize124
    private val targetTopOffset = context.commonDimen92
    private val targetLeftPadding = context.commonDimen19
    private val targetRowGap = context.commonDimen8
    private val targetColumnCount = 5

    private val itemView: ServicesItemView
    private val gridPaddingStart = context.commonDimen12
    private val gridPaddingEnd = context.commonDimen20A
    private val gridPaddingHorizontal = gridPaddingStart + gridPaddingEnd

    init {
        itemView = ServicesItemView(context).apply {
            visibility = View.GONE
        }
        addView(itemView)
    }

    /**
     * A reused buffer that bindDragItem fills twice, first for the candidate view and then for the
     * top layout, so the start values are computed before the second call overwrites it.
     */
    private val locationInWindow = IntArray(2)
    private var startX = 0f
    private var startY = 0f
    private var deltaX = 0f
    private var deltaY = 0f

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        itemView.layoutWithDirection(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(itemView, widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 隐藏view显示的内容
     */
    fun hideItem() {
        itemView.visibility = GONE
    }

    /**
     * 显示拖动的服务View，并记录它在左侧候选列表中的起点
     * 以及移动到顶部编辑区目标位置的距离
     */
    fun bindDragItem(
        editCandidateView: ServicesEditCandidateView,
        topEditLayout: ServicesEditDragContainerLayout,
        itemDrawable: ServicesItemDrawable,
        fromUiRecord: ServicesUIRecord,
        firstWaitIndex: Int
    ) {
        // Window y includes the cutout area, so its safe inset is subtracted from both tops; it
        // falls back to 0 when insets or a cutout are absent.
        val safeInsetTop = ViewCompat.getRootWindowInsets(this)?.displayCutout?.safeInsetTop ?: 0
        // The candidate view's direct parent is assumed to be a RecyclerView; any other parent
        // throws ClassCastException.
        val rv = editCandidateView.parent as RecyclerView
        val itemWidth = context.getItemSpacing(
            rv.measuredWidth, gridPaddingHorizontal, gridColumnCount
        )
        editCandidateView.getLocationInWindow(locationInWindow)
        val viewLeft =
            (locationInWindow[0] + gridPaddingStart + fromUiRecord.itemIndex % gridColumnCount * (itemWidth + columnGap)).toFloat()
        val viewTop =
            (locationInWindow[1] + fromUiRecord.itemIndex / gridColumnCount * (itemHeight + rowGap) - safeInsetTop).toFloat()
        startX = viewLeft
        startY = viewTop
        itemView.apply {
            setData(itemDrawable.getData().copy())
            setEditTypeView()
            x = viewLeft
            y = viewTop
            visibility = VISIBLE
        }
        // y here holds the slot width across the top layout, with targetLeftPadding on both sides
        // and 5 columns, not a coordinate.
        val y = context.getItemSpacing(topEditLayout.measuredWidth, targetLeftPadding * 2, targetColumnCount)
        topEditLayout.getLocationInWindow(locationInWindow)
        val targetLeft =
            (locationInWindow[0] + targetLeftPadding + firstWaitIndex % targetColumnCount * (y + columnGap)).toFloat()
        val targetTop =
            (locationInWindow[1] + targetTopOffset + firstWaitIndex / targetColumnCount * (itemHeight + targetRowGap) - safeInsetTop).toFloat()
        // Stored as offsets from the start, so factor 0 leaves the copy at its cell and factor 1
        // puts it on the target slot.
        deltaX = targetLeft - viewLeft
        deltaY = targetTop - viewTop
    }

    /**
     * @param factor 动画运行的百分比
     */
    fun updateTranslation(factor: Float) {
        // Linear interpolation; a factor outside 0..1 moves the copy before the start or past the
        // target.
        itemView.x = startX + deltaX * factor
        itemView.y = startY + deltaY * factor
    }
}
