/*
 * Runs the edit-mode drag-to-reorder grid: a long press on a removable item hides it and shows a
 * scaled floating copy (dragView) that follows the finger. Every item shares one DragCallback,
 * which clamps the copy inside the container and posts a delayed hover message while the pointer
 * rests. When that message fires, resortOnHover animates the items in between and then rotates
 * data.list to match. On release the copy animates back to originX/originY, which a resort may
 * have moved to the new slot. dragIndex, originX/originY and the two animators are shared by all
 * these steps, and isAnimating blocks new drags and resorts while either animator runs.
 */
package com.rallato.clientapp.home.newservices.edit.view

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.rallato.clientapp.home.home.view.VibrationHelper
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.view.DragCallback
import com.rallato.clientapp.home.newservices.view.ServicesBaseTopContainerLayout
import com.rallato.clientapp.home.newservices.view.ServicesItemView
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.tencent.mars.xlog.Log

import app.util4.ClickGuard

import home.services.ui.createValueAnimator
import home.services.ui.commonDimen120
import home.services.ui.dpSize124

import home.services.model.ServicesContainerBean

import kotlin.math.abs

/**
 * 编辑态容器
 */
class ServicesEditDragContainerLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : ServicesBaseTopContainerLayout(context, attr, def) {

    /**
     * Vertical margin passed with titleTv when onLayout places tipTv.
     */
    private val titleMarginTop2 = 24.dp

