/*
 * Builds a dialog body of five fixed level options stacked vertically, with a 1dp divider above
 * each row. Clicking an unselected option makes it the only selected one and passes its text to
 * onLevelFilterListener; clicking the selected one does nothing. onMeasure reports the stacked
 * height to DialogLayout through maskMarginTop, and layoutContent and onDraw use the same spacing.
 */
package com.rallato.clientapp.container.global.home.channel.policy.level

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import androidx.core.view.children
import com.rallato.clientapp.container.global.home.channel.filter.view.NormalItemView
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout

class LevelLayout(context: Context, select: String?) : DialogLayout(context) {
    private val dividerPaint: Paint
    private val dividerHeight: Int
    var onLevelFilterListener: ((String?) -> Unit)? = null

    private fun createItemView(text: String, select: String?) = NormalItemView(context).apply {
        setText(text)
        isSelected = text == select
    }

    init {
        addView(createItemView("不限", select))
        addView(createItemView("国家级", select))
        addView(createItemView("省级", select))
        addView(createItemView("市级", select))
        addView(createItemView("区级", select))

        dividerPaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#EDEDED")
        }
        dividerHeight = dpToPx(1)
        // ViewGroups skip onDraw by default, and the dividers need it to run.
        setWillNotDraw(false)

        // This is a lazy sequence, so each pass reads the current children again.
        val items = children.filter { it is NormalItemView }

        items.forEach { child ->
            child.setOnClickListener { view ->
                if (!view.isSelected) {
                    items.forEach { it.isSelected = false }
                    view.isSelected = true
                    // The text is read only when the item is a TextView; otherwise the listener
                    // gets null.
                    val level = if (view.isSelected) (view as? TextView)?.text?.toString() else null
                    onLevelFilterListener?.invoke(level)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var start = 0f
        // Each divider is drawn at the previous child's bottom. With 50px rows and a 1px divider,
        // dividers fall at 0, 51 and 102, just above each row's top.
        children.forEach { child ->
            canvas.drawRect(0f, start, measuredWidth.toFloat(), start + dividerHeight, dividerPaint)
            start = child.bottom.toFloat()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var height = 0
        children.forEach { child ->
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            height += child.measuredHeight
        }
        // Five 50px rows with 1px dividers give 255.
        maskMarginTop = height + dividerHeight * childCount
    }

    override fun layoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = dividerHeight
        children.forEach { child ->
            child.layoutWithDirection(0, top)
            top += child.measuredHeight + dividerHeight
        }
    }
}
