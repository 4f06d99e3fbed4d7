/*
 * Shows app items in a grid the user can reorder by dragging. itemViews holds the views in slot
 * order, and each view is laid out at the padding origin and shown at its slot through
 * translation. During a drag, onDragUpdate restarts a 200 ms timer whenever the pointer leaves its
 * slop; once the pointer rests that long, the handler calls reorderTo, which shifts the views
 * between source and target by one slot, re-sorts the list and animates every view. A removed view
 * is hidden and tagged, and it leaves the hierarchy at the next add, remove or reorder.
 */
package com.rallato.clientapp.home.twolevel.view.swap

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.children
import com.rallato.clientapp.home.twolevel.AppBean
import com.rallato.clientapp.home.twolevel.view.ItemView
import com.rallato.clientapp.home.twolevel.view.ItemViewLayout
import kotlin.math.absoluteValue

class SwapItemViewLayout(context: Context) : ItemViewLayout(context) {
    /**
     * Marks a view that has left itemViews but is still a child; removeDragViews detaches such
     * views.
     */
    private val removedTag = "dirty"

    protected val appBeans = ArrayList<AppBean>()

    private var draggedView: SwapItemView? = null

    private val itemViews = arrayListOf<SwapItemView>()

    private val swapMsgWhat = 1

    private val swapDelayMs = 200L

    private val pendingMsgWhat = 2

    var reordered = false
        private set

    private var pendingAction: (() -> Unit)? = null

