/*
 * Shows a scrollable list of selectable text items with reset and confirm buttons under it, inside
 * a DialogLayout. Assigning list rebuilds the items, and each item's starting selection is read
 * from selected at that moment. A tap on an item toggles it and reports the item text and its new
 * state through itemClickListener. getSelect reads the current choice back from the views, and
 * clearSelection unselects them. measureContent sizes the scroll view from the content height and
 * maskMarginTop, and layoutContent places both buttons 24dp below it.
 */
package com.rallato.clientapp.container.global.home.channel.stand.normal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.container.global.home.channel.filter.view.NormalItemView
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout
import com.rallato.clientapp.vendor.utils.setViewHeight

class NormalLayout(context: Context) : DialogLayout(context) {

    /**
     * Holds at most one child, the vertical list built by populateItems, because that method
     * removes all views before adding a new list.
     */
    private val scrollView = NestedScrollView(context)

    /**
     * Gap kept between maskMarginTop and the bottom of the scroll view in measureContent.
     */
    private val maskOffset = dpToPx(120)

    val restButton: AppCompatTextView

    val confirmButton: AppCompatTextView

    /**
     * Receives the item text and the item's selection state after the tap has toggled it.
     */
    var itemClickListener: ((String, Boolean) -> Unit)? = null

    init {
        scrollView.isNestedScrollingEnabled = false
        restButton = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#3981F4"));
            setViewHeight(this, dpToPxFloat(28))
            gravity = Gravity.CENTER
            text = "重置"
            background =
                strokeRoundRect(Color.parseColor("#3981F4"), dpToPx(2), dpToPxFloat(8))
            addView(this)
        }
        confirmButton = AppCompatTextView(context).apply {
            setTextColor(Color.WHITE)
            setViewHeight(this, dpToPxFloat(28))
            gravity = Gravity.CENTER
            text = "确定"
            background = solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(8))
            addView(this)

        }

        addView(scrollView)
    }

    /**
     * The setter rebuilds every item view, so selected has to be assigned before list for the
     * starting selection to show.
     */
    var list: List<String> = emptyList()
        set(value) {
            field = value
            populateItems(value)
        }

    var selected: List<String> = emptyList()

    /**
     * Unselects the item views only; it neither calls itemClickListener nor changes selected.
     */
    fun clearSelection() {
        if (scrollView.childCount > 0) {
            (scrollView.getChildAt(0) as? ViewGroup)?.children?.forEach { child ->
                child.isSelected = false
            }
        }
    }

    private fun populateItems(data: List<String>) {
        scrollView.removeAllViews()
        val view = LinearLayoutCompat(context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            dividerDrawable = DividerDrawable()
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
        }
        for (it in data) {
            NormalItemView(view.context).apply {
                text = it
                // Toggles the view's own selected state, which is what getSelect reads later.
                setOnClickListener { v ->
                    isSelected = !isSelected
                    itemClickListener?.invoke(it, isSelected)
                }
                isSelected = selected.contains(it)
            }.let {
                view.addView(it)
            }
        }
        scrollView.addView(view)
    }

    /**
     * Collects the text of selected children in their display order and skips any child that is
     * not a TextView. It returns an empty list when no list has been populated yet.
     */
    fun getSelect(): List<String> {
        if (scrollView.childCount > 0) {
            return ArrayList<String>().apply {
                (scrollView.getChildAt(0) as? ViewGroup)?.also {
                    for (i in 0 until it.childCount) {
                        val child = it.getChildAt(i)
                        if (child.isSelected) {
                            (child as? TextView)?.also { view ->
                                add(view.text.toString())
                            }
                        }
                    }
                }
            }
        }
        return emptyList()
    }

    /**
     * Divider placed between items by SHOW_DIVIDER_MIDDLE, so none is drawn before the first or
     * after the last item. Its 1dp intrinsic height sets the gap, and it fills from x 0 to
     * bounds.right.
     */
    private inner class DividerDrawable : Drawable() {
        override fun draw(canvas: Canvas) {
            canvas.drawRect(
                0f, bounds.top.toFloat(),
                bounds.right.toFloat(), bounds.bottom.toFloat(),
                dividerPaint
            )
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        override fun getIntrinsicHeight(): Int {
            return dpToPx(1)
        }
    }

    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#ededed")
        strokeWidth = dpToPxFloat(1)
        style = Paint.Style.FILL
    }

    /**
     * Draws a 1dp line across the top of the layout and another directly under the scroll view's
     * measured height.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), dpToPxFloat(1), dividerPaint)
        canvas.drawRect(
            0f,
            scrollView.measuredHeight.toFloat(),
            this.width.toFloat(),
            scrollView.measuredHeight + dpToPxFloat(1),
            dividerPaint
        )
    }

    /**
     * After the default measuring, the layout reports the sizes read from the incoming specs, so
     * it takes the full offered size whatever its content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
    }

    /**
     * The buttons are laid out only when a list exists: reset 32dp from the left, confirm 32dp
     * from the right edge, both 24dp below the scroll view.
     */
    override fun layoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scrollView.layoutWithDirection(0, 0)
        if (scrollView.childCount > 0) {
            restButton.layoutWithDirection(
                dpToPx(32),
                scrollView.measuredHeight + dpToPx(24)
            )
            confirmButton.layoutWithDirection(
                measuredWidth - dpToPx(32) - confirmButton.measuredWidth,
                scrollView.measuredHeight + dpToPx(24)
            )
        }
    }

    override fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.measureContent(widthMeasureSpec, heightMeasureSpec)
        // Both buttons get an exact 333dp by 72dp spec, whatever the parent offers.
        restButton.measure(makeExactSpec(dpToPx(333)), makeExactSpec(dpToPx(72)))
        confirmButton.measure(makeExactSpec(dpToPx(333)), makeExactSpec(dpToPx(72)))
        if (scrollView.childCount > 0) {
            val view = scrollView.getChildAt(0)
            measureChild(view, widthMeasureSpec, heightMeasureSpec)
            // Short content caps maskMarginTop, and the scroll view then fits the content exactly.
            // At 3x density maskOffset is 360px, so with 300px of content and maskMarginTop 1000,
            // 1000 > 660 sets maskMarginTop to 660 and the height to 300. With maskMarginTop 600,
            // the scroll view is 240px high and the list scrolls.
            if (maskMarginTop > view.measuredHeight + maskOffset) {
                maskMarginTop = view.measuredHeight + maskOffset
                scrollView.measure(
                    widthMeasureSpec,
                    makeExactSpec(view.measuredHeight)
                )
            } else {
                scrollView.measure(
                    widthMeasureSpec,
                    makeExactSpec(maskMarginTop - maskOffset)
                )
            }
        } else {
            // With no list, maskMarginTop drops to the offset alone.
            maskMarginTop = maskOffset
        }

    }
}
