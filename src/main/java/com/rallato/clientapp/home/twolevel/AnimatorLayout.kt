/*
 * Hosts one TwoLevelLayout sized to match its parent, paints a drawable background over the whole
 * measured area, and scales the child with scaleByPercent. onMeasure records the bounds that
 * onDraw uses for the background, so drawing relies on a measure pass having run first.
 */
package com.rallato.clientapp.home.twolevel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R

internal class AnimatorLayout(context: Context) : CustomLayout(context) {
    private val twoLevelLayout: TwoLevelLayout = TwoLevelLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)

    }

    private val bounds: Rect = Rect()
    private val background: Drawable? = ContextCompat.getDrawable(context, R.drawable.two_flow_bg)

    init {
        addView(twoLevelLayout)
        // The background would never be painted without this, because ViewGroups skip onDraw by
        // default.
        setWillNotDraw(false)
    }

    val layout: TwoLevelLayout
        get() = twoLevelLayout

    override fun onDraw(canvas: Canvas) {
        background?.bounds = bounds
        background?.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The passed edges are ignored and the child is placed with zero offsets.
        twoLevelLayout.layoutWithDirection(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec))
        bounds.set(0, 0, measuredWidth, measuredHeight)
    }

    fun scaleByPercent(percent: Float) {
        if (percent > 1f) {
            // Only scaleX is checked, so repeated calls above 1 return early once the child is
            // back at full size.
            if (twoLevelLayout.scaleX == 1f) return
            twoLevelLayout.scaleX = 1f
            twoLevelLayout.scaleY = 1f
            twoLevelLayout.translationY = 0f
        } else {
            // Maps percent 0 to scale 0.5 and percent 1 to scale 1, e.g. percent 0.4 gives 0.7.
            val s = 0.5f * percent + 0.5f

            twoLevelLayout.scaleX = s
            twoLevelLayout.scaleY = s
            // Moves the child up by half its lost height, e.g. height 200 at scale 0.7 loses 60,
            // giving -30, which keeps the top edge fixed under a centre pivot.
            twoLevelLayout.translationY = -(twoLevelLayout.measuredHeight - twoLevelLayout.measuredHeight * s) / 2
        }
    }
}
