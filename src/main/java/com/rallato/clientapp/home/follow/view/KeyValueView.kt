/*
 * Base view for drawn key/value text in which some values can be tapped to open their URL. A
 * subclass lays out the text, sets singleLineHeight, and calls addHotAreas for each drawn value,
 * which records rectangles in hotAreaList. updateData stores new entries and requests layout.
 * onTouchEvent maps a down to the first rectangle containing it and drops that match if the finger
 * moves more than skipMoveDistance pixels. On up it runs clickItemCallBack and opens the value's
 * URL.
 */
package com.rallato.clientapp.home.follow.view

import android.content.Context
import android.graphics.Rect
import android.text.StaticLayout
import android.util.AttributeSet
import android.view.MotionEvent
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.follow.bean.DynamicKeyValue
import com.rallato.clientapp.home.follow.bean.DynamicValue
import app.router2.openWebPage
import kotlin.math.abs

abstract class KeyValueView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomView(context, attrs, defStyleAttr) {

    protected var data: List<DynamicKeyValue>? = null

    protected var lastLineWidth: Float = 0f
    protected var singleLineHeight: Float = 0f
    protected var lastDownX: Float = 0f
    protected var lastDownY: Float = 0f
    protected var isSimpleClassType: Boolean = true

    /**
     * Rectangles in view coordinates, searched in insertion order, so an earlier entry wins where
     * two overlap. They are filled only by addHotAreas, and ListKeyValueView clears them at the
     * start of each draw.
     */
    protected var hotAreaList = mutableListOf<Pair<DynamicValue, Rect>>()

    private var pendingValue: DynamicValue? = null

    protected val skipMoveDistance = 50
    var clickItemCallBack: () -> Unit = {}

    private fun findHotValue(x: Float, y: Float): DynamicValue? {
        hotAreaList.forEach {
            val rect = it.second
            if (containsPoint(rect, x, y)) {
                return it.first
            }
        }
        return null
    }

    /**
     * Comparisons are strict, so a touch exactly on an edge misses the rectangle.
     */
    protected fun containsPoint(rect: Rect, x: Float, y: Float): Boolean =
        x > rect.left && x < rect.right && y > rect.top && y < rect.bottom

    /**
     * Records lastLineWidth for every layout, but adds rectangles only when the value has a URL. A
     * wrapped value gets two: one at the full block width over all lines but the last, and one
     * over the last line up to its width. Example: y 10, height 90 and singleLineHeight 30 give
     * rows 10..70 and 70..100.
     */
    protected fun addHotAreas(
        layout: StaticLayout, x: Int, y: Int, blockWidth: Int, value: DynamicValue
    ) {
        lastLineWidth = layout.getLineWidth(layout.lineCount - 1)
        val itemUrl = value.url
        if (!itemUrl.isNullOrEmpty()) {
            if (layout.lineCount == 1) {
                hotAreaList.add(value to Rect(x, y, x + lastLineWidth.toInt(), (y + singleLineHeight).toInt()))
            } else if (layout.lineCount > 1) {
                hotAreaList.add(value to Rect(x, y, x + blockWidth, (y + layout.height - singleLineHeight).toInt()))
                hotAreaList.add(value to Rect(x, (y + layout.height - singleLineHeight).toInt(), x + lastLineWidth.toInt(), y + layout.height))
            }
        }
    }

    fun updateData(data: List<DynamicKeyValue>, isSimpleClassType: Boolean) {
        this.data = data
        this.isSimpleClassType = isSimpleClassType
        requestLayout()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val currentValue = findHotValue(event.x, event.y)
                // A down outside every rect clears any earlier pendingValue, such as one left by a
                // tap the parent cancelled to scroll, so only a down on a value claims the gesture.
                pendingValue = currentValue
                lastDownX = event.x
                lastDownY = event.y
                return pendingValue != null
            }
            MotionEvent.ACTION_MOVE -> {
                // A move past the threshold on either axis cancels the tap, so a scroll that
                // started on a value never opens it.
                if (abs(event.x - lastDownX) > skipMoveDistance || abs(event.y - lastDownY) > skipMoveDistance) {
                    pendingValue = null
                }
            }
            MotionEvent.ACTION_UP -> {
                if (pendingValue != null) {
                    clickItemCallBack()
                    val url = pendingValue?.url
                    if (url != null) {
                        context.openWebPage(url, "")
                    }
                    pendingValue = null
                }
            }
        }
        return super.onTouchEvent(event)
    }

}