    /**
     * Runs on the main thread: message what 1 runs the delayed swap at the latest drag position,
     * and what 2 runs a deferred setData.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == swapMsgWhat) {
                draggedView?.also {
                    reorderTo(it, dragPosition[0], dragPosition[1])
                }
            } else if (msg.what == pendingMsgWhat) {
                pendingAction?.invoke()
                pendingAction = null
            }
        }
    }

    private val targetRect = Rect()

    private val downPosition = intArrayOf(0, 0)

    private val dragPosition = intArrayOf(0, 0)

    private var downTime = -1L

    private val touchSlop = (ViewConfiguration.get(context).scaledTouchSlop / 2)

    val dataSize get() = appBeans.size

    fun addItem(data: AppBean) {
        removeDragViews()
        // Items are added only while at most ten beans are held. An equal bean already present is
        // removed first, together with its view, so the item moves to the end instead of appearing
        // twice.
        if (appBeans.size <= 10) {
            if (appBeans.contains(data)) {
                appBeans.remove(data)
                itemViews.find { it.data == data }?.also {
                    itemViews.remove(it)
                    removeView(it)
                }
            }
            appBeans.add(data)
            addView(createItemView(data))
            // newItemView appended the new view to itemViews, so the last entry is the one just
            // added.
            itemViews.lastOrNull()?.playScaleIn()
        }
    }

    fun reset() {
        draggedView = null
        handler.removeMessages(swapMsgWhat)
        downTime = -1L
    }

    fun removeItem(view: ItemView) {
        removeDragViews()
        appBeans.remove(view.data)
        if (itemViews.last() == view) {
            removeView(view)
            itemViews.remove(view as SwapItemView)
            return
        }
        val index = itemViews.indexOf(view)
        val trails = itemViews.subList(index, itemViews.size)
        // Each later view takes the slot of the one before it, copied from the end backwards so
        // that each slot is read before it is overwritten; the removed view is then hidden and
        // tagged instead of detached, and the rest are renumbered and animated.
        shiftRight(trails)
        view.visibility = View.GONE
        view.tag = removedTag
        itemViews.remove(view)
        itemViews.onEachIndexed { index, item ->
            item.index = index
            item.animateToSlot()
        }
    }

    private fun removeDragViews() {
        for (index in children) {
            if (index.tag == removedTag) {
                removeView(index)
            }
        }
    }

    private fun compareByIndex(lhs: SwapItemView, rhs: SwapItemView): Int {
        return lhs.index - rhs.index
    }

    private fun shiftLeft(trails: MutableList<SwapItemView>) {
        var current: SwapItemView
        var next: SwapItemView
        val last = trails.size - 1
        for (i in 0 until last) {
            current = trails[i]
            next = trails[i + 1]
            current.copySlotFrom(next)
        }
    }

    private fun shiftRight(trails: MutableList<SwapItemView>) {
        var previous: SwapItemView
        var current: SwapItemView
        for (i in trails.size - 1 downTo 1) {
            previous = trails[i - 1]
            current = trails[i]
            current.copySlotFrom(previous)
        }
    }

    private fun placeView(index: Int, view: View, left: Int, top: Int) {
        (view as SwapItemView).layoutAt(index, left, top)
    }

    private fun reorderTo(source: SwapItemView, x: Int, y: Int) {
        removeDragViews()
        // The target is the first other view whose slot contains the drag point; its rect is saved
        // because the shift below overwrites it.
        itemViews.find { it.hitTest(source, x, y) }?.also {
            targetRect.set(it.rect)
            val targetIndex = itemViews.indexOf(it)
            val draggedIndex = itemViews.indexOf(source)

            if (targetIndex != draggedIndex) {
                // Dragging index 1 onto 3 makes views 2 and 3 take slots 1 and 2, and the source
                // gets slot 3; dragging 3 onto 1 moves views 1 and 2 forward to slots 2 and 3. The
                // source sits at one end of trails and is never copied.
                if (draggedIndex - targetIndex < 0) {
                    // 向右移动，需要把期间的View左移一个位置
                    val trails = itemViews.subList(draggedIndex, targetIndex + 1)
                    shiftRight(trails)
                } else {
                    val trails = itemViews.subList(targetIndex, draggedIndex + 1)
                    shiftLeft(trails)
                }

                source.setSlot(targetIndex, targetRect)
                // Sorting by the new indices makes the list order match the slots again before
                // renumbering.
                itemViews.sortWith { o1, o2 ->
                    compareIndexes(
                        o1,
                        o2
                    )
                }

                itemViews.onEachIndexed { index, item ->
                    item.index = index
                    item.animateToSlot()
                }

                reordered = true
            }
        }
    }

    private fun compareIndexes(lhs: SwapItemView, rhs: SwapItemView): Int {
        val lIndex = lhs.index
        val rIndex = rhs.index
        return lIndex - rIndex
    }

    fun clearReordered() {
        reordered = false
    }

    private fun setData(data: List<AppBean>?) {
        itemViews.clear()
        appBeans.clear()
        // oldBean is the same list as appBeans, so adding to it refills appBeans; at most the
        // first ten beans are kept.
        val oldBean = appBeans
        if ((data?.size ?: 0) > 10) {
            oldBean.addAll(data?.subList(0, 10) ?: listOf())
        } else {
            oldBean.addAll(data ?: listOf())
        }
        removeAllViews()
        for (item in appBeans) {
            val child = createItemView(item)
            addView(child)
        }
    }

    fun onDragUpdate(dragView: SwapItemView, x: Int, y: Int) {
        draggedView = dragView
        dragPosition[0] = x
        dragPosition[1] = y

        // 移动超出 touchSlop 时重新计时
        if ((downPosition[0] - x).absoluteValue > touchSlop || (downPosition[1] - y).absoluteValue > touchSlop) {
            downTime = -1
            handler.removeMessages(swapMsgWhat)
        }

        // After a swap fires, downTime stays set, so another swap waits until the pointer moves
        // away and rests again.
        if (downTime < 0) {
            downTime = System.currentTimeMillis()
            downPosition[0] = x
            downPosition[1] = y
            handler.removeMessages(swapMsgWhat)
            handler.sendEmptyMessageDelayed(swapMsgWhat, swapDelayMs)
        }
    }

    fun getResultData(): List<AppBean> {
        val result = arrayListOf<AppBean>()
        // Ordered by slot index, so the result lists the beans as they are shown.
        itemViews.sortWith { o1, o2 ->
            compareByIndex(
                o1,
                o2
            )
        }
        itemViews.let {
            for (item in it) {
                result.add(item.data)
            }
        }
        return result
    }

    fun updateData(data: List<AppBean>?) {
        pendingAction = null
        handler.removeMessages(pendingMsgWhat)
        // While any item animates, setData is put off by 150 ms; a newer call replaces the pending
        // one, and the deferred call runs without checking again.
        if (allAnimationsFinished()) {
            setData(data)
            return
        }
        pendingAction = {
            setData(data)
        }
        handler.sendEmptyMessageDelayed(pendingMsgWhat, 150)
    }

    private fun allAnimationsFinished(): Boolean {
        for (item in itemViews) {
            if (item.isAnimating()) {
                return false
            }
        }
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        var top = paddingTop
        itemViews.forEachIndexed { index, item ->
            item.layoutWithDirection(paddingLeft, paddingTop)

            item.translationX = left.toFloat()
            item.translationY = top.toFloat()

            placeView(index, item, left, top)

            left += (item.measuredWidth + itemHorizontal)

            if (index % 5 == 4) {
                top += (item.measuredHeight + itemVertical)
                left = paddingLeft
            }
        }
    }

    override fun newItemView(item: AppBean): ItemView {
        return SwapItemView(context, item).also {
            itemViews.add(it)
        }
    }
}
