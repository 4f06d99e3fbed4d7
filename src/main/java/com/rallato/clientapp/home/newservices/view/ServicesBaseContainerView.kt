/*
 * Draws a grid of ServicesItemDrawable objects directly on its canvas instead of using child
 * views. Taps are found by hit-testing each drawable's bounds. setContainerData first cancels the
 * earlier logo loads. It then builds a new drawable array and starts one Glide load per item,
 * whose listener writes the icon back only if that array is still current. Finally it lays the
 * items out and passes the data to the subclass's setOtherData. Height depends only on item count.
 * Horizontal spacing is recomputed from the width in onSizeChanged, and subclasses can change
 * margins, items per line and the top offset.
 */
package com.rallato.clientapp.home.newservices.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import home.services.model.ServicesContainerBean
import home.services.ui.commonDimen120
import home.services.ui.commonDimen12
import home.services.ui.commonDimen20A
import home.services.ui.commonDimen20B
import home.services.ui.commonDimen68
import home.services.ui.dpSize124
import home.services.ui.getItemSpacing
import kotlin.math.abs

abstract class ServicesBaseContainerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomView(context, attr, defStyleAttr) {
    /**
     * Called on ACTION_UP with the tapped drawable and its index.
     */
    var itemClickListener: ((ServicesItemDrawable, Int) -> Unit)? = null

    private val itemWidth = context.commonDimen120

    private val itemHeight = context.dpSize124

    protected open val marginHorizontalLeft = context.commonDimen12

    protected open val marginHorizontalRight = context.commonDimen20A

    /**
     * Stays 0 until onSizeChanged runs. Until then, layoutItems places items in a row with no gap
     * between them.
     */
    private var itemHorizontalSpacing: Int = 0

    protected open val maxItemCountInLine = 4

    protected open val firstLineItemViewMarginTop = 0

    protected open val itemLineSpace = context.commonDimen20B

    private val logoSize = context.commonDimen68

    private var containerData: ServicesContainerBean? = null

    private var downX = 0f

    private var downY = 0f

    private var moved = false

    /**
     * Set on ACTION_DOWN to the item under the finger, or -1 if the press missed every item.
     */
    private var pressedIndex = -1

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    /**
     * Holds every load started for the current data, so the next setContainerData can clear them.
     */
    private val logoTargets = mutableListOf<FutureTarget<Drawable>>()

    /**
     * Replaced as a whole object rather than edited in place. ItemLogoLoadListener relies on this
     * when it compares arrays by identity.
     */
    var itemDrawableArr: Array<ServicesItemDrawable> = emptyArray()
        private set

    /**
     * Reused for every hit test so a touch event allocates no rectangle.
     */
    private val tempRect = RectF()

    private fun loadLogo(index: Int, itemBean: ServicesItemBean) {
        // submit() loads into a FutureTarget rather than a view. The drawable reaches the item
        // only through the listener. The query asks for a logoSize by logoSize image at quality 75
        // in webp format.
        logoTargets += Glide.with(this)
            .asDrawable()
            .load("${itemBean.applicationLogo}?x-oss-process=image/resize,w_$logoSize,h_$logoSize/quality,q_75/format,webp")
            .apply(requestOptions)
            .listener(ItemLogoLoadListener(index, this))
            .submit()
    }

    /**
     * Holds an index and the array the view held when the load started, so the result is applied
     * only if that array is still current when the load finishes.
     */
    class ItemLogoLoadListener(private val index: Int, private val view: ServicesBaseContainerView) :
        RequestListener<Drawable> {
        /**
         * Captured when loadLogo runs, which is after setContainerData has assigned the new array.
         */
        private val items = view.itemDrawableArr

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning true marks the failure as handled. The item drawable is left as setData
            // made it.
            return true
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Guards against a late result after a newer list was set.
            if (view.itemDrawableArr === items && index < items.size) {
                items[index].setIconDrawable(resource)
                // postInvalidate can be called from any thread, and it redraws the view with the
                // new icon.
                view.postInvalidate()
            }
            // Returning false lets Glide also deliver the resource to the future target.
            return false
        }
    }

    /**
     * Linear scan that returns the first item whose bounds contain the point, or -1 if none does.
     */
    private fun indexAt(x: Float, y: Float): Int {
        var index = 0
        itemDrawableArr.forEach {
            tempRect.set(it.bounds)
            if (tempRect.contains(x, y)) {
                return index
            }
            index++
        }
        return -1
    }

    private fun calculateContentHeight(): Int {
        // With 9 items and 4 per line, 8 / 4 = 2 gives 3 lines, so the height is 3 × itemHeight +
        // 2 × itemLineSpace. With an empty array, -1 / 4 truncates to 0, so the height is still
        // one itemHeight.
        val line = itemDrawableArr.lastIndex / maxItemCountInLine
        return (line + 1) * itemHeight + line * itemLineSpace
    }

    private fun layoutItems() {
        var left = marginHorizontalLeft
        var top = firstLineItemViewMarginTop
        var itemInLine = 0
        itemDrawableArr.forEach {
            itemInLine++
            val right = left + itemWidth
            it.setBounds(left, top, right, top + itemHeight)
            // After every maxItemCountInLine items, the next item wraps to the left margin of a
            // new line.
            if (itemInLine % maxItemCountInLine == 0) {
                top += itemHeight + itemLineSpace
                left = marginHorizontalLeft
            } else {
                left += itemWidth + itemHorizontalSpacing
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        itemDrawableArr.forEach {
            it.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height ignores the height spec. It depends only on the top offset and the number of
        // items.
        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec),
            firstLineItemViewMarginTop + calculateContentHeight()
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Spacing depends on the final width. Items are laid out again so that positions set by
        // earlier setContainerData calls pick up the new gap.
        itemHorizontalSpacing =
            context.getItemSpacing(w, marginHorizontalLeft + marginHorizontalRight, maxItemCountInLine)
        layoutItems()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // DOWN is always consumed, even off an item, so that MOVE and UP events keep
                // arriving here.
                pressedIndex = indexAt(x, y)
                downX = x
                downY = y
                moved = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Once movement passes the touch slop on either axis, the gesture stays marked as
                // moved until the next DOWN.
                moved = moved || abs(x - downX) > touchSlop || abs(y - downY) > touchSlop
                return if (moved) super.onTouchEvent(event) else true
            }
            MotionEvent.ACTION_UP -> {
                val index = indexAt(x, y)
                // A click fires only when the finger did not move past the slop and went up over
                // the same item it pressed.
                if (!moved && pressedIndex != -1 && pressedIndex == index) {
                    itemClickListener?.invoke(itemDrawableArr[index], index)
                }
                return true
            }
        }
        // CANCEL and other actions go to the superclass. The next DOWN resets pressedIndex.
        return super.onTouchEvent(event)
    }

    fun setContainerData(data: ServicesContainerBean) {
        containerData = data
        val list = data.list
        // Clearing cancels loads that are still pending. Results that still arrive later are
        // dropped by the listener's identity check.
        logoTargets.forEach { Glide.with(this).clear(it) }
        logoTargets.clear()
        // The new array must be assigned before loadLogo runs, because each listener captures
        // itemDrawableArr when it is created.
        itemDrawableArr = Array(list.size) {
            ServicesItemDrawable(context).apply {
                setData(list[it])
            }
        }
        list.forEachIndexed { index, itemBean ->
            loadLogo(index, itemBean)
        }
        layoutItems()
        setOtherData(data)
    }

    abstract fun setOtherData(containerBean: ServicesContainerBean)
}