    /**
     * 顶部提示文字
     */
    @SuppressLint("SetTextI18n")
    private val tipTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextColor(Color.parseColor("#8B909C"))
        setTextSizePx(24.dpF)
        text = "拖拽可调整应用顺序"
        // Added as a child at construction, so onMeasure and onLayout measure and place it
        // explicitly.
        this@ServicesEditDragContainerLayout.addView(this)
    }

    /**
     * 占位图
     */
    private val placeholderView = ServicesItemView(context).apply {
        // Shows the WAIT look and stays hidden until setItemAsWait makes it visible.
        this.setEditTypeView(ServicesItemBean.EditType.WAIT)
        isVisible = false
        this@ServicesEditDragContainerLayout.addView(this)
    }

    /**
     * 初始缩放系数
     */
    private val normalScale = 1f

    /**
     * 拖拽系数
     */
    private val dragScale = 1.1f

    /**
     * 正在拖拽的item所在下标
     */
    private var dragIndex = -1

    /**
     * 动画时间
     */
    private var animDuration = 200L

    /**
     * 拖拽的VIEW
     */
    private val dragView = ServicesItemView(context).apply {
        // The one floating copy for drags; its visibility marks a drag in progress, since
        // startDrag refuses while it is visible and onDragMove and onDragEnd do nothing while it
        // is hidden.
        isVisible = false
        this@ServicesEditDragContainerLayout.addView(this)
    }

    /**
     * 恢复动画
     */
    private var returnAnimator: Animator? = null

    /**
     * 原始所在位置坐标x
     */
    private var originX = 0

    /**
     * 原始所在位置坐标y
     */
    private var originY = 0

    /**
     * 重新排序动画
     */
    private var shiftAnimator: Animator? = null

    /**
     * 停顿时间
     */
    private val stayDelay = 200L

    /**
     * 最后一个非等待状态item的下标
     */
    private var lastSortIndex = 0

    /**
     * hover message ID
     */
    private var stayMessageId = 0

    /**
     * 触抖动点阈值
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * 上一次的坐标点
     */
    private var lastRawX: Float = 0f
    /**
     * Both are rewritten at the end of every onDragMove, so the hover handler compares its posted
     * point with the most recent move.
     */
    private var lastRawY: Float = 0f

    /**
     * 延时处理
     */
    private val handler = Handler(Looper.myLooper()!!, Handler.Callback{
        // stayMessageId is 0 and never changes, so this matches each hover message; the resort
        // runs only if the latest move is still within touchSlop of the point captured when the
        // message was posted, meaning the finger stayed put for stayDelay.
        if (stayMessageId == it.what) {
            val pointF = it.obj as PointF
            if (isWithinTouchSlop(pointF.x, lastRawX, pointF.y, lastRawY)) {
                Log.d("ServicesEditDragContainerLayout", "handler stay trigger")
                resortOnHover()
            }
        }
        // Returning false lets the Handler fall through to its own handleMessage as well.
        return@Callback false
    })

    /**
     * 单个item宽
     */
    private val itemWidth = context.commonDimen120

    /**
     * 单个item高
     */
    private val itemHeight2 = context.dpSize124

    /**
     * dragView 和 正常size 偏移量
     */
    private val horizontalOverflow = (itemWidth * dragScale - itemWidth) / 2
    /**
     * Half the extra size a copy gains at dragScale, scaled about its centre; with a 120 px width,
     * (132 - 120) / 2 = 6 px sticks out on each side, so the bounds in onDragMove are inset by
     * that amount.
     */
    private val verticalOverflow = (itemHeight2 * dragScale - itemHeight2) / 2

    /**
     * 点击回调
     */
    var itemClickListener: ((ServicesItemView) -> Unit)? = null

    /**
     * 复用的矩形
     */
    private val hitRect = RectF()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Places the tip relative to titleTv, after the base class has laid out the other
        // children.
        tipTv.layoutCenterVertical2Target(titleMarginTop2, titleTv, true)
        // The placeholder always sits on the last item's slot.
        itemViewList.lastOrNull()?.let { placeholderView.layoutWithDirection( it.left, it.top) }
    }

    /**
     * The base class measures first, then the three extra children get the container's own specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(tipTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(placeholderView, widthMeasureSpec, heightMeasureSpec)
        measureChild(dragView, widthMeasureSpec, heightMeasureSpec)
    }

    override fun setupItemView(itemView: ServicesItemView) {
        // All items share this one callback object, so the down coordinates it stores belong to
        // whichever item is being dragged.
        itemView.dragCallback = this@ServicesEditDragContainerLayout.dragCallback
        itemView.setOnClickListener {
            if (ClickGuard.isThrottled()) {
                return@setOnClickListener
            }
            itemClickListener?.invoke(itemView)
        }
        // The Boolean from startDrag tells the framework whether the long press was consumed.
        itemView.setOnLongClickListener { startDrag(it) }
    }

    /**
     * containerBean is not read; each item view is just redrawn in its edit look.
     */
    override fun setOtherData(containerBean: ServicesContainerBean) {
        itemViewList.forEach { it.setEditTypeView() }
    }

    private fun startDrag(view: View): Boolean {
        // Preconditions: the view must be a ServicesItemView, no drag may be in progress, no
        // animation may be running, and the item must be of REMOVE type; any failure returns false
        // and leaves the long press unconsumed.
        val tempTarget = view as? ServicesItemView ?: return false
        if (dragView.isVisible) return false
        if (isAnimating()) return false
        val data = tempTarget.getData()
        if (data.editType != ServicesItemBean.EditType.REMOVE) return false
        VibrationHelper.vibrate(context)
        // Keeps the parent from taking over the gesture, so move and up events keep reaching the
        // items; onDragEnd releases it.
        parent?.requestDisallowInterceptTouchEvent(true)
        Log.d("ServicesEditDragContainerLayout", "longClick")
        // The copy starts exactly on the item's slot, and that slot's layout position is the home
        // the settle animation returns to.
        dragIndex = itemViewList.indexOf(tempTarget)
        dragView.apply {
            setData(data)
            setEditTypeView()
            scaleX = dragScale
            scaleY = dragScale
            layoutWithDirection(tempTarget.left, tempTarget.top)
            bringToFront()
            isVisible = true
        }
        originX = tempTarget.left
        originY = tempTarget.top
        // Hiding the real item makes the copy look like the item lifted out of the grid.
        tempTarget.isVisible = false
        return true
    }

    /**
     * 查找到最后一个未在等待状态的item下标
     */
    private fun findLastNonWaitIndex(): Int {
        // Scans from the end; returns -1 for an empty list or one where every item is WAIT.
        for (index in itemViewList.indices.reversed()) {
            if (itemViewList[index].getData().editType != ServicesItemBean.EditType.WAIT) {
                return index
            }
        }
        return -1
    }

    /**
     * 在指定点位查找item
     */
    private fun findItemIndexAt(x: Float, y: Float): Int {
        // The first item whose rectangle holds the point wins; the rectangle's left and top come
        // from x and y, its right and bottom from the layout bounds.
        itemViewList.forEachIndexed { index, servicesItemView ->
            hitRect.set(
                servicesItemView.x,
                servicesItemView.y,
                servicesItemView.right.toFloat(),
                servicesItemView.bottom.toFloat()
            )
            if (hitRect.contains(x, y)) {
                return index
            }
        }
        return -1
    }

    private val dragCallback: DragCallback = object : DragCallback {
        /**
         * 拖拽起始的坐标点
         */
        private var downRawX = 0f
        private var downRawY = 0f

        override fun onDragStart(rawX: Float, rawY: Float) {
            downRawX = rawX
            downRawY = rawY
        }

        override fun onDragMove(rawX: Float, rawY: Float) {
            if (dragView.isVisible) {
                // Offsets are the finger's total travel since onDragStart, added to the copy's
                // layout position rather than its current x and y, so the copy follows the finger
                // without drift.
                val offsetX = rawX - downRawX
                val offsetY = rawY - downRawY
                val newLeft = dragView.left + offsetX
                val newTop = dragView.top + offsetY

                // Example: measuredWidth 720, itemWidth 120 and overflow 6 keep x within [6, 594],
                // so the scaled copy stays fully inside the container.
                val safeMinX = 0 + horizontalOverflow
                val safeMaxX = measuredWidth - itemWidth - horizontalOverflow

                val safeMinY = 0 + verticalOverflow
                val safeMaxY = measuredHeight - itemHeight2 - verticalOverflow

                dragView.apply {
                    x = newLeft.coerceIn(safeMinX, safeMaxX)
                    y = newTop.coerceIn(safeMinY, safeMaxY)
                }

                // A move smaller than touchSlop compared with the previous move keeps or starts
                // the timer; the hasMessages check stops each small move from restarting it. A
                // larger move cancels it, so a resort needs stayDelay of near stillness.
                if (isWithinTouchSlop(rawX, lastRawX, rawY, lastRawY)) {
                    if (!handler.hasMessages(stayMessageId)) {
                        val pointF = PointF(rawX, rawY)
                        val msg = handler.obtainMessage(stayMessageId, pointF)
                        handler.sendMessageDelayed(msg, stayDelay)
                    }
                } else {
                    handler.removeMessages(stayMessageId)
                }
                lastRawX = rawX
                lastRawY = rawY
            }
        }

        override fun onDragEnd(rawX: Float, rawY: Float) {
            if (dragView.isVisible) {
                // Only a visible copy settles, so a release after a refused long press does
                // nothing.
                startSettleAnimation()
                getParent().requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops both animators and drops their references when the view leaves the window.
        cancelAnimations()
    }

    /**
     * 判断当前点位是否在设定阈值内
     */
    private fun isWithinTouchSlop(
        currentRawX: Float,
        lastRawX: Float,
        currentRawY: Float,
        lastRawY: Float
    ) = (abs(currentRawX - lastRawX) < touchSlop && abs(currentRawY - lastRawY) < touchSlop)

    /**
     * 取消动画
     */
    private fun cancelAnimations() {
        returnAnimator?.cancel()
        returnAnimator = null
        shiftAnimator?.cancel()
        shiftAnimator = null
    }

    /**
     * 保存item原始坐标
     */
    private fun saveOriginPosition(index: Int) {
        // Makes the hover slot the dragged item's new home: the settle target and dragIndex both
        // move there before the shift animation runs.
        originX = itemViewList[index].left
        originY = itemViewList[index].top
        dragIndex = index
    }

    /**
     * 悬停排序动画结束后的数据处理
     * 这部分主要是替换item
     */
    private fun moveItemForward(sortStartIndex: Int, sortEndIndex: Int, noShowIndex: Int) {
        Log.d(
            "ServicesEditDragContainerLayout",
            "resetDataAfterMoveNextSort sortStartIndex:$sortStartIndex sortEndIndex:$sortEndIndex noShowIndex:$noShowIndex"
        )
        val itemList = data?.list ?: return
        // Moves the dragged item to the front of the range. Example with [A,B,C,D,E], start 1, end
        // 2, hidden 3: A, then D, then B and C, then E gives [A,D,B,C,E].
        val newItemList = mutableListOf<ServicesItemBean>()
        for (index in 0..<sortStartIndex) {
            newItemList.add(itemList[index])
        }
        // 被移动的item
        newItemList.add(itemList[noShowIndex])
        // 原本位于排序区间内的数据依次后移一位
        (sortStartIndex..sortEndIndex).forEach {
            newItemList.add(itemList[it])
        }
        // 被移动item原位置之后的数据位置不变
        (noShowIndex + 1..<itemList.size).forEach {
            newItemList.add(itemList[it])
        }
        // Mutates data.list in place instead of replacing it.
        itemList.clear()
        itemList.addAll(newItemList)
        // Rebinds the views from the new slot to the old one and clears their shift translation;
        // the view now holding the dragged item is hidden because the copy still stands in for it.
        refreshItemPositions(sortStartIndex, noShowIndex)
        // 被移动item原位置的元素恢复可见
        itemViewList[noShowIndex].isVisible = true
        // 被移动item新位置的元素设置为不可见
        itemViewList[sortStartIndex].isVisible = false
    }

    private fun moveItemBackward(sortStartIndex: Int, sortEndIndex: Int, noShowIndex: Int) {
        Log.d(
            "ServicesEditDragContainerLayout",
            "resetDataAfterMovePreSort sortStartIndex:$sortStartIndex sortEndIndex:$sortEndIndex noShowIndex:$noShowIndex"
        )
        val itemList = data?.list ?: return
        val newItemList = mutableListOf<ServicesItemBean>()
        // Moves the dragged item to the end of the range. Example with [A,B,C,D,E], start 2, end
        // 3, hidden 1: A, then C and D, then B, then E gives [A,C,D,B,E].
        for (index in 0..<noShowIndex) {
            newItemList.add(itemList[index])
        }
        // 原本位于排序区间内的数据依次前移一位
        (sortStartIndex..sortEndIndex).forEach {
            newItemList.add(itemList[it])
        }
        newItemList.add(itemList[noShowIndex])
        // 从结束排序开始 之后的数据 是没有动过的
        (sortEndIndex + 1..<itemList.size).forEach {
            newItemList.add(itemList[it])
        }
        itemList.clear()
        itemList.addAll(newItemList)
        refreshItemPositions(noShowIndex, sortEndIndex)
        // 被移动item新位置的元素设置为不可见
        itemViewList[sortEndIndex].isVisible = false
        // 被移动item原位置的元素恢复可见
        itemViewList[noShowIndex].isVisible = true
    }

    /**
     * 重新排列等待状态item的在原数据的位置
     */
    private fun sortWaitItemsToEnd() {
        val list = data?.list ?: return
        // A stable split: non-WAIT items keep their order, followed by the WAIT items in their
        // order.
        val servicesList = mutableListOf<ServicesItemBean>()
        val waitList = mutableListOf<ServicesItemBean>()
        list.forEach {
            if (it.editType != ServicesItemBean.EditType.WAIT) {
                servicesList.add(it)
            } else waitList.add(it)
        }
        servicesList.addAll(waitList)
        list.clear()
        list.addAll(servicesList)
    }

    /**
     * 按原数据刷新指定区间的item
     */
    private fun refreshItemPositions(startIndex: Int, endIndex: Int) {
        // Inclusive range; data.list and itemViewList must both reach endIndex. Setting x and y to
        // left and top removes any translation left by a shift animation.
        val list = data?.list ?: return
        (startIndex..endIndex).forEach { index ->
            itemViewList[index].apply {
                setData(list[index])
                setEditTypeView()
                x = left.toFloat()
                y = top.toFloat()
            }
        }
    }

    /**
     * drop 之后 dragView归位
     */
    private fun returnDragView() {
        val dragView2 = dragView
        // Puts the copy on its home slot at normal scale and hides it, then shows the real view at
        // dragIndex, which after a resort is the slot now holding the dragged data.
        dragView2.layoutWithDirection( originX, originY)
        dragView2.scaleX = normalScale
        dragView2.scaleY = normalScale
        dragView2.isVisible = false
        itemViewList[dragIndex].isVisible = true
    }

    /**
     * 当拖动的dragView 悬停在某个item上时，重新排序，将dragView和原始位置的item的数据 替换
     */
    private fun resortOnHover() {
        Log.d("ServicesEditDragContainerLayout", "resortEditItemList init---")
        if (isAnimating()) return
        Log.d("ServicesEditDragContainerLayout", "Get HoverIndex")
        // Uses the copy's unscaled measured size, so the centre tracks the finger-driven x and y.
        val centerX = dragView.x + dragView.measuredWidth / 2
        val centerY = dragView.y + dragView.measuredHeight / 2
        val hoverIndex = findItemIndexAt(centerX, centerY)
        if (hoverIndex == -1) {
            return
        }
        Log.d("ServicesEditDragContainerLayout", "hoverIndex:$hoverIndex")
        val hoverItemView = itemViewList[hoverIndex]
        // A hidden slot is the dragged item's own slot, so hovering over it does nothing.
        if (!hoverItemView.isVisible) {
            return
        }
        Log.d("ServicesEditDragContainerLayout", "hoverItemView.isVisible")
        if (hoverItemView.getData().editType == ServicesItemBean.EditType.REMOVE) {
            Log.d("ServicesEditDragContainerLayout", "hoverItemView.isRemoveType")
            val hoverIndexCenterX = hoverItemView.x + hoverItemView.measuredWidth / 2
            // 拖动的中心与悬停元素的中心横坐标重合时 不重新排序
            if (centerX == hoverIndexCenterX) return
            // Local copy needed: saveOriginPosition overwrites the dragIndex field before the end
            // lambda runs. Example: dragging from 4 and resting left of slot 1's centre shifts
            // slots 1 to 3 one step on, then rotates the data so the item sits at 1.
            val dragIndex = dragIndex
            if (centerX < hoverIndexCenterX) {
                if (hoverIndex < dragIndex) {
                    val moveEndIndex = dragIndex - 1
                    saveOriginPosition(hoverIndex)
                    // The progress value drives the visual shift and the end callback commits the
                    // data change, so isAnimating blocks further resorts until the commit has run.
                    shiftAnimator = createValueAnimator(animDuration, end = {
                        // hoverIndex 到 dragIndex-1  的item全部循环向后移动
                        moveItemForward(hoverIndex, moveEndIndex, dragIndex)
                    }) { value ->
                        // 从前向后 依次shift 补位
                        shiftItemsForward(hoverIndex, moveEndIndex, value)
                    }
                }
            } else if (hoverIndex > dragIndex) {
                // Mirror case: resting right of the centre of a later slot pulls the items between
                // dragIndex and that slot one step back.
                val moveStartIndex = dragIndex + 1
                saveOriginPosition(hoverIndex)
                shiftAnimator = createValueAnimator(animDuration, end = {
                    // dragIndex + 1 到 hoverIndex 的item全部循环向前移动
                    moveItemBackward(moveStartIndex, hoverIndex, dragIndex)
                }) { value ->
                    // 从后向前 依次shift 补位
                    shiftItemsBackward(moveStartIndex, hoverIndex, value)
                }
            }
        }
    }

    /**
     * 区间内的item 依次移向下一个item的位置
     */
    private fun shiftItemsForward(startIndex: Int, endIndex: Int, ratio: Float) {
        // Each view in the range moves toward the slot after it; endIndex + 1 must exist. Example:
        // layout left 0, next slot left 130, ratio 0.5 gives x 65.
        if (startIndex <= endIndex && startIndex <= endIndex) {
            for (index in startIndex..endIndex) {
                val startTag = itemViewList[index]
                val hoverTag = itemViewList[index + 1]
                val startHoverDx: Int = hoverTag.left - startTag.left
                val startHoverDy: Int = hoverTag.top - startTag.top
                startTag.x = startTag.left + startHoverDx * ratio
                startTag.y = startTag.top + startHoverDy * ratio
            }
        }
    }

    /**
     * 区间内的item 依次移向上一个item的位置 成补位状态
     */
    private fun shiftItemsBackward(startIndex: Int, endIndex: Int, ratio: Float) {
        // Each view in the range moves toward the slot before it, so startIndex must be at least
        // 1; ratio 0 leaves them in place and 1 puts them on the previous slot.
        if (startIndex <= endIndex && startIndex <= endIndex) {
            for (index in startIndex..endIndex) {
                val startTag = itemViewList[index - 1]
                val hoverTag = itemViewList[index]
                val dx: Int = startTag.left - hoverTag.left
                val dy: Int = startTag.top - hoverTag.top
                hoverTag.x = hoverTag.left + dx * ratio
                hoverTag.y = hoverTag.top + dy * ratio
            }
        }
    }

    /**
     * 开启下落动画
     */
    private fun startSettleAnimation() {
        // Clears any pending hover message so no resort fires after the drop, and cancels an
        // earlier return animation before starting a new one.
        handler.removeMessages(stayMessageId)
        returnAnimator?.cancel()
        val fromX = dragView.x
        val fromY = dragView.y
        val startScale = dragScale
        val endScale = normalScale
        returnAnimator = createValueAnimator(animDuration, end = {
            returnDragView()
        }) { value ->
            val currentX = fromX + (originX - fromX) * value
            val currentY = fromY + (originY - fromY) * value
            val currentScale = startScale + (endScale - startScale) * value
            dragView.apply {
                x = currentX
                y = currentY
                scaleX = currentScale
                scaleY = currentScale
            }
        }
    }

    /**
     * 是否有归位或排序动画正在执行
     */
    fun isAnimating(): Boolean {
        // A null or finished animator counts as idle.
        return (returnAnimator?.isRunning == true) || (shiftAnimator?.isRunning == true)
    }

    /**
     * 恢复等待状态的item的显示状态
     */
    fun restoreItemFromWait(clickIndex: Int) {
        // Moves WAIT items to the end of the data first, so rebinding from clickIndex to the last
        // slot shows the shifted order.
        sortWaitItemsToEnd()
        placeholderView.isVisible = false
        itemViewList[clickIndex].isVisible = true
        refreshItemPositions(clickIndex, itemViewList.lastIndex)
    }

    /**
     * 设置为等待状态的item显示状态
     */
    fun setItemAsWait(clickIndex: Int) {
        // Taken before the clicked item is redrawn as WAIT, so it still counts the clicked item's
        // current data.
        lastSortIndex = findLastNonWaitIndex()
        placeholderView.isVisible = true
        itemViewList[clickIndex].isVisible = false
        itemViewList[clickIndex].setEditTypeView(ServicesItemBean.EditType.WAIT)
    }

    /**
     * 根据进度更新占位图的缩放，并让之后的item补位
     */
    fun updateHoverProgress(clickIndex: Int, ratio: Float) {
        // The placeholder's scale follows ratio; items after the clicked one slide back one slot
        // only when the clicked index is not past the last non-WAIT item.
        placeholderView.scaleX = ratio
        placeholderView.scaleY = ratio
        if (clickIndex > lastSortIndex) return
        shiftItemsBackward(clickIndex + 1, itemViewList.lastIndex, ratio)
    }
}
